/*
 * Part of the replacement for the ALIVE discovery client: lets JAXB make a context from this
 * package's name.
 */
package net.sf.ictalive.service.discovery;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public DiscoveryDocument createDiscoveryDocument() {
		return new DiscoveryDocument();
	}

	public ObjectDescriptor createObjectDescriptor() {
		return new ObjectDescriptor();
	}
}
