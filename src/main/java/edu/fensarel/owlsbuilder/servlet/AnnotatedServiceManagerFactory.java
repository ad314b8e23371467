package edu.fensarel.owlsbuilder.servlet;

/**
 * Factory for obtaining an Annotated service provider
 * 
 * Application may wish to search descriptor files to create a list of annotated Services
 * 
 *
 */
public interface AnnotatedServiceManagerFactory {

	/**
	 * Each call may return a new provider; the Spring implementation builds a fresh one on every
	 * call.
	 */
	public abstract AnnotatedServiceProvider getServiceManager();
}
