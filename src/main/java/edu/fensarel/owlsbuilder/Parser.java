/*
 * Reads OWL-S annotations from a Java class by reflection and fills a ParserContext with namespace
 * prefixes, imported ontologies, the service base and ontologies, one operation description per
 * service method, and groundings. parseAll runs these phases in a fixed order: prefixes come first
 * because later phases pass annotation strings through the entity resolver, and the service base
 * must exist before operations build process and input URIs from it. For each service method the
 * operation phases create outputs and inputs, attach bindings, add default bindings, then record
 * locals, preconditions and results. Precondition, effect and condition strings are parsed by an
 * ANTLR lexer and parser into CommonTree nodes, which are stored on the operation unconverted.
 */
package edu.fensarel.owlsbuilder;

import com.hp.hpl.jena.sparql.util.StringUtils;

import edu.fensarel.owlsannotations.OwlsBinding;
import edu.fensarel.owlsannotations.OwlsBindings;
import edu.fensarel.owlsannotations.OwlsClass;
import edu.fensarel.owlsannotations.OwlsImport;
import edu.fensarel.owlsannotations.OwlsImports;
import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsInParams;
import edu.fensarel.owlsannotations.OwlsLocal;
import edu.fensarel.owlsannotations.OwlsLocals;
import edu.fensarel.owlsannotations.OwlsOutParam;
import edu.fensarel.owlsannotations.OwlsOutParams;
import edu.fensarel.owlsannotations.OwlsPreconditions;
import edu.fensarel.owlsannotations.OwlsProfile;
import edu.fensarel.owlsannotations.OwlsResult;
import edu.fensarel.owlsannotations.OwlsResults;
import edu.fensarel.owlsannotations.OwlsService;
import edu.fensarel.owlsannotations.URINamespace;
import edu.fensarel.owlsannotations.URINamespaces;
import edu.fensarel.owlsbuilder.conditions.OWLSBuilderPreconditionsLexer;
import edu.fensarel.owlsbuilder.conditions.OWLSBuilderPreconditionsParser;
import edu.fensarel.owlsbuilder.javamodel.JavaLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLocHelper;
import edu.fensarel.owlsbuilder.javamodel.JavaMethodLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaParamLoc;
import edu.fensarel.owlsbuilder.javamodel.RVLoc;
import edu.fensarel.owlsbuilder.javamodel.TypedJavaLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLParamLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLSSvcLoc;
import edu.fensarel.owlsbuilder.owlmodel.SvcLocHelper;
import edu.fensarel.owlsbuilder.owlmodel.TypedOWLLoc;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.TreeAdaptor;
import org.mindswap.owl.OWLDataProperty;
import org.mindswap.owl.OWLFactory;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLOntology;
import org.mindswap.owl.OWLType;
import org.mindswap.owls.process.variable.Loc;
import org.mindswap.owls.process.variable.Local;
import org.mindswap.owls.vocabulary.OWLS_1_2;
import org.mindswap.utils.URIUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses the annotations of a Java class and constructs an {@link org.mindswap.owl.OWLKnowledgeBase}
 * representing the OWLS definition.
 *
 */
public class Parser {
    /**
     * Set once by a constructor; parseAll passes it into each new ParserContext, and
     * defineClassGroundings takes its grounding providers from it.
     */
    Configuration config;
    public Configuration getConfig() {
        return config;
    }

    Logger log = LoggerFactory.getLogger(Parser.class);

    public Parser() {
        // Delegates to the other constructor with the preset Configuration.NOGRONDING_CONFIG.
        this(Configuration.NOGRONDING_CONFIG);
    }

    public Parser(Configuration config) {
        this.config = config;
    }

    /**
     * For an entity resolver and class, defines the URI namespaces declared on the class
     * for the purposes of parsing the annotations.
     */
    public static void defineNamespaceInports(EntityResolver er, Class<?> clazz) throws OWLSBuilderException {
        assert er != null;
        assert clazz != null;
        // Both the singular and the plural annotation types are passed, so namespaces may be
        // declared either way on the class.
        List<URINamespace> nsdefines = AnnotationHelper.collateSingularPluralClassAnnots(URINamespace.class,
                URINamespaces.class,
                clazz);

        for (URINamespace imp : nsdefines) {
            // The value is mapped through the resolver before URI.create, and a malformed result
            // raises IllegalArgumentException from here unwrapped, unlike the import handling
            // below.
            URI target = URI.create(er.mapURIEntities(imp.value()));
            String prefix = imp.prefix();
            // Because each prefix is added inside the loop, mapURIEntities for a later entry runs
            // against a resolver that already holds the prefixes of earlier entries.
            er.addPrefix(prefix, target);

        }
    }

    /**
     * For the specified {@link ParserContext}, defines the ontologies imported by the class.  Adds the
     * ontology instances are entries in the ParserContext.importOntologies list.
     *
     * @param ctx   The {@link ParserContext} object.  The context should have its service KB and namespaces already defined (see
     *              {@link #defineNamespaceInports(ParserContext)}
     * @see ParserContext#getServiceKB()
     */

    public void defineOWLSImports(ParserContext ctx) throws OWLSBuilderException {
        assert ctx != null;
        Class<?> clazz = ctx.getClazz();
        assert clazz != null;

        List<OwlsImport> imports =
                AnnotationHelper.collateSingularPluralClassAnnots(OwlsImport.class, OwlsImports.class, clazz);


        for (OwlsImport imp : imports) {
            URI ontURI;
            try {
                // A mapping that cannot form a URI is reported as an OWLSBuilderException carrying
                // the raw annotation value.
                ontURI = URIUtils.createURI(ctx.getEntityResolver().mapURIEntities(imp.value()));
            }
            catch (IllegalArgumentException e) {
                throw new OWLSBuilderException("Ontology Import " + imp.value() +
                        " cannot be mapped to a URI");
            }

            // A null result is treated as "no prefix given", and the prefix registration is then
            // skipped.
            String prefix = AnnotationHelper.getAnnotationValue(imp, String.class, "prefix", "*");
            if (null != prefix) {
                ctx.getEntityResolver().addPrefix(imp.prefix(), ontURI);
            }

            try {
                // Each import is read into the service KB and kept in the context; an IOException
                // during the read is wrapped in OWLSBuilderException and stops the whole parse.
                ctx.importOntologies.add(ctx.getServiceKB().read(ontURI));
            }
            catch (java.io.IOException ioe) {
                throw new OWLSBuilderException(ioe);
            }

        }
    }

    /**
     * Produces a default service base location for a class by reversing the package and class name
     * and prefixing it with the 'http://'
     *
     * @throws IllegalArgumentException
     */
    public static URI makeDefaultServiceLocation(ParserContext ctx, Class<?> clazz) {
        String fqcn = clazz.getCanonicalName();
        ArrayList<String> parts = new ArrayList<String>(Arrays.asList(fqcn.split("\\.")));

        String cn = parts.remove(parts.size() - 1);
        Collections.reverse(parts);

        String uri = "http://" + StringUtils.join(".", parts) + "/" + cn;
        return URI.create(uri);
    }


    /**
     * For the specified context object, sets the base service location, the default ontology and the service ontology.
     */
    public void defineServiceBase(ParserContext ctx) {
        assert ctx.getClazz() != null;

        // defaultOntology and owlsLocation are optional members of @OwlsClass; a null from either
        // selects the fallback branch below.
        String defaultOntology = AnnotationHelper.classAnnotationValue(OwlsClass.class,
                "defaultOntology",
                String.class,
                ctx.getClazz(),
                "*");
        String owlsLocation = AnnotationHelper.classAnnotationValue(OwlsClass.class,
                "owlsLocation",
                String.class,
                ctx.getClazz(), "*");

        URI baseLocation = null;

        //Handle the base-location
        if (owlsLocation == null) {
            // Without an explicit location the base is derived from the class name, as in
            // makeDefaultServiceLocation.
            baseLocation = makeDefaultServiceLocation(ctx, ctx.getClazz());
        }
        else {
            baseLocation = URIUtils.createURI(ctx.getEntityResolver().mapURIEntities(owlsLocation));
        }

        OWLOntology dflOntology = null;
        if (defaultOntology != null) {
            // An explicit default ontology is loaded into the service KB; otherwise a fresh
            // ontology is created at the base location.
            URI mapped = URIUtils.createURI(ctx.getEntityResolver().mapURIEntities(defaultOntology));
            try {
                dflOntology = ctx.getServiceKB().read(mapped);
            }
            catch (IOException io) {
                throw new OWLSBuilderException("Unable to load default ontology {} ", mapped);
            }

        }
        else {
            dflOntology = ctx.getServiceKB().createOntology(baseLocation);
        }

        ctx.setDefaultOntology(dflOntology);
        ctx.setServiceBase(baseLocation);

        log.debug("Service base {} ", baseLocation);
        log.debug("Default ontology {} ", dflOntology.getURI());

        // A loaded default ontology with a URI different from the base is added to the imports;
        // one created at the base location has the base URI and is not imported into itself.
        if (!baseLocation.equals(dflOntology.getURI())) {
            log.debug("importing default ontology {} ", dflOntology.getURI());
            ctx.getImportOntologies().add(dflOntology);
        }

        // If the KB already holds an ontology at the service base, for example the default
        // ontology just created there, that same ontology is reused as the service ontology
        // instead of creating a second one.
        OWLOntology svcOntology = ctx.getServiceKB().getOntology(ctx.getServiceBase());
        if (svcOntology == null) {
            log.debug("Creating service ontology {} ", ctx.getServiceBase());
            svcOntology = ctx.getServiceKB().createOntology(ctx.getServiceBase());
        }
        ctx.setServiceOntology(svcOntology);
    }

    /**
     * For the context clazz, defines all the operations and creates <code>OpDefs</code> for them.
     *
     * @see ParserContext.OpDesc
     */
    public void defineOwlsOperations(ParserContext ctx) {
        assert ctx != null;
        Class<?> clazz = ctx.getClazz();
        assert clazz != null;
        log.debug("Defining operations for {} ", clazz);
        // getMethods returns public methods, inherited ones included, in no particular order. The
        // call order per method matters: outputs and inputs must exist before
        // defineAdditionalMappings attaches outer bindings to them, and defineDefaultMappings must
        // run after all bindings so it only fills parameters that are still unbound.
        for (Method m : clazz.getMethods()) {
            if (isMethodServiceMethod(m)) {
                log.debug("Handling service method {}", m);
                ParserContext.OpDesc desc = defineOperation(ctx, m);
                defineOutputs(ctx, desc);
                defineInputs(ctx, desc);
                defineAdditionalMappings(ctx, desc);
                defineDefaultMappings(ctx, desc);

                defineLocals(ctx, desc);
                definePreconditions(ctx, desc);
                defineResults(ctx, desc);
            }
            else {
                log.debug("Ignoring method {} ", m);
            }
        }
    }

    /**
     * Each configured grounding provider is given the whole context after all operations are
     * defined, in the provider list's order.
     */
    public void defineClassGroundings(ParserContext ctx) {
        for (GroundingProvider gp : config.getGroundingProviders()) {
            log.debug("Parsing grounding annotations for provider {} ", gp.getGroundingType());
            gp.parseGrounding(ctx);
        }
    }


    /**
     * Creates a new context which holds information for parsing the annotations of the class.
     *
     * @param clazz  The class to parse.
     */
    public ParserContext parseAll(Class<?> clazz) {
        // Uses a newly created knowledge base as the base KB.
        return parseAll(clazz, OWLFactory.createKB());
    }

    public ParserContext parseAll(Class<?> clazz, OWLKnowledgeBase baseKB) {
        ParserContext ctx = new ParserContext(clazz, config, baseKB);

        // The phases below depend on each other: resolver prefixes, then imports, then the service
        // base and ontologies, then operations, then groundings.
        defineNamespaceInports(ctx.getEntityResolver(), ctx.getClazz());
        defineOWLSImports(ctx);
        defineServiceBase(ctx);
        defineOwlsOperations(ctx);
        defineClassGroundings(ctx);

        return ctx;
    }

    public static boolean isMethodServiceMethod(java.lang.reflect.Method method) {

        // The annotation lookup is made against the method's declaring class, not the class being
        // parsed.
        return null != AnnotationHelper.getMethodAnnotation(OwlsService.class,
                method.getDeclaringClass(),
                method);
    }


    /**
     * For a context, returns a list of methods of the context class which are service methods.
     * If no methods validly match the @OwlsService annotation, the empty list is returned.
     *
     * @param ctx The current state of the parser
     */

    public List<Method> getServiceMethods(ParserContext ctx) {
        // A LinkedList keeps the order in which getMethods returned the methods.
        List<Method> methods = new LinkedList<Method>();

        for (java.lang.reflect.Method m : ctx.getClazz().getMethods()) {
            if (isMethodServiceMethod(m)) {
                log.debug("adding method", m);
                methods.add(m);
            }
            else {
                log.debug("Ignoring method", m);
            }
        }
        return methods;
    }



    public static boolean validateURIPart(String name) {
        // Only whitespace is rejected: "get weather" fails, "getWeather" passes, and characters
        // such as '#' or '/' are not checked.
        return !name.matches(".*\\s.*");  //Not valid if it holds a whitespace character!
    }


    /*
    Parse out an operation description from the annotations.
    */
    public ParserContext.OpDesc defineOperation(ParserContext ctx, Method method) {
        // The op is created before its name is known and filled in below.
        ParserContext.OpDesc desc = ctx.createOp(method);

        String opName = AnnotationHelper.methodAnnotationValue(OwlsService.class,
                "name",
                String.class,
                ctx.getClazz(),
                method,
                "*");

        // Without an explicit name the Java method name is used.
        if (opName == null) {
            opName = method.getName();
        }
        if (opName.startsWith("#")) {
            // A single leading '#' is dropped, so "#getWeather" becomes "getWeather".
            opName = opName.replaceFirst("#", "");
        }

        if (!validateURIPart(opName)) {
            throw new OWLSBuilderException("Invalid service name : {}", opName);
        }

        desc.setName(opName);
        String label = AnnotationHelper.methodAnnotationValue(OwlsService.class,
                "label",
                String.class,
                ctx.getClazz(),
                method,
                "*");
        if (label != null) {
            desc.setLabel(label);
        }
        String processName = AnnotationHelper.methodAnnotationValue(OwlsService.class, "processName", String.class,
                ctx.getClazz(), method, "*");
        if (processName != null) {
            desc.setProcessURI(URI.create(ctx.getServiceBase() + "#" + processName.replaceFirst("^#", "")));
        }
        // The members of @OwlsProfile are named after the profile properties they set.
        for (OWLDataProperty prop : Arrays.asList(OWLS_1_2.Profile.serviceName, OWLS_1_2.Profile.textDescription)) {
            // Each non-null value is stored as a data value in the service KB, keyed by the
            // profile property.
            String value = AnnotationHelper.methodAnnotationValue(OwlsProfile.class, prop.getLocalName(), String.class,
                    ctx.getClazz(), method, "*");
            if (value != null) {
                desc.getProfileNFProperties().put(prop, ctx.getServiceKB().createDataValue(value));
            }
        }
        return desc;

    }

    /**
     * Defines the outputs for a particular method in the class
     */
    public void defineOutputs(ParserContext ctx, ParserContext.OpDesc op) {
        Method m = op.getJavaMethod();
        List<OwlsOutParam> outparams = AnnotationHelper.collateSingularPluralMethodAnnots(OwlsOutParam.class,
                OwlsOutParams.class,
                ctx.getClazz(),
                m);
        // rvcnt only grows, so generated names are out0, out1 and so on, skipping names already
        // present in pnames.
        int rvcnt = 0;
        String name;
        // Holds the names of outputs handled so far for this method; it only guards generated
        // names, e.g. an explicit "out0" earlier in the list makes the next unnamed output "out1".
        Set<String> pnames = new HashSet<String>();

        JavaMethodLoc javaloc = op.getJavaMethodLoc();
        // Each output's javaRoot expression is parsed relative to the method's return-value
        // location.
        RVLoc rvloc = javaloc.getRVLoc();

        for (OwlsOutParam param : outparams) {
            String paramName = AnnotationHelper.getAnnotationValue(param,
                    String.class,
                    "name",

                    "*");
            if (paramName == null) {
                while (pnames.contains(name = "out" + rvcnt)) {
                    ++rvcnt;
                }
                paramName = name;
            }
            pnames.add(paramName);

            String type = AnnotationHelper.getAnnotationValue(param,
                    String.class,
                    "owlType",
                    "*");
            OWLType owlType = null;
            JavaLoc rootLoc = jlHelper.parseJavaLoc(rvloc, param.javaRoot());

            // An OWL type is mandatory: a missing owlType and one the context cannot resolve both
            // abort with an exception.
            if (type != null) {
                owlType = ctx.resolveOwlType(type);
                if (owlType == null) {
                    throw new OWLSBuilderException("cannot resolve parameter type {} for {} ", type, paramName);
                }
            }
            else {
                throw new OWLSBuilderException("cannot resolve parameter type for {} ", paramName);
            }
//TODO Determine whether it's necessary to check if already have a parameter
            ParserContext.OpDesc.OwlsOutParamDesc desc = op.createOutput(paramName, owlType);
            // The root must be typed, since it becomes the parameter's Java location and is later
            // used as the Java end of a default binding.
            if (rootLoc instanceof TypedJavaLoc) {
                desc.setJavaLoc((TypedJavaLoc) rootLoc);
            }
            else {
                throw new OWLSBuilderException("can't bind root of paramter {} to {} as the target is not typed", paramName, rootLoc);
            }
            OwlsBinding[] bindings = param.bindings();
            OWLParamLoc ploc = desc.getOwlLoc();

            // Every inline binding is resolved relative to this output's OWL location and its Java
            // root.
            for (OwlsBinding binding : bindings) {
                JavaContextBinding jcb = mapContextBinding(ctx, ploc, binding, rootLoc);
                desc.addBinding(jcb);
            }
        }


    }

    /**
     * Shared by every call on this Parser instance for parsing Java and service location
     * expressions.
     */
    JavaLocHelper jlHelper = new JavaLocHelper();
    SvcLocHelper svcHelper = new SvcLocHelper();

    /**
     * Resolves one binding: 'from' is parsed relative to javaRoot and 'to' relative to svcRoot,
     * and an omitted side binds the root itself. Both resolved ends must be typed locations,
     * otherwise an OWLSBuilderException is thrown.
     */
    public JavaContextBinding mapContextBinding(ParserContext ctx, OWLLoc svcRoot, OwlsBinding binding, JavaLoc javaRoot) {
        log.debug("building mappings for {} in {}", binding, javaRoot);
        String javaCtx = AnnotationHelper.getAnnotationValue(binding, String.class, "from", "*");
        JavaLoc javaLoc = null;

        if (javaCtx == null) {
            javaLoc = javaRoot;
        }
        else {
            javaLoc = jlHelper.parseJavaLoc(javaRoot, javaCtx);
        }

        String svcCtx = AnnotationHelper.getAnnotationValue(binding, String.class, "to", "*");
        OWLLoc svcLoc = null;

        if (null == svcCtx) {
            svcLoc = svcRoot;
        }
        else {
            svcLoc = svcHelper.parseSvcLoc(ctx, svcRoot, svcCtx);
        }

        if (!(javaLoc instanceof TypedJavaLoc)) {
            throw new OWLSBuilderException("can't bind to java location {} as it is not typed", javaLoc);
        }
        if (!(svcLoc instanceof TypedOWLLoc)) {
            throw new OWLSBuilderException("can't bind to OWL location {} as it is not typed", svcLoc);
        }

        JavaContextBinding jcb = new JavaContextBinding();

        jcb.setJavaLocation((TypedJavaLoc) javaLoc);
        jcb.setOwlsLocation((TypedOWLLoc) svcLoc);

        return jcb;
    }


    /**
     * Parses an inline parameter annotation and creates the corresponding input in the operation.
     *
     * @param ctx        The context
     * @param annotation The OwlsInParam to process.
     * @param op         the op desc to create the paramt in
     * @param curLoc     the current location in the java model which this parse is with respect to
     * @throws OWLSBuilderException on error
     */
    public ParserContext.OpDesc.OwlsInParamDesc defineInParam(ParserContext ctx, OwlsInParam annotation,
                                                              ParserContext.OpDesc op, JavaParamLoc curLoc) {
        String paramName = AnnotationHelper.getAnnotationValue(annotation, String.class, "name", "*");
        int incnt = 0;
        String name;

        if (paramName == null) {
            // Generated input names are checked against the op's parameter map, keyed by service
            // base + "#" + name; e.g. with ...Weather#in0 already present the next unnamed input
            // becomes in1.
            while (op.getParamMap().containsKey(URI.create(ctx.getServiceBase() + "#" + (name = "in" + incnt)))) {
                ++incnt;
            }
            paramName = name;
        }

        String type = AnnotationHelper.getAnnotationValue(annotation, String.class, "owlType", "*");
        OWLType owlType = null;
        // The javaRoot expression is parsed relative to the Java parameter, so bindings of this
        // input are resolved from there.
        JavaLoc rootLoc = jlHelper.parseJavaLoc(curLoc, annotation.javaRoot());

        if (type != null) {
            owlType = ctx.resolveOwlType(type);
            if (owlType == null) {
                throw new OWLSBuilderException("cannot resolve parameter type {} for {} ", type, paramName);
            }
        }
        else {
            throw new OWLSBuilderException("cannot resolve parameter type for {} ", paramName);
        }

//TODO Determine whether it's necessary to check if already have a parameter
        ParserContext.OpDesc.OwlsInParamDesc desc = op.createInput(paramName, owlType);
        OwlsBinding[] bindings = annotation.bindings();
        OWLParamLoc ploc = desc.getOwlLoc();

        for (OwlsBinding binding : bindings) {
            JavaContextBinding jcb = mapContextBinding(ctx, ploc, binding, rootLoc);
            desc.addBinding(jcb);
        }

        // The input's own Java location is the whole Java parameter, not rootLoc, so a default
        // binding maps the parameter itself.
        desc.setJavaLoc(curLoc);

        return desc;
    }


    public void defineInputs(ParserContext ctx, ParserContext.OpDesc op) {
        Method m = op.getJavaMethod();

        List<OwlsInParam> inParams = AnnotationHelper.collateSingularPluralMethodAnnots(OwlsInParam.class,
                OwlsInParams.class,
                ctx.getClazz(),
                m);

        //For each parameter, collate the inline bindings with the bindings in the hierarchy.
        JavaMethodLoc javaloc = op.getJavaMethodLoc();

        // Each Java parameter is handled by index and may carry zero, one or several input
        // annotations, each producing a separate input.
        for (int i = 0; i < m.getParameterTypes().length; ++i) {
            JavaParamLoc javaParamLoc = javaloc.getParamLoc(i);
            List<OwlsInParam> argParams = AnnotationHelper.collateSingularPluralMethodParamaterAnnots(OwlsInParam.class,
                    OwlsInParams.class,
                    ctx.getClazz(),
                    m,
                    i);

            for (OwlsInParam inp : argParams) {
                defineInParam(ctx, inp, op, javaParamLoc);
            }
        }
    }

    public void defineAdditionalMappings(ParserContext ctx, ParserContext.OpDesc op) {

        // Method-level bindings are looked up against the method's declaring class, and resolved
        // against a location for the whole operation and the whole Java method.
        List<OwlsBinding> bindings = AnnotationHelper.collateSingularPluralMethodAnnots(OwlsBinding.class,
                OwlsBindings.class,
                op.getJavaMethod().getDeclaringClass(),
                op.getJavaMethod());
        OWLSSvcLoc svcloc = new OWLSSvcLoc(op);
        JavaMethodLoc javaLoc = op.getJavaMethodLoc();
        for (OwlsBinding binding : bindings) {
            JavaContextBinding jcb = mapContextBinding(ctx, svcloc, binding, javaLoc);
            // The OWL end decides which parameter owns the binding; a 'to' expression that does
            // not lead into any parameter aborts with InvalidLocationExpression quoting it.
            ParserContext.OpDesc.OwlsParamDesc pd = svcHelper.getRootParameter(jcb.getOwlLocation());

            if (pd != null) {
                pd.addBinding(jcb);
            }
            else {
                throw new InvalidLocationExpression("Service location {} in outer binding does not map to a parameter", binding.to());
            }
        }
    }

    public void defineDefaultMappings(ParserContext ctx, ParserContext.OpDesc op) {
        // Any parameter with no binding at this point gets one mapping its Java location straight
        // to its OWL location; parameters that already have bindings are left as they are.
        for (ParserContext.OpDesc.OwlsParamDesc param : op.getParamMap().values()) {
            if (param.getBindings().isEmpty()) {
                JavaContextBinding jcb = new JavaContextBinding();
                jcb.setJavaLocation(param.getJavaLoc());
                jcb.setOwlsLocation(param.getOwlLoc());

                param.getBindings().add(jcb);
            }
        }
    }


    /**
     * Used before any other parsing phase. Takes the context, and populates the namespace. Makes it suitable for parsing in the context.
     */
    public void defineNamespaceInports(ParserContext ctx) {
        // Delegates to the static variant using the context's resolver and class.
        defineNamespaceInports(ctx.getEntityResolver(), ctx.getClazz());
    }


    /**
     * The parser builds CommonTree nodes through this adaptor.
     */
    static final TreeAdaptor adaptor = new CommonTreeAdaptor() {
        public Object create(Token payload) {
            return new CommonTree(payload);
        }
    };


    public void defineLocals(ParserContext ctx, ParserContext.OpDesc op) {

        List<OwlsLocal> locals = AnnotationHelper.collateSingularPluralMethodAnnots(OwlsLocal.class,
                OwlsLocals.class,
                ctx.getClazz(),
                op.getJavaMethod());

        for (OwlsLocal local : locals) {
            // Each local becomes a Loc in the service ontology with the fragment URI "#name"; the
            // casts below assume createLoc returns a Local.
            Loc loc = ctx.getServiceOntology().createLoc(URI.create("#" + local.name()));
            String paramType = local.type();

            // A type starting with an entity reference such as "&xsd;string" has its entity name
            // (here "xsd") looked up in the resolver and the reference replaced by the resolved
            // URI text, followed by "string".
            if (paramType.matches("^&.*;.*")) {
                int end = paramType.indexOf(';');
                String entityName = paramType.substring(1, end);

                String resolvedURI = null;
                try {
                    // An unknown entity makes getURI's result null, and the resulting
                    // NullPointerException is reported as an invalid local variable.
                    resolvedURI = ctx.getEntityResolver().getURI(entityName).toString();
                }
                catch (NullPointerException e) {
                    throw new OWLSBuilderException("Invalid local variable '" + local.name() + "'.");
                }

                paramType = paramType.replaceFirst("^&.*;", resolvedURI);
            }

            ((Local) loc).setParamType(
                    ctx.getServiceKB().getType(
                            URI.create(paramType)));

            // The local is registered in the context under its annotation name after its type is
            // set.
            ctx.createLocalVariable(local.name(), (Local) loc);
        }

    }


    public void definePreconditions(ParserContext ctx, ParserContext.OpDesc op) {
        OwlsPreconditions preconditions =
                AnnotationHelper.getMethodAnnotation(OwlsPreconditions.class, ctx.getClazz(), op.getJavaMethod());

        // Methods without @OwlsPreconditions have no preconditions and are left unchanged.
        if (preconditions == null)
            return;

        String[] expressions = preconditions.value();

        int i = 0;
        for (String expr : expressions) {
            // i is 1-based, so a failure in the second expression reports "Could not parse
            // precondition 2.".
            i++;
            OWLSBuilderPreconditionsLexer lex = new OWLSBuilderPreconditionsLexer(
                    new ANTLRStringStream(expr)
            );

            CommonTokenStream tokens = new CommonTokenStream(lex);
            OWLSBuilderPreconditionsParser parser = new OWLSBuilderPreconditionsParser(tokens);

            parser.setTreeAdaptor(adaptor);
            CommonTree tree = null;

            // A RecognitionException is only printed; the null tree left behind triggers the
            // exception below.
            try {
                OWLSBuilderPreconditionsParser.prog_return ret = parser.prog();
                tree = ret.getTree();
            }
            catch (RecognitionException e) {
                e.printStackTrace();
            }

            if (tree == null)
                throw new OWLSBuilderException("Could not parse precondition " +
                        i + ".");

            // Each parsed tree is stored on the op as a raw CommonTree, in annotation order.
            op.addRawPrecondition(tree);
        }
    }

    // debugging stuffs
    public static void printTree(CommonTree t, int indent) {
        // Prints only the children of t, depth first, three spaces per level; a root with children
        // A (child C) and B at indent 0 prints "A", "   C", "B". StringBuffer(indent) sets only
        // the initial capacity.
        if (t != null) {
            StringBuffer sb = new StringBuffer(indent);
            for (int i = 0; i < indent; i++)
                sb = sb.append("   ");
            for (int i = 0; i < t.getChildCount(); i++) {
                System.out.println(sb.toString() + t.getChild(i).toString());
                printTree((CommonTree) t.getChild(i), indent + 1);
            }
        }
    }


    public void defineResults(ParserContext ctx, ParserContext.OpDesc op) {
        List<OwlsResult> results = AnnotationHelper.collateSingularPluralMethodAnnots(OwlsResult.class,
                OwlsResults.class,
                ctx.getClazz(),
                op.getJavaMethod());

        for (OwlsResult result : results) {

            // Every name listed in outputs becomes a synthetic output on the op before the
            // result's expressions are parsed.
            for (String output : result.outputs()) {
                op.addSyntheticOutput(output);
            }

            // The result description is an inner-class instance bound to ctx and is appended to
            // the op's results before its effect and condition are parsed.
            ParserContext.OwlsResultDesc desc = ctx.new OwlsResultDesc();
            op.getResults().add(desc);

            OWLSBuilderPreconditionsLexer lex = new OWLSBuilderPreconditionsLexer(
                    new ANTLRStringStream(result.effect())
            );

            CommonTokenStream tokens = new CommonTokenStream(lex);
            OWLSBuilderPreconditionsParser parser = new OWLSBuilderPreconditionsParser(tokens);

            parser.setTreeAdaptor(adaptor);
            CommonTree tree = null;

            try {
                OWLSBuilderPreconditionsParser.prog_return ret = parser.prog();
                tree = ret.getTree();
            }
            catch (RecognitionException e) {
                e.printStackTrace();
            }

            if (tree == null)
                throw new OWLSBuilderException("Could not parse result effect '" +
                        result.effect() + "'.");

            desc.setRawEffect(tree);

            // A fresh lexer, token stream and parser are built for the condition; the effect's
            // parser is not reused for a new input.
            lex = new OWLSBuilderPreconditionsLexer(
                    new ANTLRStringStream(result.condition())
            );

            tokens = new CommonTokenStream(lex);
            parser = new OWLSBuilderPreconditionsParser(tokens);

            parser.setTreeAdaptor(adaptor);
            tree = null;

            try {
                OWLSBuilderPreconditionsParser.prog_return ret = parser.prog();
                tree = ret.getTree();
            }
            catch (RecognitionException e) {
                e.printStackTrace();
            }

            if (tree == null)
                throw new OWLSBuilderException("Could not parse resultcondition '" +
                        result.condition() + "'.");

            desc.setRawCondition(tree);

            // The result's vars are stored as given, next to the raw effect and condition trees.
            desc.setResultVars(result.vars());
        }
    }
}
