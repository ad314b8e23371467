/*
 * Produces the OWL-S WSDL grounding of each parsed operation. parseGrounding must run first: it
 * stores a WsdlGroundingDesc in the parser context and one grounding entry per operation under
 * WSDL_GROUNDING_ID, which isGrounded and buildGrounding look up. buildGrounding asks the
 * configured factory for a WSDLGroundingInfoProvider and creates the atomic grounding. It then
 * adds one message map per OWL-S input and output, each with an XSLT built by the XSD builders,
 * and the operation reference, and finally attaches the grounding to the service. getConfig
 * supplies the configuration, creating a default one on first use.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import edu.fensarel.owlsbuilder.AnnotationHelper;
import edu.fensarel.owlsbuilder.ExplicitBindingsProvider;
import edu.fensarel.owlsbuilder.GroundingProvider;
import edu.fensarel.owlsbuilder.OWLSBuilderException;
import edu.fensarel.owlsbuilder.ParserContext;
import edu.fensarel.owlsbuilder.javamodel.JavaParamLoc;
import edu.fensarel.owlsbuilder.owlbinding.BindingProvider;
import edu.fensarel.owlsbuilder.owlbinding.OWLAnnotationBindingContext;
import edu.fensarel.owlsbuilder.wsdlgrounding.xslt.Owl2XMLXSDBuilder;
import edu.fensarel.owlsbuilder.wsdlgrounding.xslt.XML2OwlXSDBuilder;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;

import javax.jws.WebMethod;
import javax.xml.namespace.QName;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.mindswap.owl.OWLOntology;
import org.mindswap.owls.grounding.MessageMap;
import org.mindswap.owls.grounding.WSDLAtomicGrounding;
import org.mindswap.owls.grounding.WSDLGrounding;
import org.mindswap.owls.grounding.WSDLOperationRef;
import org.mindswap.owls.process.AtomicProcess;
import org.mindswap.owls.process.variable.Parameter;
import org.mindswap.owls.service.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WSDLGroundingProvider implements GroundingProvider {
    public static final String WSDL_GROUNDING_ID = "WSDL_GROUNDING";
    /**
     * An XSLT document whose root is an empty xsl:stylesheet element; the static block below fills
     * it after this initializer has run, since static initializers run in textual order.
     */
    static org.jdom.Document EMPTY_TRANSFORMATION =
            new org.jdom.Document();

    protected Logger log = LoggerFactory.getLogger(WSDLGroundingProvider.class);
    static {
        Namespace xsl = Namespace.getNamespace("xsl", "http://www.w3.org/1999/XSL/Transform");
        Element rootElement = new Element("stylesheet", xsl);
        EMPTY_TRANSFORMATION.addContent(rootElement);

    }

    @Override
    public String getGroundingType() {
        return WSDL_GROUNDING_ID;
    }

    /**
     * Stores a new default config on first call, so later calls share that same instance through
     * the parser config.
     */
    public WSDLGroundingCfg getConfig(ParserContext ctx)
    {
        WSDLGroundingCfg config = (WSDLGroundingCfg) ctx.getConfig().getGroundingConfig(this);

        if ( null == config ){
            log.debug("No WSDL grounding found");
            ctx.getConfig().setGroundingConfig(this,
                    config = new WSDLGroundingCfg()
            );
        }
        return config;
    }

    @Override
    public boolean isGrounded(ParserContext.OpDesc opDesc) {

        WsdlGroundingDesc.WsdlOpGrounding opGrounding =
                (WsdlGroundingDesc.WsdlOpGrounding) opDesc.getGroundingDescs().get(WSDL_GROUNDING_ID);

        return opGrounding != null;
    }

    String getOpServiceName(ParserContext.OpDesc od)
    {
        Method m = od.getJavaMethod();
        WebMethod wm= AnnotationHelper.getMethodAnnotation(WebMethod.class,m.getDeclaringClass(),m);
        if ( wm != null ){
            String wmn =wm.operationName();
            if ( ! wmn.equals(""))
                return wmn;
        }
        return m.getName();
    }

    /**
     * Replaces any earlier WSDL grounding context and gives every operation a fresh grounding
     * entry, so each operation counts as grounded afterwards.
     */
    @Override
    public void parseGrounding(ParserContext ctx) {
        WsdlGroundingDesc gnd;
        ctx.getGroundingContexts().put(WSDL_GROUNDING_ID,
                gnd = new WsdlGroundingDesc(ctx));

        for (ParserContext.OpDesc od: ctx.getOps()){
            WsdlGroundingDesc.WsdlOpGrounding og = gnd.createOpGrounding(od);
            od.getGroundingDescs().put(WSDL_GROUNDING_ID,og);
        }
    }

    /**
     * Joins namespace and local part with #, e.g. urn:q and price give urn:q#price; an empty
     * namespace gives the relative URI #price.
     */
    URI qname2URI(QName qname){
        return  URI.create(qname.getNamespaceURI()+"#"+qname.getLocalPart());
    }

    @Override
    public void buildGrounding(ParserContext ctx, ParserContext.OpDesc opDesc, Service svc, OWLOntology svcOnt) {
        WsdlGroundingDesc gnd = (WsdlGroundingDesc) ctx.getGroundingContexts().get(WSDL_GROUNDING_ID);

        WSDLGroundingCfg config = getConfig(ctx);
        WSDLGroundingCfg.GroundingInfoProviderFactory factory = config.getGroundingInfoProvider();

        // With the default factory this builds a CXF model of the class, before the grounding
        // context is checked below.
        WSDLGroundingInfoProvider gip = factory.getGroundingInfoProvider(opDesc,svc);

        // build extra ontology bindings context using classes extracted from implementation
        Collection<Class> contextClasses = gip.getContextClasses();

        OWLAnnotationBindingContext oabc = null;

        // Without context classes an empty binding context is still built, so oabc is set on both
        // paths.
        if ( contextClasses != null ) {
            log.debug("building annotation binding context using classes {} ",contextClasses);
            oabc = new OWLAnnotationBindingContext(contextClasses,ctx.getServiceKB());
        } else {
            oabc = new OWLAnnotationBindingContext(Collections.EMPTY_LIST,ctx.getServiceKB());

        }


        // Thrown when parseGrounding has not run for this context.
        if ( gnd == null ){
            throw new OWLSBuilderException("Unable to find grounding context for wsdl/axis grounding");

        }

        WsdlGroundingDesc.WsdlOpGrounding wsdlOpGrounding =
                (WsdlGroundingDesc.WsdlOpGrounding) opDesc.getGroundingDescs().get(WSDL_GROUNDING_ID);


        // Operations without a grounding entry are skipped before anything is created in the
        // ontology.
        if ( null == wsdlOpGrounding ){
            log.debug("No grounding info found for op {}, skipping",opDesc);
            return;
        }
        // Names come from the service base and operation name, e.g. base#quoteWSDLGrounding and
        // base#quoteWSDLAtomicGrounding for an operation quote.
        WSDLGrounding wsdlGrounding = svcOnt.createWSDLGrounding(URI.create(ctx.getServiceBase()+"#"+opDesc.getName()+"WSDLGrounding"));
        WSDLAtomicGrounding atomicGrounding = svcOnt.createWSDLAtomicGrounding(URI.create(ctx.getServiceBase()+"#"+opDesc.getName()+"WSDLAtomicGrounding"));


        atomicGrounding.setWSDL(gip.getWSDLLocation(ctx));

        atomicGrounding.setProcess(svc.getProcess().castTo(AtomicProcess.class));

        wsdlGrounding.addGrounding(atomicGrounding);

        // The input side is built only when the WSDL input message has a name.
        if ( gip.getInputMessageName() != null ){
            Owl2XMLXSDBuilder inputBuilder = new Owl2XMLXSDBuilder(ctx.getDefaultOntology().getURI().toString(),
                ctx.getServiceBase().toString(), gip.getTargetServiceNamespace(),
                    gip.getContextClasses()
                   );
            // The operation's explicit bindings are added before the annotation bindings from the
            // CXF context classes.
            inputBuilder.addBindingProvider(new ExplicitBindingsProvider(opDesc));
            if (oabc != null)
                inputBuilder.addBindingProvider(oabc);

            atomicGrounding.setInputMessage(WSDLGroundingHelper.qName2WSDLURI(gip.getInputMessageName()));

            for (ParserContext.OpDesc.OwlsParamDesc inParamDesc : opDesc.getInputs()) {

                // The map URI depends only on the parameter name, e.g.
                // base#symbol_InputMessageMap, not on the operation.
                MessageMap<String> message_map = svcOnt.createWSDLInputMessageMap(URI.create(ctx.getServiceBase()+"#"+inParamDesc.getName()+"_InputMessageMap"));
                // The message part is found from the Java parameter's location and stored as a
                // namespace#local URI.
                QName paramPart = inputBuilder.getWSParamPartName((JavaParamLoc) inParamDesc.getJavaLoc());

            message_map.setGroundingParameter(qname2URI(paramPart).toString());

            message_map.setOWLSParameter(svc.getProcess().getInput(inParamDesc.getName()));
            atomicGrounding.addInputMap(message_map);
            // The OWL-S API hands a data value to the service as it is and applies XSLT to
            // individuals only, so a datatype input gets no transformation.
            if (inParamDesc.getType().isDataType())
                continue;
            // The stylesheet is built from the Java parameter location and the operation's OWL-S
            // location.
            Document xslt  = inputBuilder.buildTransformation(inParamDesc.getJavaLoc(), opDesc.getOwlsLoc());

            // The XSLT is stored on the map as pretty-printed text.
            XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
            
            message_map.setTransformation(out.outputString(xslt));
            }

        }


        // Output maps are built only when an output message exists, since getOutputMessageName
        // needs one.
        if (gip.hasOutputMessage())
        {

            atomicGrounding.setOutputMessage(WSDLGroundingHelper.qName2WSDLURI(gip.getOutputMessageName()));
            for ( ParserContext.OpDesc.OwlsParamDesc outParamDesc : opDesc.getOutputs()){

                // Named base#<name>_OutMessageMap, so again keyed by parameter name only.
                MessageMap<String> out_map = svcOnt.createWSDLOutputMessageMap(
                URI.create(ctx.getServiceBase()+"#"+outParamDesc.getName()+"_OutMessageMap"));

            atomicGrounding.setOutputMessage(WSDLGroundingHelper.qName2WSDLURI(gip.getOutputMessageName()));

            out_map.setOWLSParameter( svc.getProcess().getOutput(outParamDesc.getName()));
                // A separate builder per output parameter, given the output message name and its
                // wrapper element.
                XML2OwlXSDBuilder outBuilder = new XML2OwlXSDBuilder(ctx.getDefaultOntology().getURI().toString(),
                        gip.getOutputMessageName(),gip.getOutMessageWrapper(),
                        gip.getTargetServiceNamespace(),
                        gip.getContextClasses());
                BindingProvider jbp = new ExplicitBindingsProvider(opDesc);
                outBuilder.addBindingProvider(jbp);
                if (oabc != null)
                    outBuilder.addBindingProvider(oabc);

                Document xslt = outBuilder.buildTransformation(outParamDesc);

                XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
                
                out_map.setTransformation(out.outputString(xslt));
                Parameter outputParameter = svc.getProcess().getOutput(outParamDesc.getName());

                out_map.setOWLSParameter(outputParameter);

            atomicGrounding.addOutputMap(out_map);
            }
        }

        // A one-way operation has no output message, and its output message name is meaningless.
        if (gip.hasOutputMessage())
            atomicGrounding.setOutputMessage(WSDLGroundingHelper.qName2WSDLURI(gip.getOutputMessageName()));
        // Created with a null URI; port type and operation are then set as namespace#local URIs.
        WSDLOperationRef ref = svcOnt.createWSDLOperationRef(null);

        // The same port type URI goes on both the operation reference and the atomic grounding.
        URI portType = WSDLGroundingHelper.qName2WSDLURI(gip.getPortType());
        ref.setPortType(portType );

        ref.setOperation(WSDLGroundingHelper.qName2WSDLURI(gip.getOperation()));


        atomicGrounding.setPortType(portType);
        atomicGrounding.setOperationRef(ref);
        atomicGrounding.setProcess(svc.getProcess().castTo(AtomicProcess.class));


        // Attached last, once the atomic grounding is complete.
        svc.addGrounding(wsdlGrounding);

    }

}
