/*
 * Builds an OWL-S Java grounding for one operation, linking the service's process to a Java class
 * and method. buildGrounding creates a grounding and an atomic grounding in the ontology and binds
 * the service process to it. It then maps each OWL-S output to the method's return value and each
 * OWL-S input, by position, to a method parameter, and finally attaches the grounding to the
 * service. parseGrounding reads nothing, and isGrounded answers true for every operation.
 */
package edu.fensarel.owlsbuilder.javagrounding;

import edu.fensarel.owlsbuilder.GroundingProvider;
import edu.fensarel.owlsbuilder.ParserContext;
import edu.fensarel.owlsbuilder.ParserContext.OpDesc;
import edu.fensarel.owlsbuilder.ParserContext.OpDesc.OwlsParamDesc;

import java.net.URI;

import org.mindswap.owl.OWLOntology;
import org.mindswap.owls.grounding.JavaAtomicGrounding;
import org.mindswap.owls.grounding.JavaGrounding;
import org.mindswap.owls.process.AtomicProcess;
import org.mindswap.owls.process.variable.Input;
import org.mindswap.owls.process.variable.Output;
import org.mindswap.owls.service.Service;

public class JavaGroundingProvider implements GroundingProvider
{

    @Override
    public void parseGrounding(ParserContext ctx)
    {
        // do nothing

    }

    @Override
    public void buildGrounding(ParserContext ctx, OpDesc op, Service svc, OWLOntology ont)
    {
        // Each URI is the service base plus "#", the operation name and a suffix. An operation
        // named find gives base#findJavaGrounding and base#findJavaAtomicGrounding, so two
        // operations with the same name get the same URIs.
        JavaGrounding javaGrounding = ont.createJavaGrounding(URI.create(ctx.getServiceBase() + "#"
                + op.getName() + "JavaGrounding"));
        JavaAtomicGrounding atomicGrounding = ont.createJavaAtomicGrounding(URI.create(ctx.getServiceBase() + "#"
                + op.getName() + "JavaAtomicGrounding"));

        // The service's process is used as an atomic process, so this grounding needs a service
        // whose process can be cast to AtomicProcess.
        atomicGrounding.setProcess(svc.getProcess().castTo(AtomicProcess.class));

        javaGrounding.addGrounding(atomicGrounding);

        // The class name comes from the parser context, while the method name comes from the
        // operation, so each operation of the context's class names its own method.
        atomicGrounding.setClazz(ctx.getClazz().getCanonicalName());
        atomicGrounding.setMethod(op.getJavaMethod().getName());

        // add a mapping from return value to output variable

        for (OwlsParamDesc param : op.getOutputs())
        {
            Output output = svc.getProcess().getOutput(param.getName());
            // Each output is mapped using the canonical name of the Java method's return type,
            // whichever output it is.
            atomicGrounding.setOutput(param.getURI(),
                    op.getJavaMethodLoc().getMethod().getReturnType().getCanonicalName(), output);
            // A result that is not a data value is turned back into OWL by the same transformator.
            atomicGrounding.getOutput().setTransformator(
                    "edu.fensarel.owlsbuilder.owlbinding.OWLSBuilderTransformator");
        }

        // add mapping from function parameters to input variable
        int index = 0;
        // index counts inputs in the order op.getInputs() returns them. It serves both as the Java
        // parameter position and as the grounding's parameter index, so that order must match the
        // method's parameter order. More inputs than parameters makes getParamLoc throw
        // ArrayIndexOutOfBoundsException.
        for (OwlsParamDesc param : op.getInputs())
        {
            Input input = svc.getProcess().getInput(param.getName());
            atomicGrounding.addInputParameter(param.getURI(),
                    op.getJavaMethodLoc().getParamLoc(index).getType().getCanonicalName(), index, input);
            // The input parameter is looked up again by its process input, so that the
            // transformator is set on the entry that was just added.
            atomicGrounding.getInputParamter(input).setTransformator(
                    "edu.fensarel.owlsbuilder.owlbinding.OWLSBuilderTransformator");
            index++;
        }

        // The grounding is added to the service only after all inputs and outputs are mapped.
        svc.addGrounding(javaGrounding);
    }

    @Override
    public String getGroundingType()
    {
        return "JAVA";
    }

    @Override
    public boolean isGrounded(OpDesc opDesc)
    {
        // Every operation counts as grounded; the OpDesc is not inspected.
        return true;
    }

}
