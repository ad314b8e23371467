/*
 * Answers the WSDL naming questions for one Java operation by building an Apache CXF JAX-WS
 * service model of the operation's class and reading names from it. A constructor sets the CXF
 * service, either built from the class or passed in, and then calls init. init takes the first
 * endpoint's port name, fills a missing WSDL location from that endpoint's address, and picks the
 * CXF operation whose Java method matches the operation description. The getters read the service
 * info, interface info and chosen operation that init stored, so none of them works before init
 * has run.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import edu.fensarel.owlsbuilder.AnnotationHelper;
import edu.fensarel.owlsbuilder.ParserContext;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxb.JAXBDataBinding;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.jaxws.support.JaxWsEndpointImpl;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.model.InterfaceInfo;
import org.apache.cxf.service.model.OperationInfo;
import org.apache.cxf.service.model.ServiceInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JAXWSInfoProvider implements WSDLGroundingInfoProvider{
    /**
     * Operation being grounded; its Java method is what selects cxfOpInfo in init.
     */
    ParserContext.OpDesc opDesc;
    Service cxfService;
    JAXBDataBinding cxfDataBinding;
    QName portName;
    ServiceInfo cxfServiceInfo;
    InterfaceInfo cxfInterfaceInfo;
    /**
     * Chosen in init; the operation and message name getters fail with NullPointerException if no
     * method matched.
     */
    OperationInfo cxfOpInfo;
    URI wsdlLocation;

    Logger log = LoggerFactory.getLogger(JAXWSInfoProvider.class);

    public JAXWSInfoProvider(ParserContext.OpDesc opDesc, URI wsdlLocation){
        this.opDesc = opDesc;
        JaxWsServerFactoryBean server = new JaxWsServerFactoryBean();

        // The server is created but not started; only its service model is needed here.
        server.setStart(false);

        // CXF derives the service, port type and operations from the class of the operation's
        // parser context.
        server.setServiceClass(opDesc.getCtx().getClazz());

        Server srv = server.create();

        cxfService = srv.getEndpoint().getService();

        // With no location given, a URI is made from the service's local name plus ?wsdl, and a
        // warning is logged that the grounding will not be invokable.
        if ( wsdlLocation == null ){
            wsdlLocation = URI.create("http://foo/"+cxfService.getName().getLocalPart()+"?wsdl");
            log.warn("using made-up WSDL location  {} for grounding service will not be invokable",wsdlLocation);
        }
        // Set before init, so init's endpoint-address fallback never replaces it on this path.
        this.wsdlLocation = wsdlLocation;
        init();
    }

    public JAXWSInfoProvider(ParserContext.OpDesc opDesc){
        this(opDesc,(URI) null);
    }

    void init(){

        // The cast requires the service to use JAXB data binding; any other binding throws
        // ClassCastException.
        cxfDataBinding = (JAXBDataBinding) cxfService.getDataBinding();
        // Only the first endpoint is read: the body runs once and then breaks, leaving portName as
        // that endpoint's key; with no endpoints portName stays null.
        for ( Iterator<Map.Entry<QName,Endpoint>> endpointIterator = cxfService.getEndpoints().entrySet().iterator();
                    endpointIterator.hasNext();){
            {
                Map.Entry<QName,Endpoint> entry = endpointIterator.next();

                portName = entry.getKey();
                if ( entry.getValue() != null ){
                    Endpoint ep = entry.getValue();
                    if ( ep instanceof JaxWsEndpointImpl){
                        JaxWsEndpointImpl jwsep = (JaxWsEndpointImpl) ep;
                        // True only after the constructor that takes a Service, which sets no
                        // location; the endpoint address plus ?wsdl becomes the location.
                        if ( wsdlLocation == null ){
                            wsdlLocation = URI.create(jwsep.getEndpointInfo().getAddress()+"?wsdl");
                        }
                    }
                }

            }
            // at the moment just get the first one
            break;
        }
        // Likewise only the first service info is scanned, and its interface is kept for
        // getPortType.
        for ( Iterator<ServiceInfo> serviceInfoIterator = cxfService.getServiceInfos().iterator();
              serviceInfoIterator.hasNext();){
            cxfServiceInfo = serviceInfoIterator.next();
            cxfInterfaceInfo = cxfServiceInfo.getInterface();
            for ( OperationInfo opInfo : cxfInterfaceInfo.getOperations()){
                Method m = (Method) opInfo.getProperty("java.lang.reflect.Method");
                // The scan does not stop at a match, so when several CXF operations are compatible
                // with the Java method the last one wins.
                if ( m != null && AnnotationHelper.isMethodCompatible(m,opDesc.getJavaMethod()))
                    cxfOpInfo = opInfo;
            }
            break;
        }
        // Checked only when assertions are enabled; otherwise a missing match shows up later as
        // NullPointerException in the getters.
        assert cxfOpInfo != null;

    }

    /**
     * Reuses an existing CXF service instead of building one; the WSDL location then comes from
     * the first endpoint's address in init.
     */
    public JAXWSInfoProvider(ParserContext.OpDesc opDesc,
                             Service service) {

        cxfService = service;
        this.opDesc = opDesc;
        init();

    }

    @Override
    public QName getInputMessageName() {
        return cxfOpInfo.getInput().getName();
    }

    @Override
    public boolean hasOutputMessage(){
        return cxfOpInfo.getOutput() != null;
    }

    public ParserContext.OpDesc getOpDesc() {

        return opDesc;
    }

    public void setOpDesc(ParserContext.OpDesc opDesc) {
        this.opDesc = opDesc;
    }

    /**
     * Both namespace getters return the same service target namespace.
     */
    @Override
    public String getTargetDocNamespace() {
        return cxfServiceInfo.getTargetNamespace();
    }

    @Override
    public QName getOutputMessageName() {
        // Throws NullPointerException for an operation without output; buildGrounding checks
        // hasOutputMessage before calling it.
        return cxfOpInfo.getOutput().getName();
    }

    @Override
    public String getTargetServiceNamespace() {
        return cxfServiceInfo.getTargetNamespace();
    }

    @Override
    public QName getOperation() {
        return cxfOpInfo.getName();
    }

    /**
     * The wrapper is always named return in the service target namespace, whatever the operation.
     */
    @Override
    public QName getOutMessageWrapper() {
        return new QName(cxfServiceInfo.getTargetNamespace(), "return");
    }

    /**
     * Always null; no output action is reported.
     */
    @Override
    public QName getOutputAction() {
        return null;
    }

    @Override
    public QName getPortType() {
        return cxfInterfaceInfo.getName();
    }

    @Override
    public QName getServiceName() {
        return cxfService.getName();
    }

    /**
     * ctx is ignored; the location fixed in the constructor or in init is returned.
     */
    @Override
    public URI getWSDLLocation(ParserContext ctx) {

        return wsdlLocation;
    }

    @Override
    public Collection<Class> getContextClasses() {
        // The raw cast widens JAXB's set of context classes to Collection<Class>.
        return (Collection) cxfDataBinding.getContextClasses();
    }

    @Override
    public JAXBContext getJAXBContext() {
        return cxfDataBinding.getContext();
    }
}
