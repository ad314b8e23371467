/*
 * Keeps one JDOM Namespace per URI so that generated XML reuses prefixes. getNamespace returns the
 * registered entry for a URI or creates ns0, ns1 and so on in order of first request. addNameSpace
 * registers a chosen prefix without advancing that counter.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Namespace;

public class NameSpaceMap {
    Map<String,Namespace> nameSpaceMap = new HashMap<String, Namespace>();
    int nsidx=0;

    public void addNameSpace(Namespace ns){
        nameSpaceMap.put(ns.getURI(),ns);
    }
    public Namespace getNamespace(String uri){
        Namespace ns;
        if ( null == (ns = nameSpaceMap.get(uri))){
            nameSpaceMap.put(uri,ns = Namespace.getNamespace("ns"+ (nsidx++),uri));
        }
        return  ns;
    }

    /**
     * get a collection of all namespaces mapped
     * @return
     */
    public Collection<Namespace> getMappedNamespaces(){
        return nameSpaceMap.values();
    }
}
