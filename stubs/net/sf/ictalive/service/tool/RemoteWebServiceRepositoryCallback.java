/*
 * Replacement for the ALIVE service tools' remote repository callback, which no registry serves:
 * reads an ontology's document from the objects stored in the discovery repository under its URI.
 */
package net.sf.ictalive.service.tool;

import com.hp.hpl.jena.util.Locator;
import com.hp.hpl.jena.util.TypedStream;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import net.sf.ictalive.service.discovery.ObjectDescriptor;
import net.sf.ictalive.service.discovery.client.RepositoryFactory;
import net.sf.ictalive.service.discovery.query.DiscoverySearch;

public class RemoteWebServiceRepositoryCallback implements Locator {

	final RepositoryFactory factory;

	public RemoteWebServiceRepositoryCallback(RepositoryFactory factory) {
		this.factory = factory;
	}

	public TypedStream open(String filenameOrURI) {
		String uri = filenameOrURI.replaceFirst("#.*$", "");
		for (ObjectDescriptor od : factory.createRepository()
				.search(DiscoverySearch.search().fieldMatches("uri", uri)).getObjects()) {
			if (od.getContent() != null) {
				return new TypedStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(od.getContent())),
						od.getMimeType());
			}
		}
		return null;
	}

	public String getName() {
		return "RemoteWebServiceRepositoryCallback";
	}
}
