package edu.fensarel.owlsbuilder.owlmodel;

import java.net.URI;

import org.mindswap.owl.OWLKnowledgeBase;

/**
 * Provides a knowledge base, and can resolve strings into URIs
 * 
 *
 */
public interface OwlResolver {
	/**
	 * Maps a bare name from a location expression to a property URI.
	 */
	URI resolveOWLName(String name);

	OWLKnowledgeBase getKB();
}
