/*
 * Generic holder of the OWL classes and Java classes that a transformation binding maps. Each list
 * is set and read as a whole through its accessors, and the setters store the list given rather
 * than a copy.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import java.util.List;
import java.util.Map;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLType;

public class TransformationBindingMapper<JavaT,OwlT> {
    List<OWLClass> mappedOWLClasses;
    Map<Class, JavaT> javaTransformations;
    Map<OWLType,OwlT> owlTransformations;
    List<Class> mappedJavaClasses;

    public List<OWLClass> getMappedOWLClasses() {
        return mappedOWLClasses;
    }

    public void setMappedOWLClasses(List<OWLClass> mappedOWLClasses) {
        this.mappedOWLClasses = mappedOWLClasses;
    }

    public List<Class> getMappedJavaClasses() {
        return mappedJavaClasses;
    }

    public void setMappedJavaClasses(List<Class> mappedJavaClasses) {
        this.mappedJavaClasses = mappedJavaClasses;
    }
}
