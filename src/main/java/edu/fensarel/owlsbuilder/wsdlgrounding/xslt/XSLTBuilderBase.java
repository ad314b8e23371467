/*
 * Resolves XML names and namespaces for Java types, bean properties and web-service parameters, as
 * a base for building XSLT. Lookups of bindings, OWL types and class locations go to the
 * registered binding providers in the order they were added, and the first provider with an answer
 * wins. Element and part names are read from JAXB and JAX-WS annotations, with fallbacks to the
 * shared namespace fields. bodyNS and wsvcNS are never assigned here, so they must be set before
 * the fallbacks that read them are reached.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding.xslt;

import edu.fensarel.owlsbuilder.AnnotationHelper;
import edu.fensarel.owlsbuilder.JavaContextBinding;
import edu.fensarel.owlsbuilder.OWLSBuilderException;
import edu.fensarel.owlsbuilder.javamodel.JavaBeanPropLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaClassLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaMethodLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaParamLoc;
import edu.fensarel.owlsbuilder.owlbinding.BindingProvider;
import edu.fensarel.owlsbuilder.owlmodel.OWLClassLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLLoc;
import edu.fensarel.owlsbuilder.wsdlgrounding.NameSpaceMap;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.jws.WebParam;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import org.jdom.Namespace;
import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLType;

public class XSLTBuilderBase
{

	/**
	 * Where one bean property appears in the XML; a null namespace means the name is unqualified.
	 */
	static class ElemDesc
	{
		boolean isAttribute;
		String name;
		Namespace namespace;
	}

	/**
	 * Order matters: earlier providers take precedence in every lookup below.
	 */
	List<BindingProvider> bindingProviders = new LinkedList<BindingProvider>();

	protected Collection<Class> contextClasses;

	
	protected Namespace xslNS = Namespace.getNamespace("xsl", "http://www.w3.org/1999/XSL/Transform");
	
	
	protected Namespace rdfNS = Namespace.getNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
	
	
	/**
	 * Fallback namespace for classes whose type and package annotations give none.
	 */
	protected Namespace bodyNS;

	/**
	 * Default target namespace for parameter parts; getWSParamPartName reads its URI, so it must
	 * be non-null by then.
	 */
	protected Namespace wsvcNS;

	protected Namespace osvcNS;
	
	protected Namespace ontNS;
	
	protected Namespace listNS = Namespace.getNamespace("list",
			"http://www.daml.org/services/owl-s/1.2/generic/ObjectList.owl#");
	
	protected NameSpaceMap namespaceMap = new NameSpaceMap();

	XSLTBuilderBase()
	{
	}

	public void addBindingProvider(BindingProvider jbp)
	{
		this.bindingProviders.add(jbp);
	}
	
	
	/**
	 * A provider returning two or more bindings is an error, but one returning none passes to the
	 * next. For example, A with zero bindings and B with one yields B's binding. Null means no
	 * provider bound the location.
	 */
	protected JavaContextBinding getCurrentBinding(JavaLoc loc)
	{
		for (BindingProvider jbp: this.bindingProviders)
		{
			List<JavaContextBinding> jcbs;
			
			jcbs = jbp.getBindingsForLocation(loc);
			if (jcbs.size() > 1)
				throw new OWLSBuilderException("Location {} has multiple bindings: {}", 
						loc, jcbs);
			
			
			if (jcbs.size() == 1)
				return jcbs.get(0);
		}
		return null;
	}
	
	
	/**
	 * Same first-match rule as getCurrentBinding, applied to OWL locations.
	 */
	JavaContextBinding getCurrentOWLBinding(OWLLoc loc)
	{
		for (BindingProvider jbp: this.bindingProviders)
		{
			List<JavaContextBinding> jcbs;
			
			jcbs = jbp.getBindingsForLocation(loc);
			if (jcbs.size() > 1)
				throw new OWLSBuilderException("Location {} has multiple bindings: {}", 
						loc, jcbs);
			
			
			if (jcbs.size() == 1)
				return jcbs.get(0);
		}
		return null;
	}

	/**
	 * Returns the first non-null mapping, or null when no provider knows the Java type.
	 */
	protected OWLType getOWLTypeFromJava(Class type)
	{
		for (BindingProvider jbp: this.bindingProviders)
		{
			OWLType owlType = jbp.getOWLClassForJavaType(type);
			if (owlType != null)
				return owlType;
		}
		return null;		
	}

	protected OWLClassLoc getOWLClassLoc(OWLClass type)
	{
		for (BindingProvider jbp: this.bindingProviders)
		{
			OWLClassLoc owlClassLoc = jbp.getOWLClassLoc(type);
			if (owlClassLoc  != null)
				return owlClassLoc;
		}
		return null;		
	}

	protected JavaClassLoc getClassLoc(Class loc)
	{
		for (BindingProvider jbp: this.bindingProviders)
		{
			JavaClassLoc jl = jbp.getLocForJavaType(loc);
			if (jl != null)
				return jl;
		}
		return null;
	}
	
	/**
	 * Precedence is the class's XmlType namespace, then the package's XmlSchema namespace, then
	 * bodyNS.
	 */
	Namespace getClassNamespace(Class clazz)
	{
		XmlType typeAnnot;
		XmlSchema schema;
		
		typeAnnot = AnnotationHelper.getClassAnnotation(XmlType.class, clazz);
		// An empty value or JAXB's "##default" marker means the annotation sets no namespace, so
		// lookup falls through.
		if (typeAnnot != null && !typeAnnot.namespace().isEmpty() && 
				!typeAnnot.namespace().equals("##default"))
		{
			return this.namespaceMap.getNamespace(typeAnnot.namespace());
		}
		
		schema = clazz.getPackage().getAnnotation(XmlSchema.class);
		if (schema != null && !schema.namespace().isEmpty() && 
				!schema.namespace().equals("##defualt"))
		{
			return this.namespaceMap.getNamespace(schema.namespace());
		}
		
		return bodyNS;
	}
	
	
	/**
	 * XmlAttribute is checked first, so a getter carrying both annotations is treated as an
	 * attribute and its XmlElement is ignored.
	 */
	protected ElemDesc getElemDescForJavaBeanPropLoc(JavaBeanPropLoc loc)
	{
		ElemDesc desc;
		PropertyDescriptor pd;
		Class parentClass;
		Method m;
		
		desc = new ElemDesc();
		
		pd = loc.getPropertyDescriptor();
		
		// Defaults are the bean property name and the parent class's namespace (none for an
		// attribute); an annotation with an empty name or namespace keeps them.
		desc.name = pd.getName();
		
		parentClass = loc.getParent().getType();

		desc.namespace = getClassNamespace(parentClass);
					
		// Annotations are looked up on the property's read method.
		m = pd.getReadMethod();
		
		
		XmlAttribute attAnnot = AnnotationHelper.getMethodAnnotation(XmlAttribute.class, m);
		if (attAnnot != null)
		{
			// As in JAXB, an attribute is in no namespace unless its annotation names one.
			desc.isAttribute = true;
			desc.namespace = null;
			if (!attAnnot.name().isEmpty() && !attAnnot.name().equals("##default"))
				desc.name = attAnnot.name();

			if (!attAnnot.namespace().isEmpty() && !attAnnot.namespace().equals("##default"))
				desc.namespace = this.namespaceMap.getNamespace(attAnnot.namespace());
		}
		else
		{
			XmlElement elemAnnot = AnnotationHelper.getMethodAnnotation(XmlElement.class, m);
			if (elemAnnot != null)
			{
				if (!elemAnnot.name().isEmpty() && !elemAnnot.name().equals("##default"))
					desc.name = elemAnnot.name();

				if (!elemAnnot.namespace().isEmpty() && !elemAnnot.namespace().equals("##default"))
					desc.namespace = this.namespaceMap.getNamespace(elemAnnot.namespace());
			}
		}
				
		
		return desc;
	}
	
	public QName getWSParamPartName(JavaParamLoc paramLoc)
	{
		JavaMethodLoc parentLoc = paramLoc.getParent();
		WebParam wp = AnnotationHelper.getParamAnnotation(
				WebParam.class, parentLoc.getMethod().getDeclaringClass(), parentLoc.getMethod(),
				paramLoc.getParamNum());
		String tns;
		String name;
		
		tns = wsvcNS.getURI();
		name = "arg" + paramLoc.getParamNum();
		
		if (wp != null && !wp.name().isEmpty())
			name = wp.name();
		if (wp != null && !wp.targetNamespace().isEmpty())
			tns = wp.targetNamespace();
		
		return new QName(tns, name);
	}

}
