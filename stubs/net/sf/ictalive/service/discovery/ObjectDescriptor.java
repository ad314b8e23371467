/*
 * Replacement for the ALIVE discovery repository's object descriptor, which no registry serves: one
 * object (a description, its owner, where it is and, when uploaded, its content in base64).
 */
package net.sf.ictalive.service.discovery;

import java.net.URI;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "object")
public class ObjectDescriptor {

	URI uri;
	URI ownerURI;
	String section;
	String label;
	String description;
	String mimeType;
	URI resourceURL;
	Date lastUpdate;
	String content;

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	public URI getOwnerURI() {
		return ownerURI;
	}

	public void setOwnerURI(URI ownerURI) {
		this.ownerURI = ownerURI;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public URI getResourceURL() {
		return resourceURL;
	}

	public void setResourceURL(URI resourceURL) {
		this.resourceURL = resourceURL;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
