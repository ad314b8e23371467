package edu.fensarel.owlsbuilder.owlbinding;

import com.google.common.base.Joiner;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlOntology;
import edu.fensarel.owlsbuilder.AnnotationHelper;
import edu.fensarel.owlsbuilder.EntityResolver;
import edu.fensarel.owlsbuilder.Parser;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wraps an olws annotated class, building extracting and building the extra material required to use it as an OWL
 * annotated class
 *
 */
public class OWLBeanWrapper
{
    EntityResolver entityResolver = new EntityResolver();
    Class          clazz;

    /**
     * @return the URI of the containing ontology (from package or annotation) TODO - support package jars annotations
     */
    public URI getOntologyURI()
    {
        OwlBean obAnnot = (OwlBean) clazz.getAnnotation(OwlBean.class);

        // A non-null result takes precedence over the package's OwlOntology annotation and over
        // the package-name fallback.
        String ontology = AnnotationHelper.getAnnotationValue(obAnnot, String.class, "ontology", "*");
        if (ontology != null)
        {
            // Entities are mapped before URI.create, which throws IllegalArgumentException on a
            // malformed string.
            ontology = entityResolver.mapURIEntities(ontology);
            return URI.create(ontology);
        }

        OwlOntology opAnnot = clazz.getPackage().getAnnotation(OwlOntology.class);
        if (opAnnot != null)
        { return URI.create(entityResolver.mapURIEntities(opAnnot.value())); }

        // fall back to a URI built from the reversed package name
        List<String> rparts = Arrays.asList(clazz.getPackage().getName().split("\\."));
        Collections.reverse(rparts);
        return URI.create("http://" + Joiner.on(".").join(rparts) + "/");
    }

    /**
     * @return the local name of the OWL class for this class, based on Class name or annotation mapping
     */
    public String getLocalName()
    {
        OwlBean obAnnot = (OwlBean) clazz.getAnnotation(OwlBean.class);

        String name = AnnotationHelper.getAnnotationValue(obAnnot, String.class, "name", "*");
        if (name != null)
        {
            // The leading # is stripped so getURI does not double the separator: "#Person" becomes
            // "Person".
            if (name.startsWith("#"))
            {
                return name.replaceFirst("^#", "");
            }
            return name;
        }

        // default - use name of class
        return clazz.getSimpleName();
    }

    /**
     * @return true if the clazz has a OWLs annotation
     */
    public static boolean isAnnotated(Class clazz)
    {
        // Only OwlBean on the class counts; a package-level OwlOntology alone does not make a
        // class annotated.
        return (clazz.getAnnotation(OwlBean.class) != null);
    }

    /**
     * @param clazz
     *            Builds a wrapper for the given class, ensuring that the class has OWLs annotations and pre-parsing the
     *            namespace info to allow rich URIs
     */
    public OWLBeanWrapper(Class clazz)
    {
        this.clazz = clazz;
        // Rejects unannotated classes before namespace pre-parsing, so the getters always run on
        // an OwlBean class.
        if (!isAnnotated(clazz)) { throw new IllegalArgumentException("Class  " + clazz + " is not annotated"); }
        // annotation wrapping should preparse namespaces
        Parser.defineNamespaceInports(entityResolver, clazz);
    }

    /**
     * @return the ontological uri of the Beans ontological class
     */
    public URI getURI()
    {
        return URI.create(getOntologyURI().toString() + "#" + getLocalName());
    }
}
