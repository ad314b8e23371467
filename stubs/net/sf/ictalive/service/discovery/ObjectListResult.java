/*
 * Replacement for the ALIVE discovery repository's search result, which no registry serves.
 */
package net.sf.ictalive.service.discovery;

import java.util.List;

public class ObjectListResult {

	final List<ObjectDescriptor> objects;

	public ObjectListResult(List<ObjectDescriptor> objects) {
		this.objects = objects;
	}

	public List<ObjectDescriptor> getObjects() {
		return objects;
	}
}
