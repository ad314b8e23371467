/*
 * Holds one process-wide binding context in a static singleton; setContext replaces it, and
 * getContext returns it, or null until it is set.
 */
package edu.fensarel.owlsbuilder.owlbinding;

public class OWLAnnotationBindingContextFactory
{
    private OWLAnnotationBindingContext bindingContext = null;

    static OWLAnnotationBindingContextFactory factory  = new OWLAnnotationBindingContextFactory();

    public static void setContext(OWLAnnotationBindingContext context)
    {
        factory.bindingContext = context;
    }

    public static OWLAnnotationBindingContext getContext()
    {
        return factory.bindingContext;
    }

}
