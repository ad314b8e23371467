/*
 * Lists the annotated services and looks up one service by its local name.
 */
package edu.fensarel.owlsbuilder.servlet;

import java.util.List;

public interface AnnotatedServiceProvider {
	
	public abstract List<AnnotatedService> listAnnotatedServices();
	
	public AnnotatedService getServiceByLocalName(String localname);

}
