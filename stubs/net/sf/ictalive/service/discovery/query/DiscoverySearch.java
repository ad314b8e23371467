/*
 * Replacement for the ALIVE discovery query builder, which no registry serves: a search that
 * matches objects whose named fields (bean properties, any case) have the given values.
 */
package net.sf.ictalive.service.discovery.query;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.ictalive.service.discovery.ObjectDescriptor;

public class DiscoverySearch {

	final Map<String, String> fields = new LinkedHashMap<String, String>();

	public static DiscoverySearch search() {
		return new DiscoverySearch();
	}

	public DiscoverySearch fieldMatches(String field, String value) {
		fields.put(field, value);
		return this;
	}

	public boolean matches(ObjectDescriptor od) {
		try {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				Object value = null;
				for (PropertyDescriptor pd : Introspector.getBeanInfo(ObjectDescriptor.class).getPropertyDescriptors()) {
					if (pd.getName().equalsIgnoreCase(field.getKey())) {
						value = pd.getReadMethod().invoke(od);
					}
				}
				if (value == null || !value.toString().equals(field.getValue())) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
