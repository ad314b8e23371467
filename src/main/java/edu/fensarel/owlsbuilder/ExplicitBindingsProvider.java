/*
 * Answers binding lookups for one operation from the bindings declared on its input and output
 * parameters. The constructor gathers every parameter's bindings once into a single list. Each
 * location lookup first checks that the location lies under the operation's OWL-S or Java method
 * location, then returns the bindings whose location equals it. The type-mapping methods return
 * null.
 */
package edu.fensarel.owlsbuilder;

import edu.fensarel.owlsbuilder.javamodel.JavaClassLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLoc;
import edu.fensarel.owlsbuilder.owlbinding.BindingProvider;
import edu.fensarel.owlsbuilder.owlmodel.OWLClassLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLLoc;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLType;

public class ExplicitBindingsProvider implements BindingProvider {

    ParserContext.OpDesc opDesc;
    /**
     * Filled once by the constructor, inputs before outputs; addAll copies the elements, so
     * parameter binding lists changed later are not seen here.
     */
    List<JavaContextBinding> allBindings = new LinkedList<JavaContextBinding>();

    public ExplicitBindingsProvider(ParserContext.OpDesc opdesc) {
        this.opDesc = opdesc;
        for (ParserContext.OpDesc.OwlsParamDesc opd : opDesc.getInputs()) {
            allBindings.addAll(opd.getBindings());
        }
        for (ParserContext.OpDesc.OwlsParamDesc opd : opDesc.getOutputs()) {
            allBindings.addAll(opd.getBindings());
        }
    }

    @Override
    public JavaClassLoc getLocForJavaType(Class type) {
        return null; //TODO
    }

    @Override
    public List<JavaContextBinding> getBindingsForLocation(OWLLoc loc) {
        // A location outside this operation gets an immutable empty list; otherwise matches are
        // collected into a new list in the order of allBindings.
        if (!loc.hasInPath(opDesc.getOwlsLoc())) {
            return Collections.emptyList();
        }
        List<JavaContextBinding> bindings = new LinkedList<JavaContextBinding>();

        for (JavaContextBinding binding : allBindings) {
            if (binding.getOwlLocation().equals(loc)) {
                bindings.add(binding);
            }
        }

        return bindings;
    }

    @Override
    public List<JavaContextBinding> getBindingsForLocation(JavaLoc loc) {
        // Same filtering as the OWL case, checked against the Java method location and each
        // binding's Java location.
        if (!loc.hasInPath(opDesc.getJavaMethodLoc())) {
            return Collections.emptyList();
        }
        List<JavaContextBinding> bindings = new LinkedList<JavaContextBinding>();
        for (JavaContextBinding binding : allBindings) {
            if (binding.getJavaLocation().equals(loc)) {
                bindings.add(binding);
            }
        }
        return bindings;
    }


    @Override
    public OWLType getOWLClassForJavaType(Class type) {
        return null; //TODO
    }


    @Override
    public OWLClassLoc getOWLClassLoc(OWLClass type) {
        return null; //TODO
    }

}
