package edu.fensarel.owlsbuilder.tests;

import edu.fensarel.owlsannotations.OwlsService;
import edu.fensarel.owlsbuilder.Configuration;
import edu.fensarel.owlsbuilder.Driver;

import java.lang.reflect.Method;

import junit.framework.Assert;

import org.mindswap.owl.OWLFactory;
import org.mindswap.owls.service.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Driver for building an OWL-S model for an annotated java class.
 * Returns the complete model in an object with access to all the
 * OWL-S related objects. 
 */

public class AnnotationTester extends Driver {

	Logger log = LoggerFactory.getLogger(AnnotationTester.class);
	/**
	 * Set up an instance of the tester. Sets the kb to an empty kb.
	 * Call this method before using the 
	 * {@link AnnotationTester#buildModel(Class, Configuration)} method.
	 */
	public void setup(){

		//Each owl-s service description needs to be created and stored in a kb.
		//Here, we clear that kb. 
		ontology = null;
		// Fresh knowledge base, so models built by earlier tests do not carry over into the next
		// build.
		owlKB = OWLFactory.createKB();	
	}

	public Service buildModel(Class<?> clazz,Configuration config)throws Exception {
		return buildModel(clazz,getDefaultTestMethod(clazz),config);
	}

	/**
	 * Helper method. 
	 * Fetches the first method found with the annotation
	 * {@link edu.fensarel.owlsannotations.OwlsService }
	 * @param clazz the class to search
	 * @return the first annotated method; fails the test if there is none
	 */
	public static Method getDefaultTestMethod(Class<?> clazz){
		// getMethods() returns public methods only, inherited ones included, in no fixed order.
		// With several annotated methods, which one is "first" is not stable.
		for(Method m:clazz.getMethods()){
			if (m.isAnnotationPresent(OwlsService.class)){
				return m;
			}
		}
		Assert.fail("No default test method found");
		// Unreachable: Assert.fail throws.
		return null;
	}
}
