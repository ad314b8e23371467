package edu.fensarel.owlsbuilder.owlbinding;

import org.mindswap.owl.OWLIndividual;

/**
 * Unmarshalls are responsible for converting OWL Objects into Java ones, typically via a Java Class > OWL class
 * mapping. Marshalls also has to deal with 'loose' annotated objects that do not have a JavaContextBinding declared
 *
 */
public interface Unmarshaller
{
    /**
     * Converts into the requested Java type; the untyped overload returns Object, so callers must
     * cast.
     */
    public <T> T unmarshall(OWLIndividual object, Class<T> clazz);

    public Object unmarshall(OWLIndividual object);
}
