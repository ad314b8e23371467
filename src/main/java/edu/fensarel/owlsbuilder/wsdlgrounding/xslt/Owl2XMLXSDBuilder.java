package edu.fensarel.owlsbuilder.wsdlgrounding.xslt;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import edu.fensarel.owlsbuilder.InvalidLocationExpression;
import edu.fensarel.owlsbuilder.JavaContextBinding;
import edu.fensarel.owlsbuilder.OWLSBuilderException;
import edu.fensarel.owlsbuilder.ParserContext;
import edu.fensarel.owlsbuilder.javamodel.BeanCollectionElement;
import edu.fensarel.owlsbuilder.javamodel.JavaBeanPropLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaClassLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLocHelper;
import edu.fensarel.owlsbuilder.javamodel.JavaMethodLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaParamLoc;
import edu.fensarel.owlsbuilder.javamodel.TypedJavaLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLClassLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLIDLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLParamLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLPropLoc;
import edu.fensarel.owlsbuilder.owlmodel.TypedOWLLoc;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLProperty;
import org.mindswap.owl.OWLType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * builds XSLT from OWL individual XML to java values
 */
public class Owl2XMLXSDBuilder extends XSLTBuilderBase {

    /**
     * These collections are never cleared. A second buildTransformation call on the same instance
     * emits templates for classes and lists seen in earlier calls as well. HashMultimap keeps each
     * (OWL list class, Java component type) pair once, so each list template is generated once.
     */
    Multimap<OWLClass, Class> listBindings = HashMultimap.create();
    Logger log = LoggerFactory.getLogger(Owl2XMLXSDBuilder.class);
    Set<Class> seenClassCalls = new HashSet<Class>();

    /**
     * creates an OWL to java XSLT transformation creator with the following service descriptions.
     *
     * @param defaultOntology   the namespace of the "default" ontology. This namespace is mapped to the "ont" prefix
     * @param serviceBaseOntology the namespace of the ontology used in the service base xml namespace
     * @param webServiceNamespace the namespace of the rules mapping objects to xml values
     * @param contextClasses classes that need to be represented in the OWL context.
     */
    public Owl2XMLXSDBuilder(String defaultOntology, String serviceBaseOntology, String webServiceNamespace, Collection<Class> contextClasses) {
        this.contextClasses = contextClasses;
        wsvcNS = Namespace.getNamespace("wsvc", webServiceNamespace);
        namespaceMap.addNameSpace(wsvcNS);
        // Method elements are built in the web service namespace, which is also declared on the
        // stylesheet root.
        bodyNS = wsvcNS;
        String sbase = serviceBaseOntology;
        // The trailing "#" lets local names be appended directly, so "ex" becomes "ex#" and a
        // class Foo becomes "ex#Foo".
        if (!sbase.endsWith("#")) {
            sbase = sbase + "#";
        }
        osvcNS = Namespace.getNamespace("osvc", sbase);
        namespaceMap.addNameSpace(osvcNS);
        String obase = defaultOntology;
        if (!obase.endsWith("#")) {
            obase = obase + "#";
        }
        ontNS = Namespace.getNamespace("ont", obase);
        namespaceMap.addNameSpace(ontNS);
        namespaceMap.addNameSpace(listNS);
    }

    Element buildPathElement(Element parent, TypedJavaLoc loc) {
        if (loc instanceof JavaParamLoc) {
            // Primitive parameters get no wrapper element, and their value is written straight
            // into parent.
            if (loc.getType().isPrimitive()) {
                return parent;
            } else {
                return createJavaRootClassElement(parent, loc);
            }
        } else if (loc instanceof BeanCollectionElement) {
            throw new UnsupportedOperationException("Not implemented yet");
        } else if (loc instanceof JavaBeanPropLoc) {
            return createBeanPropElement(parent, (JavaBeanPropLoc) loc);
        }
        throw new UnsupportedOperationException("can't build transformation for type " + loc);
    }


    public void buildJavaPathTransformation(Element parent, TypedJavaLoc loc, OWLLoc owlRoot) {
        log.debug("generating binding for location {} relative to ", loc, owlRoot);
        JavaContextBinding curBinding = getCurrentBinding(loc);
        if (curBinding != null) {
            //assuming current binding relative to the root?
            TypedOWLLoc boundOwlLoc = curBinding.getOwlLocation();

            assert (boundOwlLoc.hasInPath(owlRoot)); // if this is false then the curbinding is giving us conflict paths

            if (!loc.getChildren().isEmpty()) {
                //implement me later, the general case!
                throw new InvalidLocationExpression(
                        "Java location {} has multiple explicit bindings, also referenced: {}", loc,
                        loc.getChildren());
            }

            Comment c = new Comment("Creating transformation of " + boundOwlLoc + " to " + loc);
            log.debug("Mapping " + boundOwlLoc + " to " + loc);
            parent.addContent(c);

            if (loc.isMultiple()) {
                if (!loc.isOrdered()) {
                    if (boundOwlLoc.isMultiple()) {
                        // The loop iterates over each value of the multi-valued property. The
                        // bound location is passed as its own root, so the paths inside the loop
                        // are relative to the iterated node.
                        String select = buildOWLXpath(boundOwlLoc, owlRoot);
                        Element listWrapper = new Element("for-each", xslNS);
                        listWrapper.setAttribute("select", select);
                        parent.addContent(listWrapper);
                        Element propElem = buildPathElement(listWrapper, loc);

                        buildBindingResolution(propElem, loc, boundOwlLoc, boundOwlLoc);
                    } else {
                        throw new OWLSBuilderException("Attempt to bind java collection {} to non-collection valued location {}", loc, boundOwlLoc);
                    }
                } else {
                    //owl list type
                    if (!(boundOwlLoc instanceof TypedOWLLoc)) {
                        throw new OWLSBuilderException("in  list binding from {}  to {}, target type can't be ordered ", loc,
                                boundOwlLoc);
                    }
                    TypedOWLLoc tbl = boundOwlLoc;
                    Collection<OWLType> possTypes = tbl.getPossibleTypes();
                    // An ordered binding requires exactly one OWL range, and that range must be a
                    // class, since the list template is named after it.
                    if (possTypes.size() != 1) {
                        throw new OWLSBuilderException(" list type at {} has more than one possible range, i'm stumped", tbl);
                    }
                    OWLType listtype = possTypes.iterator().next();
                    if (!listtype.canCastTo(OWLClass.class)) {
                        throw new OWLSBuilderException("can't cast list type to {} class, i'm stumped", listtype);
                    }
                    String select = buildOWLXpath(boundOwlLoc, owlRoot);
                    Element listWrapper = new Element("for-each", xslNS);
                    listWrapper.setAttribute("select", select);
                    parent.addContent(listWrapper);
                    // An ordered Java location is cast to a bean property here, so any other
                    // location type fails with ClassCastException.
                    ElemDesc desc = getElemDescForJavaBeanPropLoc((JavaBeanPropLoc) loc);
                    generateListCall(listWrapper, desc.name, desc.namespace.getURI(),
                            listtype.castTo(OWLClass.class),
                            loc.getComponentType());
                }
            } else {
                buildBindingResolution(buildPathElement(parent, loc), loc, boundOwlLoc, owlRoot);
            }

        } else {
            if (loc.getChildren().isEmpty()) {
                log.warn("Java location {} is mapped, but not bound to any value");
            }
            // The wrapper element is made once, and only when there are bound children, so that
            // it holds all of them.
            Element wrapper = loc.getChildren().isEmpty() ? null : buildPathElement(parent, loc);
            for (JavaLoc child : loc.getChildren()) {
                buildJavaPathTransformation(wrapper, (TypedJavaLoc) child, owlRoot);
            }
        }
    }

    /**
     * The name combines the namespace prefix, the class local name and the Java component name.
     * For example, prefix "ont", class "List" and java.lang.String give
     * "ont_List_to_java.lang.String_list". Without a mapped prefix the "ont_" part is left out.
     */
    String getListTemplateName(OWLClass parentType, Class javaComponentType) {
        Namespace ns = namespaceMap.getNamespace(parentType.getNamespace());
        String ns_prefixpart = "";
        if (ns != null) {
            if (ns.getPrefix() != null) {
                ns_prefixpart = ns.getPrefix() + "_";
            }
        }
        return ns_prefixpart +
                parentType.getLocalName() + "_to_" + javaComponentType.getCanonicalName() + "_list";
    }

    void generateListCall(Element parent, String targetElementName, String targetElemNamespace, OWLClass listType, Class componentType) {
        Element listCall = new Element("call-template", xslNS);
        listCall.setAttribute("name", getListTemplateName(listType, componentType));
        parent.addContent(listCall);
        String targetQname;
        if (targetElemNamespace != null) {
            targetQname = WSDLGroundingHelper.qNameToPathElement(namespaceMap, targetElemNamespace, targetElementName);
        } else {
            targetQname = targetElementName;
        }
        Element namePram = new Element("with-param", xslNS);
        namePram.setAttribute("name", "elemName");
        namePram.addContent(targetQname);
        listCall.addContent(namePram);
        // The pair is recorded here, and its template is generated only once the class templates
        // are finished.
        listBindings.put(listType, componentType);
        seenClassCalls.add(componentType);
    }

    //elemName is parameter with the following value
    void generateListTemplate(Element parent, OWLClass listType, Class bodyElemType) {
        log.debug("building list binding from list type {} to list of java elements with type {}", listType, bodyElemType);
        String listName = getListTemplateName(listType, bodyElemType);
        Element templateElement = new Element("template", xslNS);
        Element param = new Element("param", xslNS).setAttribute("name", "elemName");
        templateElement.addContent(param);
        templateElement.setAttribute("name", listName);
        String select = "./" + WSDLGroundingHelper.qNameToPathElement(namespaceMap, listType.getNamespace(), listType.getLocalName());
        Element listBodyElem = new Element("for-each", xslNS);
        listBodyElem.setAttribute("select", select);
        Element firstElem = new Element("for-each", xslNS);
        firstElem.setAttribute("select", "./" + WSDLGroundingHelper.qNameToPathElement(namespaceMap, listNS, "first"));
        Element target = new Element("element", xslNS);
        // This is an attribute value template, so the output element name is taken from the
        // parameter at transform time.
        target.setAttribute("name", "{$elemName}");
        //TODO:: note - currently limiting this to object values
        JavaClassLoc javaClassLoc = getClassLoc(bodyElemType);
        OWLType contentType = getOWLTypeFromJava(bodyElemType);
        if (!contentType.canCastTo(OWLClass.class)) {
            throw new OWLSBuilderException("List element type is not an object");
        }
        OWLClass classType = contentType.castTo(OWLClass.class);
        OWLClassLoc owlClassLoc = getOWLClassLoc(classType);
        // A null root builds the paths from the top of the OWL class location, relative to the
        // list's first node.
        buildBindingResolution(target, javaClassLoc, owlClassLoc, null);
        firstElem.addContent(target);
        listBodyElem.addContent(firstElem);
        Element restElem = new Element("for-each", xslNS);
        restElem.setAttribute("select", "./" + WSDLGroundingHelper.qNameToPathElement(namespaceMap, listNS, "rest"));
        Element listCall = new Element("call-template", xslNS);
        listCall.setAttribute("name", listName);
        Element nameParam = new Element("with-param", xslNS);
        nameParam.setAttribute("name", "elemName");
        // The same element name is passed down to every recursive call, so all list members get
        // one name.
        nameParam.setAttribute("select", "$elemName");
        listCall.addContent(nameParam);
        restElem.addContent(listCall);
        listBodyElem.addContent(restElem);
        templateElement.addContent(listBodyElem);
        parent.addContent(templateElement);
    }

    Element createJavaRootClassElement(Element parent, TypedJavaLoc loc) {
        // A non-primitive parameter is wrapped in an element named by the class's simple name, in
        // the namespace mapped for that class.
        Element propElement = new Element(loc.getType().getSimpleName(), getClassNamespace(loc.getType()));
        parent.addContent(propElement);
        return propElement;
    }

    /**
     * creates an xpath for the given owl location. The returned value is relative to the input tree
     * and suitable for wrapping in for-each or value-of (etc) loops
     *
     * @param toLoc
     * @param relativeTo - the loc from which the path to toLoc should be built.
     * @return
     */
    String buildOWLXpath(OWLLoc toLoc, OWLLoc relativeTo) {
        // An individual may be given either as a reference or inline, so both rdf:resource and
        // rdf:about on the parent node are selected.
        if (toLoc instanceof OWLIDLoc) {
            //need to check - currently assume that both resource or about
            //are in scope - need to be more accurate in future now
            //used from java stack
            String xpath = buildOWLXpath_r(toLoc.getParent(), relativeTo);
            return xpath + "/@" + rdfNS.getPrefix() + ":resource"
                    + " | " + xpath + "/@" + rdfNS.getPrefix() + ":about";
        } else if (toLoc instanceof OWLClassLoc) {
            //note that owl classes recursively mask the parent object
            //for example:
            // <Foo><Bar>3</Bar></Foo> as OWL Could have the owl locations (Foo(3), Foo.class, Bar(3), Foo.Bar(3))
            //from java's perspective, these are all the same as Foo.Bar is a simple leaf reference,
            //so for the purposes of java modelling we ignore the class.
            //The parent node is taken only where it holds no class element, so that a value
            //given with its class element is read once (a class location's parent is the context)
            String xpath1 = buildOWLXpath_r(toLoc, relativeTo);
            String xpath2 = buildOWLXpath_r(toLoc.getParent(), relativeTo);
            return xpath1 + " | " + xpath2 + "/self::node()[not(" + xpath1 + ")]";
        }
        return buildOWLXpath_r(toLoc, relativeTo);
    }

    String buildOWLXpath_r(OWLLoc toLoc, OWLLoc relativeTo) {
        // Precondition: relativeTo, when given, must be an ancestor of (or equal to) toLoc.
        assert (relativeTo == null || toLoc.hasInPath(relativeTo));
        // A null location means the top of the OWL tree, and reaching relativeTo means the context
        // node. Both end the recursion with ".", so every path starts with "." (for example
        // "./ont:hasX/ont:Foo").
        if (toLoc == null || toLoc.equals(relativeTo)) {
            return ".";
        } else {
            assert (toLoc != null);
            String pathElement;
            String element;
            if (toLoc instanceof OWLPropLoc) {
                OWLProperty owlProp = ((OWLPropLoc) toLoc).getProperty();
                Namespace ns = namespaceMap.getNamespace(owlProp.getNamespace().toString());
                element = owlProp.getLocalName();
                pathElement = WSDLGroundingHelper.qNameToPathElement(namespaceMap, ns, element);
            } else if (toLoc instanceof OWLIDLoc) {
                throw new OWLSBuilderException("should never get here as we can't  " +
                        "build IDlocs recursively");
            } else if (toLoc instanceof OWLParamLoc) {
                OWLParamLoc pl = (OWLParamLoc) toLoc;
                ParserContext.OpDesc.OwlsParamDesc pd = pl.getTarget();
                OWLType owlT = pd.getType();
                if (!owlT.canCastTo(OWLClass.class)) {
                    throw new UnsupportedOperationException("NYI : data type parameters");
                } else {
                    OWLClass owlC = owlT.castTo(OWLClass.class);
                    pathElement = WSDLGroundingHelper.qNameToPathElement(namespaceMap, owlC.getNamespace(), owlC.getLocalName());
                    namespaceMap.getNamespace(owlC.getNamespace());
                }
            } else if (toLoc instanceof OWLClassLoc) {
                OWLClassLoc cl = (OWLClassLoc) toLoc;
                OWLClass owlC = cl.getOwlClazz();
                pathElement = WSDLGroundingHelper.qNameToPathElement(namespaceMap, owlC.getNamespace(), owlC.getLocalName());
                namespaceMap.getNamespace(owlC.getNamespace());
            } else {
                throw new OWLSBuilderException("OWL location {} should never be refered to in a path", toLoc);
            }

            // The parent's path is built first, so segments read from the root down to toLoc.
            return buildOWLXpath_r(toLoc.getParent(), relativeTo) + "/" + pathElement;
        }
    }


    /**
     * assuming we have the binding resolution when we have the current java and owl pieces of tree for conversion.
     * So this is implemented in two distinct cases depending on whether or not we're binding a class or a property value
     *
     * @param parent     the parent xml node to builder from.
     * @param loc        the java location to convert
     * @param bound      the owl location that this java location is bound to.
     * @param relativeTo the location of the root elements that this owl tree binding is built from
     */
    public void buildBindingResolution(Element parent, TypedJavaLoc loc, TypedOWLLoc bound, OWLLoc relativeTo) {
        //the goal is to create the template for the current level, and then i will havce to call recursively.
        //currently only the leaves are mapped

        Element curParent = parent;

        if (bound.isDataProp()) {
            //special handling for properties
            Element valueOf = new Element("value-of", xslNS);
            String path = buildOWLXpath(bound, relativeTo);
            valueOf.setAttribute("select", path);
            curParent.addContent(valueOf);
            log.debug("binding direct data value path {} to {} ", bound, path);
        } else {
            //it's a class so that's how we have to handle it

            Element cur_parent = curParent;
            String path = buildOWLXpath(bound, relativeTo);
            // When the bound node is the context node, no for-each is added, which avoids
            // selecting "." redundantly.
            if (!path.equals(".")) {
                Element match_root = new Element("for-each", xslNS);
                match_root.setAttribute("select", path);
                curParent.addContent(match_root);
                cur_parent = match_root;
            }

            Element call_template = new Element("call-template", xslNS);
            // This name must match the one built in buildJavaClassTransformation. The class is
            // recorded so that buildTransformation generates that template.
            call_template.setAttribute("name", "gen_" + loc.getComponentType().getCanonicalName());
            seenClassCalls.add(loc.getComponentType());

            //TODO: i think this could be cleaned up i.e. all cases handled using this.
            if (bound instanceof OWLPropLoc) {
                Collection<OWLType> possTypes = ((OWLPropLoc) bound).getPossibleTypes();
                for (OWLType type : possTypes) {
                    if (!type.canCastTo(OWLClass.class)) {
                        throw new OWLSBuilderException("trying to generate OWL class mapping for non-class object {} ", type);
                    }
                    OWLClass oclass = type.castTo(OWLClass.class);
                    Element classMatchElem = new Element("for-each", xslNS);
                    Namespace classNS = namespaceMap.getNamespace(oclass.getNamespace());
                    String pathelem = "./" + WSDLGroundingHelper.qNameToPathElement(namespaceMap, classNS, oclass.getLocalName());
                    classMatchElem.setAttribute("select", pathelem);
                    // A JDOM element can have only one parent, so each branch of each range
                    // class gets its own copy of the call. The when branch descends into a child
                    // of the range class. The otherwise branch calls the template on the property
                    // node itself, for data where the class element is omitted.
                    Element calltemplate2 = (Element) call_template.clone();
                    Element xslchoose = new Element("choose", xslNS);
                    Element xslwhen = new Element("when", xslNS).setAttribute("test", pathelem);
                    classMatchElem.addContent((Element) call_template.clone());
                    xslwhen.addContent(classMatchElem);
                    xslchoose.addContent(xslwhen);
                    Element xslotherwise = new Element("otherwise", xslNS);
                    xslotherwise.addContent(calltemplate2);
                    xslchoose.addContent(xslotherwise);
                    cur_parent.addContent(xslchoose);
                }
            } else {
                cur_parent.addContent(call_template);
            }
        }


    }

    /**
     * generates a bean property element.
     * may map to attribute or element depending on
     * the value of loc.
     */
    public Element createBeanPropElement(Element parent, JavaBeanPropLoc loc) {
        ElemDesc desc = getElemDescForJavaBeanPropLoc(loc);
        // Attribute properties become xsl:attribute, with the namespace given as a URI. Element
        // properties become literal result elements.
        if (desc.isAttribute) {
            Element attElem = new Element("attribute", xslNS);
            attElem.setAttribute("name", desc.name);
            if (desc.namespace != null) {
                attElem.setAttribute("namespace", desc.namespace.getURI());
            }
            parent.addContent(attElem);
            return attElem;
        } else {
            Element ne = new Element(desc.name, desc.namespace);
            parent.addContent(ne);
            return ne;
        }
    }

    /**
     * once the mappings are set, i should be able to do an end run and call a polymorphic generator on the elements ( hopefully)
     * of the bindings s
     *
     * @param javaLoc the java method
     * @param owlLoc  the owl service node to which that 's related  or basically the paths relative to the below binding
     *                 (for example /Foo/Bar)
     */
    public void buildRootTransformation(Element styleSheet, JavaLoc javaLoc, OWLLoc owlLoc) {
        Element rootTransform = new Element("template", xslNS);
        // The entry template matches the rdf:RDF document element of the OWL input.
        rootTransform.setAttribute("match", "/" + rdfNS.getPrefix() + ":RDF");
        styleSheet.addContent(rootTransform);
        // The root Java location must be a parameter location, otherwise this cast fails.
        buildJavaPathTransformation(rootTransform, (JavaParamLoc) javaLoc, owlLoc);
    }


    public Element getMethodElement(Element rootTransform, JavaMethodLoc rootLoc) {
        // The element is created in the web service namespace and is not attached to
        // rootTransform.
        Element methodElement = new Element(rootLoc.getMethod().getName(), bodyNS);
        return methodElement;
    }

    /**
     * this builds a recursive generated template for the java class ie.
     * for every template that is built in the weird and wonderful schemes
     * we may need redirect
     *
     * @param javaClass the class to build mapping for
     */
    public void buildJavaClassTransformation(Element parent, Class javaClass) {
        log.debug("building binding for class {} ", javaClass);
        JavaLoc rootLoc = getClassLoc(javaClass);


        // An unbound class produces no template.
        if (rootLoc == null) {
            log.debug("class {} is not bound , let's hope it's not referenced anywhere", javaClass);
            return;
        }

        Element rootTransform = new Element("template", xslNS);
        // The name has the same "gen_" form used by buildBindingResolution and its call-template.
        rootTransform.setAttribute("name", "gen_" + javaClass.getCanonicalName());
        parent.addContent(rootTransform);

        for (JavaLoc child : rootLoc.getChildren()) {
            JavaContextBinding jcb = getCurrentBinding(child);
            //here - we have to be a bit careful since lazy-ness is an option
            //so really, the child node type is either 1. go one level beneath
            //2. gather all the mapping for the relative node (i.e. the parent of the one we're looking at?)
            //3.generate bindings for all the stuff under that in a special recursive fashion (as seems to be needed atm)
            if (jcb != null)
                buildJavaPathTransformation(rootTransform, jcb.getJavaLocation(), jcb.getOwlLocation().getParent());
            else
                // A child with no binding of its own has bound locations beneath it, and their
                // paths start at the class's own OWL location.
                buildJavaPathTransformation(rootTransform, (TypedJavaLoc) child,
                        getOWLClassLoc(getOWLTypeFromJava(javaClass).castTo(OWLClass.class)));
        }

    }


    /**
     * builds the transformation from the owl xml tree to any valid java location
     *
     * @param javaRoot the java method (or its container)
     * @param owlroot  the owl service node to which that 's related  or basically the paths relative to the below binding
     *                 (for example /Foo/Bar)
     */
    public Document buildTransformation(JavaLoc javaRoot, OWLLoc owlroot) {
        log.debug("building input transformation for java tree: {} --> {}, \n: {}", javaRoot, owlroot,
                JavaLocHelper.locDeepToString(javaRoot));
        Document xsltDoc = new Document();
        Element rootElement = new Element("stylesheet", xslNS);
        // The generated stylesheet uses XSLT 1.0.
        rootElement.setAttribute("version", "1.0");
        if (bodyNS != null) {
            rootElement.addNamespaceDeclaration(bodyNS);
        }
        rootElement.addNamespaceDeclaration(rdfNS);
        //this possibly to allow us to build strings
        Element output = new Element("output", xslNS);
        output.setAttribute("method", "xml");
        rootElement.addContent(output);
        rootElement.addNamespaceDeclaration(ontNS);

        xsltDoc.addContent(rootElement);

        // This must run before the loops below. Walking the root binding is what fills
        // seenClassCalls and listBindings, which those loops consume.
        buildRootTransformation(rootElement, javaRoot, owlroot);


        Set<Class> generatedClasses = new HashSet<Class>();

        // The loop stops only when every class that has had a gen_ call has its own template.
        // Building one class template can add new classes to seenClassCalls, so the set is scanned
        // again on each pass. Each pass generates exactly one class, because generatedClasses only
        // ever holds members of seenClassCalls.
        while (!generatedClasses.equals(seenClassCalls)) {
            Class togenerate = null;

            for (Class clazz : seenClassCalls) {
                if (!generatedClasses.contains(clazz)) {
                    togenerate = clazz;
                    break;
                }
            }
            if (togenerate != null) {
                buildJavaClassTransformation(rootElement, togenerate);
                generatedClasses.add(togenerate);
            }
        }

        for (Map.Entry<OWLClass, Class> entry : listBindings.entries()) {
            generateListTemplate(rootElement, entry.getKey(), entry.getValue());
        }
        //need to have this as namespaces are only resolved as the
        //stylesheets get built
        for (Namespace ns : namespaceMap.getMappedNamespaces()) {
            rootElement.addNamespaceDeclaration(ns);
        }
        log.debug("built grounding for loc {}: {}", javaRoot,
                new XMLOutputter(Format.getPrettyFormat()).outputString(xsltDoc));

        return xsltDoc;
    }
}
