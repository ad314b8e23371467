package edu.fensarel.owlsbuilder.wsdlgrounding;

import java.net.URI;

import javax.xml.namespace.QName;

import org.jdom.Namespace;

public class WSDLGroundingHelper {
    public static String qNameToPathElement(NameSpaceMap nsmap, String namespace,String local) {
    	
        return qNameToPathElement(nsmap, new QName(namespace, local) );
    }

    public static String qNameToPathElement(NameSpaceMap nsmap, QName name) {
        String namespaceURI = name.getNamespaceURI();
        // Registers the namespace in nsmap if it is new, so that a prefix exists for it. A name in
        // no namespace has no prefix and stays bare.
        Namespace ns = namespaceURI.isEmpty() ? null : nsmap.getNamespace(namespaceURI);
        return qNameToPathElement(nsmap, ns, name.getLocalPart());
    }

    /**
     * Gives prefix:name, or the bare name when there is no namespace or prefix; e.g. prefix ns0
     * and name price give ns0:price.
     */
    public static String qNameToPathElement(NameSpaceMap nsmap, Namespace ns, String name) {
        if ( ns == null || ns.getPrefix() == null || ns.getPrefix().isEmpty() )
            return name;
        else
            return ns.getPrefix()+":"+name;
    }
    
    /**
     * convert QName to URI suitable for WSDL grounding (using #
     * to separate root from local name rather than :)
     * @param name
     * @return
     */
    public static URI qName2WSDLURI(QName name)
    {
    	// A null name gives null, so an absent message or port type passes through as null.
    	if(name==null) return null;
    	// E.g. namespace urn:svc with local part op gives urn:svc#op.
    	return URI.create(name.getNamespaceURI()+"#"+name.getLocalPart());
    }
    
    
}
