/*
 * Replacement for the ALIVE discovery document, which no registry serves: the objects a site
 * offers to the discovery repository.
 */
package net.sf.ictalive.service.discovery;

import java.net.URI;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "discoveryDocument")
public class DiscoveryDocument {

	URI sourceURI;
	Date generatedAt;
	boolean uploadContents;
	List<ObjectDescriptor> objects;

	public URI getSourceURI() {
		return sourceURI;
	}

	public void setSourceURI(URI sourceURI) {
		this.sourceURI = sourceURI;
	}

	public Date getGeneratedAt() {
		return generatedAt;
	}

	public void setGeneratedAt(Date generatedAt) {
		this.generatedAt = generatedAt;
	}

	public boolean isUploadContents() {
		return uploadContents;
	}

	public void setUploadContents(boolean uploadContents) {
		this.uploadContents = uploadContents;
	}

	@XmlElement(name = "object")
	public List<ObjectDescriptor> getObjects() {
		return objects;
	}

	public void setObjects(List<ObjectDescriptor> objects) {
		this.objects = objects;
	}
}
