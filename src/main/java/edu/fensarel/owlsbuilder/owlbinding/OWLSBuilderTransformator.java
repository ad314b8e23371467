/*
 * Adapts the OWL library's transformator hook to this project's binding layer. Both directions
 * fetch the shared binding context from OWLAnnotationBindingContextFactory, so setContext must
 * have been called first, or a TransformationException is thrown. fromOWL asks the context for an
 * Unmarshaller and turns individuals into Java objects. toOWL finds the knowledge base behind the
 * model, asks for a Marshaller and marshals the object into that knowledge base.
 */
package edu.fensarel.owlsbuilder.owlbinding;

import org.mindswap.exceptions.TransformationException;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLModel;
import org.mindswap.owl.OWLOntology;
import org.mindswap.owl.OWLTransformator;
import org.mindswap.owl.OWLValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transformator used for marshalling and unmarshalling OWL individuals using OWLS builder.
 *
 */
public class OWLSBuilderTransformator implements
		OWLTransformator {
	
	Logger log = LoggerFactory.getLogger(OWLSBuilderTransformator.class);

	public Object fromOWL(OWLValue source, OWLModel model)
			throws TransformationException {
		
		log.debug("OWLSBUILDER-TRANSFORMATOR: Calling fromOWL.");
		
		OWLAnnotationBindingContext bindingContext = null;
		
		bindingContext = OWLAnnotationBindingContextFactory.getContext();
		
		if (bindingContext == null)
			throw new TransformationException("Could not fetch binding context.");
		
		Unmarshaller unmarshaller = bindingContext.createUnmarshaller();
		
		if (unmarshaller == null)
			throw new TransformationException("Could not create unmarshaller.");
		
		// Only individuals are handled; any other kind of OWLValue falls through to the exception
		// below.
		if (source instanceof OWLIndividual)
			return unmarshaller.unmarshall((OWLIndividual)source);
					
		throw new TransformationException("Can only unmarhsall OWLIndividuals.");
		
	}

	public OWLValue toOWL(Object source, OWLModel model)
			throws TransformationException {
		
		log.debug("OWLSBUILDER-TRANSFORMATOR: Calling toOWL.");
		
		OWLKnowledgeBase kb = null;
		OWLAnnotationBindingContext bindingContext = null;
		
		// An ontology is mapped to the knowledge base that owns it, because the marshaller writes
		// into a knowledge base; any other model type is rejected.
		if (model instanceof OWLKnowledgeBase)
			kb = (OWLKnowledgeBase)model;
		else if (model instanceof OWLOntology)
			kb = ((OWLOntology)model).getKB();
		else
			throw new TransformationException("Unknown model type.");
		
		if (kb == null)
			throw new TransformationException("Could not find knowledge base.");
		
		bindingContext = OWLAnnotationBindingContextFactory.getContext();
		
		if (bindingContext == null)
			throw new TransformationException("Could not fetch binding context.");
		
		Marshaller marshaller = bindingContext.createMarshaller();

		if (marshaller == null)
			throw new TransformationException("Could not create marshaller.");
		
		return marshaller.marshall(kb, source);
		
	}

}
