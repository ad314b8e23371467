/*
 * Declares lookups between the two models. Context bindings can be found from either an OWL
 * location or a Java location, a Java class can be mapped to its Java location or its OWL type,
 * and an OWL class to its location.
 */
package edu.fensarel.owlsbuilder.owlbinding;

import edu.fensarel.owlsbuilder.JavaContextBinding;
import edu.fensarel.owlsbuilder.javamodel.JavaClassLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLClassLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLLoc;

import java.util.List;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLType;

public interface BindingProvider
{
    List<JavaContextBinding> getBindingsForLocation(OWLLoc location);

    List<JavaContextBinding> getBindingsForLocation(JavaLoc location);

    JavaClassLoc getLocForJavaType(Class clazz);

    OWLType getOWLClassForJavaType(Class clazz);

    OWLClassLoc getOWLClassLoc(OWLClass clazz);
}
