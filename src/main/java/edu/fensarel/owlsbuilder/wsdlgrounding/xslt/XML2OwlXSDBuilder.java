package edu.fensarel.owlsbuilder.wsdlgrounding.xslt;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;

import edu.fensarel.owlsbuilder.JavaContextBinding;
import edu.fensarel.owlsbuilder.OWLSBuilderException;
import edu.fensarel.owlsbuilder.ParserContext;
import edu.fensarel.owlsbuilder.javamodel.JavaBeanPropLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLoc;
import edu.fensarel.owlsbuilder.javamodel.RVLoc;
import edu.fensarel.owlsbuilder.javamodel.TypedJavaLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLIDLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLParamLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLPropLoc;
import edu.fensarel.owlsbuilder.owlmodel.TypedOWLLoc;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingHelper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLDataType;
import org.mindswap.owl.OWLProperty;
import org.mindswap.owl.OWLType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//BIG TODO new flatter structure is likely to intertwine properties of same class - need to sort these
// be careful of recursion!
public class XML2OwlXSDBuilder extends XSLTBuilderBase {

	Logger log = LoggerFactory.getLogger(XML2OwlXSDBuilder.class);

	/**
	 * These are element classes reached through lists. Each one needs a branch in the dispatch
	 * template.
	 */
	Set<OWLClass> dispatchedClasses = new HashSet<OWLClass>();

	/**
	 * These are classes for which an extract call has been emitted.
	 */
	Set<OWLClass> calledClasses = new HashSet<OWLClass>();

	boolean includeListTemplate = false;

	ParserContext.OpDesc.OwlsParamDesc param;

	Namespace docNS;

	QName outputMessageName;

	QName outputMessageWrapper;

	final static String DISPATCH_TEMPLATE = "dispatchOWLType";

	final static String LIST_TEMPLATE = "_extractObjectList";

	final static String DISPATCH_TYPE_PARAM = "bodyType";

	public XML2OwlXSDBuilder(String defaultOntologyNS, QName outputMessageName, QName outputMessageWrapper,
			String wsvcNSName,Collection<Class> classes) {
		
		contextClasses = classes;

		this.outputMessageName = outputMessageName;

		this.outputMessageWrapper = outputMessageWrapper;

		namespaceMap.addNameSpace(rdfNS);

		wsvcNS = Namespace.getNamespace("wsvc", wsvcNSName);
		namespaceMap.addNameSpace(wsvcNS);

		String obase = defaultOntologyNS;

		if (!obase.endsWith("#"))
			obase = obase + "#";

		ontNS = Namespace.getNamespace("ont", obase);

		namespaceMap.addNameSpace(ontNS);

		this.docNS = wsvcNS;

		namespaceMap.addNameSpace(listNS);

	}

	/**
	 * Dispatches on the location kind. Any other kind throws.
	 */
	Element buildPathElement(Element parent, OWLLoc loc) {

		Element elem;
		// build the elements for this location
		if (loc instanceof OWLParamLoc) {

			OWLParamLoc paramLoc = (OWLParamLoc) loc;

			elem = buildParamElement(parent, paramLoc);

		} else if (loc instanceof OWLPropLoc) {

			OWLPropLoc propLoc = (OWLPropLoc) loc;

			elem = buildPropElement(parent, propLoc);

		} else if (loc instanceof OWLIDLoc) {

			OWLIDLoc idLoc = (OWLIDLoc) loc;

			elem = buildIDElement(parent, idLoc);

		} else
			throw new UnsupportedOperationException("unknown location type "
					+ loc);
		return elem;

	}

	/**
	 * 
	 * @param parent
	 *            Parent XSL element for this
	 * @param loc
	 *            Location to map from
	 */
	public void buildOwlPathTransformation(Element parent, OWLLoc loc,
			JavaLoc rootLoc) {

		// check to see if we have a mapping from this location
		// BUG : what about repeated binding to same loc? (e.g.
		// Individual(ont:Call
		// P('nFilter',java:NewId)
		// P('nOutput',java:NewId)
		// nOutput:R['length',java:length]
		// P('callOutput',java:NewId)
		// callOutput:R['length',java:length] ).

		JavaContextBinding curBinding = getCurrentOWLBinding(loc);

		Element newParent;
		if (curBinding != null) {
			// Only typed Java locations can be bound, because their type decides the datatype,
			// list or class handling.
			if (!(curBinding.getJavaLocation() instanceof TypedJavaLoc)) {
				throw new OWLSBuilderException(
						"Can't bind untyped location {} to OWL", curBinding
								.getJavaLocation());
			}
			TypedJavaLoc boundJavaLoc = curBinding.getJavaLocation();

			TypedOWLLoc boundOWLLoc = curBinding.getOwlLocation();

			// An unordered collection repeats the whole OWL element once per item through
			// xsl:for-each; an ordered one yields a single element and its items go through the
			// list template instead.
			if (!boundJavaLoc.isOrdered()) {
				// if this is an unordered collection, we have to
				// pushdown to repeat the path generation functions
				Element wrapper = new Element("for-each", xslNS);

				String path = buildJavaXPathExpression(boundJavaLoc, rootLoc);

				// Paths built under the for-each must be relative to the item being iterated, not
				// to the original root, so the bound Java location becomes the new root.
				rootLoc = boundJavaLoc;

				wrapper.setAttribute("select", path);

				parent.addContent(wrapper);

				newParent = buildPathElement(wrapper, loc);

			} else {

				// build our representation path for the
				// OWLLOc
				newParent = buildPathElement(parent, loc);

			}

			if (!boundOWLLoc.isDataProp() && !boundJavaLoc.isOrdered()) {
				
				buildBindingResolution(newParent, curBinding.getOwlLocation(),
						curBinding.getJavaLocation(), rootLoc);

			}
			else if (!boundOWLLoc.isDataProp() && !boundOWLLoc.isMultiple()){
				
				buildBindingResolution(newParent, curBinding.getOwlLocation(),
						curBinding.getJavaLocation(), rootLoc);
			}
			else {

				buildBindingResolution(newParent, curBinding.getOwlLocation(),
						curBinding.getJavaLocation(), rootLoc);
			}

		} else {

			// A datatype parameter adds no element; its value is written straight into the parent,
			// here the root template.
			if (loc instanceof OWLParamLoc) {
				// special case, don't make a new element for RDF
				OWLType type = ((OWLParamLoc) loc).getTarget().getType();

				if (type.canCastTo(OWLDataType.class)) {
					newParent = parent;
				} else {

					newParent = buildClassElement(parent, type
							.castTo(OWLClass.class));

				}
			} else {

				newParent = buildPathElement(parent, loc);
			}

			// potentially recurse and build the
			// child paths
			for (OWLLoc child : loc.getChildren()) {
				buildOwlPathTransformation(newParent, child, rootLoc);
			}

		}
	}

	/**
	 * Build an elemdesc to describe the target element of boundLoc
	 * 
	 * @param boundLoc
	 * @return
	 */
	ElemDesc getElemDescForJavaLoc(TypedJavaLoc boundLoc) {
		if (boundLoc instanceof JavaBeanPropLoc) {
			return getElemDescForJavaBeanPropLoc((JavaBeanPropLoc) boundLoc);
		} else {

			return getElemDescForJavaClassLoc(boundLoc.getType());
		}
	}

	ElemDesc getElemDescForJavaClassLoc(Class type) {

		// A Java class maps to an element named by its simple name, in the class's namespace.
		ElemDesc desc = new ElemDesc();
		desc.isAttribute = false;
		desc.name = type.getSimpleName();
		desc.namespace = getClassNamespace(type);
		return desc;
	}

	/**
	 * Build an expression to lookup the java context specified by loc from lca
	 * 
	 * @param toLoc
	 * @param relativeTo
	 * @return
	 */
	public String buildJavaXPathExpression(JavaLoc toLoc,
			JavaLoc relativeTo) {
		assert ((relativeTo == null) || toLoc.hasInPath(relativeTo));

		// Recursion stops at relativeTo or at a null location with ".", so every path starts with
		// "./". For a bean property under the return value, whose parent is relativeTo, the result
		// is "./<output message>/<wrapper>/<property>", or without the wrapper step when there is
		// no wrapper.
		if (toLoc == null || toLoc.equals(relativeTo))
			return ".";
		else {

			String part;

			if (toLoc instanceof JavaBeanPropLoc) {

				ElemDesc ed = getElemDescForJavaBeanPropLoc((JavaBeanPropLoc) toLoc);
				if (ed.isAttribute)
					part = "@"
							+ WSDLGroundingHelper.qNameToPathElement(
									namespaceMap, ed.namespace, ed.name);
				else
					part = WSDLGroundingHelper.qNameToPathElement(namespaceMap,
							ed.namespace, ed.name);

			}

			else if (toLoc instanceof RVLoc) {

				// find the class of the return param type

				part = WSDLGroundingHelper.qNameToPathElement(namespaceMap,
						outputMessageName);

				// When the output message has a wrapper element, the return value sits one level
				// deeper.
				if (this.outputMessageWrapper != null)
					part += "/"
							+ WSDLGroundingHelper.qNameToPathElement(
									namespaceMap, outputMessageWrapper);
			}

			else
				throw new UnsupportedOperationException("Loc " + toLoc
						+ " is not supported here");

			// Reaching a location with no parent before meeting relativeTo means relativeTo is not
			// an ancestor, and no relative path exists.
			if (null == toLoc.getParent()) {
				throw new OWLSBuilderException(
						"{} does not have a parent, so can't reslove to root {}",
						toLoc, relativeTo);
			}
			String curPath = buildJavaXPathExpression(toLoc.getParent(),
					relativeTo)
					+ "/" + part;
			log.debug("buildXpath XPath expression {} for {} relative to {}",
					new Object[] { curPath, toLoc, relativeTo });

			return curPath;
		}
	}


	public void generateListCall(Element parent, Namespace targetElemNamespace,
			String targetElementLocalName, OWLClass listType, OWLClass elemType) {

		String targetElemName = WSDLGroundingHelper.qNameToPathElement(
				namespaceMap, targetElemNamespace, targetElementLocalName);

		Element listCall;

		parent.addContent(listCall = new Element("call-template", xslNS)
				.setAttribute("name", LIST_TEMPLATE));

		// curnode selects the matching child elements of the current context node.
		listCall.addContent(new Element("with-param", xslNS).setAttribute(
				"name", "curnode").setAttribute("select",
				"(child::" + targetElemName + ")"));

		listCall.addContent(new Element("with-param", xslNS).setAttribute(
				"name", "elemName").addContent(targetElementLocalName));

		// The type is passed as a qualified-name string built with the same helper as the dispatch
		// template's test. The two strings must match exactly for the xsl:when to fire.
		listCall.addContent(new Element("with-param", xslNS).setAttribute(
				"name", DISPATCH_TYPE_PARAM).addContent(
				WSDLGroundingHelper.qNameToPathElement(namespaceMap, elemType
						.getNamespace(), elemType.getLocalName())));

		listCall.addContent(new Element("with-param", xslNS).setAttribute(
				"name", "listType").addContent(
				WSDLGroundingHelper.qNameToPathElement(namespaceMap, listType
						.getNamespace(), listType.getLocalName())));

		// remember that we need to inlcude the list template
		this.includeListTemplate = true;

		// remember that we will have to generate a call to this template
		// somewhere
		dispatchedClasses.add(elemType);
	}

	String getClassTempalateName(OWLClass clazz) {

		Namespace ns = namespaceMap.getNamespace(clazz.getNamespace());

		// Calls and template definitions both take their names from this method, so they always
		// agree. For prefix "ont" and class "Call" the name is "extract_ont_Call".
		return "extract_" + ns.getPrefix() + "_" + clazz.getLocalName();
	}

	/**
	 * To extract a type from a collection, we need a template to dispatch on
	 * the body type parameter
	 * 
	 * @param parent
	 * @param owlClasses
	 */
	public void generateDispatchTemplate(Element parent,
			Collection<OWLClass> owlClasses) {

		Element template = new Element("template", xslNS).setAttribute("name",
				DISPATCH_TEMPLATE);

		template.addContent(new Element("param", xslNS).setAttribute("name",
				DISPATCH_TYPE_PARAM));

		Element choose;
		template.addContent(choose = new Element("choose", xslNS));

		for (OWLClass oclazz : owlClasses) {

			String typeName = WSDLGroundingHelper.qNameToPathElement(
					namespaceMap, oclazz.getNamespace(), oclazz.getLocalName());

			Element when;
			choose.addContent(when = new Element("when", xslNS).setAttribute(
					"test", "($" + DISPATCH_TYPE_PARAM + " = '" + typeName
							+ "')"));

			// generate a call template
			generateExtractClassCall(when, oclazz);
		}

		parent.addContent(template);

	}

	void generateExtractClassCall(Element parent, OWLClass oclazz) {

		// wrap a element around the call template to preserve meaning
		Element classWrapper = new Element(oclazz.getLocalName(),
				namespaceMap.getNamespace(oclazz.getNamespace()));
		parent.addContent(classWrapper);

		classWrapper.addContent(new Element("call-template",
				xslNS).setAttribute("name", getClassTempalateName(oclazz)));

		// remember that we had to generate this class

		this.calledClasses.add(oclazz);

	}

	public void generateListTemplate(Element parent) {
		SAXBuilder saxBuilder = new SAXBuilder();

		String resource = "edu/fensarel/owlsbuilder/wsdlgrounding/xslt/listTemplate.xml";
		InputStream stream;
		try {

			stream = getClass().getClassLoader().getResourceAsStream(resource);
		} catch (Exception e) {
			throw new OWLSBuilderException(e,
					"Couldn't load list template from classpath");
		}

		Document doc;

		try (InputStreamReader reader = new InputStreamReader(stream)) {
			doc = saxBuilder.build(reader);
		} catch (Exception e) {
			throw new OWLSBuilderException(e,
					"Couldn't parse list template from classpath");
		}

		// The root element is detached so it can be added under the stylesheet, since a JDOM
		// element may have only one parent.
		Element xsltListTemplate = doc.detachRootElement();

		// The stylesheet root already binds the XSL namespace, so the copied template drops its
		// own declaration.
		xsltListTemplate.removeNamespaceDeclaration(xslNS);

		parent.addContent(xsltListTemplate);

	}

	/**
	 * Generate a transformation element to perform the conversion
	 * 
	 * @param parent
	 * @param typedOwlLoc
	 * @param boundJavaLoc
	 * @param rootLoc ,only resolve to this java loc
	 */
	public void buildBindingResolution(Element parent,
			TypedOWLLoc typedOwlLoc, TypedJavaLoc boundJavaLoc, JavaLoc rootLoc) {

		log.debug("Building binding resolution from {} to {} in context {} ",
				new Object[] { typedOwlLoc, boundJavaLoc, rootLoc });

		if (typedOwlLoc.isDataProp()) { // add coercion from owl datatype

			RDFDatatype rdfType = TypeMapper.getInstance().getTypeByClass(
					boundJavaLoc.getType());
			
			// rdf:datatype is written only when Jena's TypeMapper knows the Java class. ID
			// locations are skipped because they become an rdf:about attribute, which cannot carry
			// another attribute, and so are datatype parameters, which have no element.
			if(rdfType!=null && !(typedOwlLoc instanceof OWLIDLoc) && !(typedOwlLoc instanceof OWLParamLoc))
				parent.addContent(new Element("attribute", xslNS).setAttribute(
						"name", "rdf:datatype").addContent(rdfType.getURI()));

			String path = buildJavaXPathExpression(boundJavaLoc, rootLoc);

			Element valElement = new Element("value-of", xslNS);
			valElement.setAttribute("select", path);

			parent.addContent(valElement);
		} else if (boundJavaLoc instanceof JavaBeanPropLoc
				&& boundJavaLoc.isOrdered()) {

			// list property!
			Class componentType = boundJavaLoc.getComponentType();
			ElemDesc elemDesc = getElemDescForJavaBeanPropLoc((JavaBeanPropLoc) boundJavaLoc);

			Collection<OWLType> types = typedOwlLoc.getPossibleTypes();
			// A list needs exactly one OWL type to name the list class. Zero types or several
			// types are rejected.
			if (types.size() != 1)
				throw new OWLSBuilderException(
						"Can't bind lists to property {} with no types or multiple types: {}",
						typedOwlLoc, typedOwlLoc.getPossibleTypes());

			OWLType listType = types.iterator().next();

			OWLType owlElemType = getOWLTypeFromJava(componentType);

			if (owlElemType == null || !owlElemType.canCastTo(OWLClass.class))
				throw new OWLSBuilderException(
						"Can't make lists of non-classes: {} ", owlElemType);

			generateListCall(parent, elemDesc.namespace, elemDesc.name,
					listType.castTo(OWLClass.class),
					owlElemType.castTo(OWLClass.class));

		} else {

			// the owl does not know what class we're dealing with - we'll
			// need to
			// insert a type discriminator

			Class javaType = boundJavaLoc.getComponentType();

			OWLType owlType = getOWLTypeFromJava(javaType);

			// Without a list or a datatype, the value can be extracted only through a generated
			// class template, so the type must resolve to an OWL class.
			if (owlType == null || !owlType.canCastTo(OWLClass.class)) {
				
				throw new OWLSBuilderException("Can't resolve abstract property from {} ref to non-class type {} " ,
						javaType , owlType);
			}
			
			
			OWLClass oclazz = owlType.castTo(OWLClass.class);
			// OK, so we have a class, we just need to emit a call to the
			// generated
			// class template
			generateExtractClassCall(parent, oclazz);

		}

		log.debug("build bindings from {} to {}", typedOwlLoc, boundJavaLoc);

	}

	/*
	 * Simple builder methods for location types. Open to subclass customization
	 * to deal with different schemas
	 */

	/**
	 * Adds an XML representation of the property location to elem
	 * 
	 * @param elem
	 * @param loc
	 */
	public Element buildPropElement(Element elem, OWLPropLoc loc) {
		OWLProperty property = loc.getProperty();

		Namespace pns = namespaceMap.getNamespace(property.getNamespace());

		String pn = property.getLocalName();

		Element propElem = new Element(pn, pns);

		elem.addContent(propElem);

		return propElem;
	}

	public Element buildIDElement(Element elem, OWLIDLoc loc) {
		// An ID location becomes an xsl:attribute producing rdf:about. The value-of added later
		// supplies the attribute's value.
		Element propElem = new Element("attribute", xslNS).setAttribute("name", "about")
				.setAttribute("namespace", rdfNS.getURI());

		elem.addContent(propElem);

		return propElem;
	}

	public void buildRootTransformation(Element elem, OWLParamLoc paramLoc) {

		Element rootTransform = new Element("template", xslNS);
		// The root template matches the document node.
		rootTransform.setAttribute("match", "/");

		elem.addContent(rootTransform);

		// The OWL-S API reads a datatype output as the plain text the transformation gives, so
		// only an individual is wrapped in rdf:RDF.
		Element rdfElement = paramLoc.isDataProp() ? rootTransform : new Element("RDF", rdfNS);

		if (rdfElement != rootTransform)
			rootTransform.addContent(rdfElement);

		// Java paths for the parameter are resolved relative to the operation's Java method
		// location.
		buildOwlPathTransformation(rdfElement, paramLoc, paramLoc.getTarget()
				.getOpDesc().getJavaMethodLoc());

	}

	public Element buildClassElement(Element parent, OWLClass owlclazz) {

		Namespace ns = namespaceMap.getNamespace(owlclazz.getNamespace()
				.toString());

		Element paramElem = new Element(owlclazz.getLocalName(), ns);

		parent.addContent(paramElem);

		return paramElem;

	}

	/*
	 * Adds an XML representation of the param location to parent
	 * 
	 * @param parent
	 * 
	 * @param loc
	 */
	public Element buildParamElement(Element parent, OWLParamLoc loc) {
		OWLType type = loc.getTarget().getType();

		if (type.canCastTo(OWLDataType.class))
			return parent; // no need to add an element here

		else
			return parent;

	}

	/**
	 * Build an XSL transformation that transforms the service's XML output
	 * into the OWL representation of a parameter
	 * 
	 * @param param
	 *            The OWL-S Parameter to ground
	 * @return Document detailing XSL transformation
	 */
	public Document buildTransformation(ParserContext.OpDesc.OwlsParamDesc param) {

		Document xslDocument = new Document();

		Element stylesheet = new Element("stylesheet", xslNS);
		stylesheet.setAttribute("version", "1.0");

		{
			Element output = new Element("output", xslNS);

			// A datatype output is the plain text of its value, so it is written unescaped.
			output.setAttribute("method", param.getOwlLoc().isDataProp() ? "text" : "xml");
			output.setAttribute("version", "1.0");
			output.setAttribute("encoding", "UTF-8");
			output.setAttribute("indent", "yes");

			stylesheet.addContent(output);
		}

		// The root transformation must run before the list check below, because building it is
		// what sets includeListTemplate and fills dispatchedClasses.
		buildRootTransformation(stylesheet, param.getOwlLoc());

		// now process all the other type mappings required. for now, we just
		// generate a template per type
		// TODO: be smarter than this
		for (Class mappedClass : contextClasses)
			generateClassTemplate(stylesheet, mappedClass);

		// The list and dispatch templates are emitted only if at least one list call was
		// generated. Otherwise the stylesheet carries no unused templates.
		if (includeListTemplate) {
			generateListTemplate(stylesheet);
			// create call templates to inline our used classes
			generateDispatchTemplate(stylesheet, dispatchedClasses);
		}

		// add in needed namespaces
		for (Namespace ns : namespaceMap.getMappedNamespaces()) {
			stylesheet.addNamespaceDeclaration(ns);
		}

		xslDocument.addContent(stylesheet);
		log.debug(
				"built grounding for operation {}",
				new XMLOutputter(Format.getPrettyFormat())
						.outputString(xslDocument));

		return xslDocument;
	}

	void generateClassTemplate(Element parent, Class mappedClass) {

		OWLType type = getOWLTypeFromJava(mappedClass);

		// Java types with no OWL class mapping, or no bound class location, get no named template.
		if (type == null)
			return;

		if (!type.canCastTo(OWLClass.class))
			return;

		OWLClass oclazz = type.castTo(OWLClass.class);

		OWLLoc rootLoc = getOWLClassLoc(oclazz);

		if (rootLoc == null) {
			log
					.debug("class {} is not bound , let's hope it's not referenced anywhere", oclazz);
			return;
		}

		Element rootTransform = new Element("template", xslNS);
		rootTransform.setAttribute("name", getClassTempalateName(oclazz));

		parent.addContent(rootTransform);

		for (OWLLoc child : rootLoc.getChildren()) {
			JavaContextBinding jcb = getCurrentOWLBinding(child);
			// The named template runs with the parent of the bound Java location as its context,
			// so paths inside it are relative to whatever node it is called on. A child with no
			// binding of its own has bound locations beneath it, relative to the class itself.
			if (jcb != null)
				buildOwlPathTransformation(rootTransform, jcb.getOwlLocation(),
						(TypedJavaLoc) jcb.getJavaLocation().getParent());
			else
				buildOwlPathTransformation(rootTransform, child, getClassLoc(mappedClass));

		}

	}

}
