package edu.fensarel.owlsbuilder.servlet;

import java.net.URI;

import org.mindswap.owl.OWLOntology;

/**
 * Do not create based on the name -- definitely the responsibility of the Annotated Services
 * 
 *
 */
public interface ServiceDescriptionManager {
	
	
/**
 * The URL clients fetch the OWL-S document from. It is built from configuration and can differ
 * from the ontology URI returned by getServiceURI.
 */
public abstract URI getDescriptionURL(AnnotatedService annService) ;

public abstract URI getServiceURI(AnnotatedService annService);

/**
 * Get the actual ontology -  may have need to return it in the (servlet) web controller
 */
public abstract OWLOntology getServiceDescription(AnnotatedService annService);


}
