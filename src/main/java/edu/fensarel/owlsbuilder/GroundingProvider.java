package edu.fensarel.owlsbuilder;

import org.mindswap.owl.OWLOntology;
import org.mindswap.owls.service.Service;

/**
 * Provides an abstraction layer between owlsbuilder and grounding
 * implementation. 
 */
public interface GroundingProvider {
	/** Returns the name of the grounding type, such as "Java" or "WSDL" */
	public String getGroundingType();
	
	/** Parses a grounding and adds information about it to the relevant datastructures in ParserContext */
	public void parseGrounding(ParserContext ctx);
	
	/** Checks whether any grounding currently exists for the operation */
	public boolean isGrounded(ParserContext.OpDesc opDesc);
	
	/** 
	 * Adds information to OWL-S translation ensuring opDesc is grounded.
	 * 
	 * This may create a new grounding of this grounding provider's type, or
	 * it may build onto an existing grounding of a different type.
	 * 
	 * @param ctx 
	 * 	parsing context to use. Contains the in-progress OWL-S KB
	 * 	and other caches.
	 * @param opDesc 
	 * 	operation -- including method -- to be grounded
	 * @param serv 
	 *  OWLS service to be grounded
	 * @param baseOntology
	 *  OWLS service's ontology
	 */
	public void buildGrounding(ParserContext ctx, ParserContext.OpDesc opDesc, 
			Service serv, OWLOntology baseOntology);
}
