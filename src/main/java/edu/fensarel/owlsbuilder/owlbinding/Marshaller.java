package edu.fensarel.owlsbuilder.owlbinding;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLKnowledgeBase;

/**
 * An Marshellers are responsible for converting Java data graphs into OWL Objects ones, typically via a Java Class >
 * OWL class mapping. Marshalls also has to deal with 'loose' annotated objects that do not have a JavaContextBinding
 * declared
 *
 */
public interface Marshaller
{

    /**
     * Builds an OWL Object based on the default type of a given Java Object. The resolved URI of the object will be its
     * basic URI, with an index posed afterwards. If the object as already been marshelled into the supplied KB, then
     * that individual will be returned.
     *
     * @param targetKB
     * @param o
     */
    OWLIndividual marshall(OWLKnowledgeBase targetKB, Object o);

    /**
     * Builds an OWL Object based on the given OWL type of a given Java Object. The resolved URI of the object will be
     * its basic URI, with an index posed afterwards. If the object as already been marshelled into the supplied KB, then
     * that individual will be returned.
     *
     * @param targetKB
     * @param o
     */
    OWLIndividual marshall(OWLKnowledgeBase targetKB, Object o, OWLClass owlClass);

    /**
     * Builds an OWL Object based on the given Java type of a given Java Object. The resolved URI of the object will be
     * its basic URI, with an index posed afterwards. If the object as already been marshelled into the supplied KB, then
     * that individual will be returned.
     *
     * @param targetKB
     * @param o
     * @param clazz
     *            The Java type the object is marshalled as
     */
    OWLIndividual marshall(OWLKnowledgeBase targetKB, Object o, Class clazz);

    /**
     * Builds an OWL Object based on the given Java and OWL types of a given Java Object. The resolved URI of the object
     * will be its basic URI, with an index posed afterwards. If the object as already been marshelled into the supplied
     * KB, then that individual will be returned.
     *
     * @param targetKB
     * @param o
     * @param clazz
     *            The Java type the object is marshalled as
     */
    OWLIndividual marshall(OWLKnowledgeBase targetKB, Object o, Class clazz, OWLClass owlClass);

}
