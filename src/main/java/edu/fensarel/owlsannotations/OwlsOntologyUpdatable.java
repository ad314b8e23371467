package edu.fensarel.owlsannotations;

import javax.jws.WebMethod;

import org.mindswap.owl.OWLOntology;

/**
 * Implemented by web services whose ontology is processed by the servlet container
 * around the deployment of the web service.
 *
 */
@SuppressWarnings("all")

public interface OwlsOntologyUpdatable {

  /**
   * Lets the servlet container process the ontology before the web service is deployed.
   * 
   * @param onto ontology representing the web service
   * @param e
   */
  @WebMethod(exclude = true)
  public void preDeployProcessOntology(OWLOntology onto, Object e);

  /**
   * Lets the servlet container process the ontology after the web service is deployed.
   * 
   * @param onto ontology representing the web service
   * @param e
   */
  @WebMethod(exclude = true)
  public void postDeployProcessOntology(OWLOntology onto, Object e);
}
