/*
 * Replacement for the ALIVE discovery repository, whose server can't be had here. It keeps each
 * stored object as one XML file in a folder on this machine, where it can be looked at.
 */
package net.sf.ictalive.service.discovery;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXB;

import net.sf.ictalive.service.discovery.query.DiscoverySearch;

public class ObjectRepository {

	final File directory;

	public ObjectRepository(File directory) {
		this.directory = directory;
		directory.mkdirs();
	}

	File fileFor(URI uri) {
		try {
			return new File(directory, URLEncoder.encode(uri.toString(), "UTF-8") + ".xml");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	ObjectDescriptor describe(URI uri, URI ownerUri, String section, String serviceBriefName,
			String serviceTechName, String contentType) {
		ObjectDescriptor od = new ObjectDescriptor();
		od.setUri(uri);
		od.setOwnerURI(ownerUri);
		od.setSection(section);
		od.setLabel(serviceBriefName);
		od.setDescription(serviceTechName);
		od.setMimeType(contentType);
		od.setLastUpdate(new Date());
		return od;
	}

	public void storeObject(URI uri, URI ownerUri, String section, String serviceBriefName,
			String serviceTechName, String contentType, String contentAsBase64) {
		ObjectDescriptor od = describe(uri, ownerUri, section, serviceBriefName, serviceTechName, contentType);
		od.setContent(contentAsBase64);
		JAXB.marshal(od, fileFor(uri));
	}

	public void storeObjectDescription(URI uri, URI ownerUri, String section, String serviceBriefName,
			String serviceTechName, String contentType, URI resourceURL) {
		ObjectDescriptor od = describe(uri, ownerUri, section, serviceBriefName, serviceTechName, contentType);
		od.setResourceURL(resourceURL);
		JAXB.marshal(od, fileFor(uri));
	}

	public void removeObject(URI uri) {
		fileFor(uri).delete();
	}

	public ObjectListResult search(DiscoverySearch search) {
		List<ObjectDescriptor> found = new ArrayList<ObjectDescriptor>();
		File[] files = directory.listFiles((dir, name) -> name.endsWith(".xml"));
		if (files != null) {
			for (File f : files) {
				ObjectDescriptor od = JAXB.unmarshal(f, ObjectDescriptor.class);
				if (search.matches(od)) {
					found.add(od);
				}
			}
		}
		return new ObjectListResult(found);
	}
}
