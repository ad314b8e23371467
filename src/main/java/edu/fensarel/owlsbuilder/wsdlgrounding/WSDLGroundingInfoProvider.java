package edu.fensarel.owlsbuilder.wsdlgrounding;

import edu.fensarel.owlsbuilder.ParserContext;

import java.net.URI;
import java.util.Collection;

import javax.xml.bind.JAXBContext;
import javax.xml.namespace.QName;

/**
 * Supplies the WSDL names and JAXB data needed to ground one operation.
 */
public interface WSDLGroundingInfoProvider {

    /**
     * @return name of operation in the WSDL
     */
    QName getOperation();

    QName getInputMessageName();
    /**
     * Only meaningful when hasOutputMessage is true.
     */
    QName getOutputMessageName();


    /**
     * wrapper element name of the output message
     * @return
     */
    QName getOutMessageWrapper();

    QName getOutputAction();

    QName getPortType();

    QName getServiceName();

    /**
     * @return URL where WSDL can be located for client
     */
    URI getWSDLLocation(ParserContext ctx);

    /**
     * @return namespace for document describing data types
     */
    String getTargetDocNamespace();

    String getTargetServiceNamespace();

    /**
     * Callers accept null here and then use an empty class list.
     */
    Collection<Class> getContextClasses();

    JAXBContext getJAXBContext();

    boolean hasOutputMessage();
}
