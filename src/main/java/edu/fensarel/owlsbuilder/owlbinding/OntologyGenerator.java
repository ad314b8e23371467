package edu.fensarel.owlsbuilder.owlbinding;

import java.net.URI;
import java.util.Collection;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLOntology;

/**
 * Adds the extra ontological information supplied via annotations, to the loaded model
 *
 */
public class OntologyGenerator

{

    // TODO flesh out support for playing ABox information present

    public OntologyGenerator()
    {}

    /**
     * Analyses the supplied classes and adds them to the KB as a parseable OWL ontology
     *
     * @param clazzes
     */
    public void buildOntology(OWLKnowledgeBase kb, Collection<Class> clazzes)
    {
        for (Class clazz : clazzes)
        {
            // Classes without OwlBean are skipped rather than failing in the OWLBeanWrapper
            // constructor.
            if (!OWLBeanWrapper.isAnnotated(clazz)) continue;

            OWLBeanWrapper obw = new OWLBeanWrapper(clazz);
            URI ontologyURI = obw.getOntologyURI();

            // Looking up before creating keeps one ontology and one class per URI when beans share
            // an ontology or a class is listed twice.
            OWLOntology ontology = kb.getOntology(ontologyURI);
            if (ontology == null)
            {
                ontology = kb.createOntology(ontologyURI);
            }

            URI classURI = obw.getURI();
            OWLClass oclazz = kb.getClass(classURI);
            if (oclazz == null)
            {
                oclazz = kb.createClass(classURI);
            }

        }
    }

}
