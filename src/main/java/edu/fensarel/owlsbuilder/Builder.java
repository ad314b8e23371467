/*
 * Turns one parsed operation description into an OWL-S service in the context's service ontology.
 * buildService creates the service, atomic process, inputs, outputs and profile, and copies
 * non-functional properties through setOwlProperty. It then builds SWRL preconditions and results,
 * and finally asks each configured grounding provider to add its grounding. Precondition and
 * result text arrives as ANTLR trees, which recursiveSWRLWalk turns into SWRLPredicate lists
 * stored in the head or body of a per-expression store; the expression builder converts those
 * lists into conditions and effects. Variable names are registered in the shared ParserContext, so
 * repeated uses of a name reuse the URI recorded for it.
 */
package edu.fensarel.owlsbuilder;

import edu.fensarel.owlsannotations.OwlsResultVar;
import edu.fensarel.owlsbuilder.conditions.OWLSBuilderPreconditionsParser;
import edu.fensarel.owlsbuilder.conditions.SWRLExpressionBuilder;

import impl.owls.process.variable.ResultVarImpl;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.apache.commons.collections.ListUtils;
import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLDataProperty;
import org.mindswap.owl.OWLDataValue;
import org.mindswap.owl.OWLEntity;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLObjectProperty;
import org.mindswap.owl.OWLOntology;
import org.mindswap.owl.OWLProperty;
import org.mindswap.owl.OWLValue;
import org.mindswap.owls.expression.Condition;
import org.mindswap.owls.expression.Expression;
import org.mindswap.owls.process.AtomicProcess;
import org.mindswap.owls.process.Result;
import org.mindswap.owls.process.variable.Input;
import org.mindswap.owls.process.variable.Local;
import org.mindswap.owls.process.variable.Output;
import org.mindswap.owls.process.variable.ResultVar;
import org.mindswap.owls.profile.Profile;
import org.mindswap.owls.service.Service;
import org.mindswap.owls.vocabulary.OWLS_1_2;
import org.mindswap.swrl.SWRLDataVariable;
import org.mindswap.swrl.SWRLFactory;
import org.mindswap.swrl.SWRLIndividualVariable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Purpose: handle the supporting infrastructure for applying the builder and
 * generating the owl services, processes, profiles and groundings from the
 * parsed operation descriptions, using the Context for keeping track.
 */
public class Builder {

    /**
     * Holds the service ontology, variable tables and entity resolver; buildService hands this
     * same context to the expression builder and to every grounding provider.
     */
    ParserContext ctx;
    /**
     * Supplies the grounding providers that run at the end of buildService.
     */
    Configuration configuration;

    Logger log = LoggerFactory.getLogger(Builder.class);

    /**
     * Default constructor for the Builder class, taking the parser context
     * to create variables on.
     *
     * @param ctx    the context to create on
     * @param config configuration, supplying the grounding providers
     */
    public Builder(ParserContext ctx, Configuration config) {
        this.configuration = config;
        this.ctx = ctx;
    }

    /**
     * Get the ParserContext associated with this builder.
     *
     * @return the ParserContext
     */
    public ParserContext getCtx() {
        return ctx;
    }

    /**
     * Set the ParserContext associated with this builder.
     *
     * @param ctx the new ParserContext to use.
     */
    public void setCtx(ParserContext ctx) {
        this.ctx = ctx;
    }


    /**
     * Attaches value to object under prop's URI only when the kinds match: an object property
     * takes an individual, and a data property takes a data value. Any other pairing, such as an
     * object property with a data value, throws OWLSBuilderException and writes nothing.
     */
    public void setOwlProperty(OWLIndividual object, OWLProperty prop, OWLValue value) {
        log.debug("adding property {} : {}  to {} ", prop, value, object);
        if (prop instanceof OWLObjectProperty && value instanceof OWLIndividual) {
            object.setProperty(prop.getURI(), (OWLIndividual) value);
        } else if (prop instanceof OWLDataProperty && value instanceof OWLDataValue) {
            object.setProperty(prop.getURI(), (OWLDataValue) value);
        } else {
            throw new OWLSBuilderException("Could not set propery {} to {} on {}: Object/Data property inconsistency", prop, value, object);
        }
    }


    /**
     * Recurse through the ANTLR parse tree, generating a SWRL predicate
     * description object for each predicate, and filling in arguments for the
     * predicate. Each variable is created if it doesn't exist yet, and found
     * by URI if it does, which allows multiple usages of the same variable in
     * different places.
     *
     * @param ctx             the context to push namespace information to
     * @param t               the tree to recurse on
     * @param desc            the predicate description we are filling in
     * @param head            whether this is a head recurse, or a body recurse
     * @param expressionStore the head/body store that collects the predicates
     * @param process         the process whose parameters may be referenced
     * @param isResult        if this is a result condition/expression
     */
    private void recursiveSWRLWalk(ParserContext ctx, CommonTree t, ParserContext.SWRLPredicate desc, boolean head,
                                   ParserContext.OwlsSWRLExpression expressionStore, AtomicProcess process, boolean isResult) {
        // These locals are shared by all loop iterations and switch cases, but each case assigns
        // what it reads before using it, so no value carries meaning from one child to the next.
        String name = null;
        OWLValue arg = null;
        URI var = null;
        Local localVar = null;
        ResultVar resultVar = null;

        // A null tree adds nothing; otherwise children are handled in tree order, so arguments are
        // appended to desc in the order they appear in the source.
        if (t != null) {
            for (int i = 0; i < t.getChildCount(); i++) {
                Tree child = t.getChild(i);

                switch (child.getType()) {
                    // Every literal number becomes a double data value, and non-numeric text makes
                    // Double.parseDouble throw NumberFormatException. A NUMBER node without
                    // exactly one child, or one reached with no current description (as at the top
                    // level of a walk), is rejected.
                    case OWLSBuilderPreconditionsParser.NUMBER: {
                        // number: assume that we are handling data quantities
                        if (child.getChildCount() == 1 && desc != null) {
                            //create a new data value
                            OWLDataValue value = ctx.getServiceOntology().createDataValue(Double.parseDouble(child.getChild(0).getText()));
                            desc.getArguments().add(value);
                        } else {
                            throw new OWLSBuilderException("Error parsing number!");
                        }
                        break;
                    }
                    // An unknown name gets the URI "#name" registered in the context, while a
                    // known name reuses its URI; either way a fresh SWRL variable object is built
                    // from that URI. For name "x" the argument URI is "#x".
                    case OWLSBuilderPreconditionsParser.IVAR: {
                        // individual variable: look it up in the parser context
                        if (child.getChildCount() == 1 && desc != null) {
                            name = child.getChild(0).getText();

                            var = ctx.getVariableByName(name);

                            //If we can't find it, create it.
                            SWRLIndividualVariable variable = null;
                            if (var == null) {
                                SWRLFactory.ISWRLFactory factory = SWRLFactory.createFactory(ctx.getServiceOntology());
                                var = URI.create("#" + name);
                                variable = factory.createIndividualVariable(var);
                                ctx.createVariable(name, var);
                            } else {
                                SWRLFactory.ISWRLFactory factory = SWRLFactory.createFactory(ctx.getServiceOntology());
                                variable = factory.createIndividualVariable(var);
                            }

                            // A local variable of the same name takes precedence over the SWRL
                            // variable as the argument.
                            localVar = ctx.getLocalVariableByName(name);
                            if (localVar != null) {
                                desc.getArguments().add(localVar);
                            } else {
                                desc.getArguments().add(variable);
                            }

                            // For result walks one more argument is appended: the result variable
                            // of that name from the result store, or else the SWRL variable again.
                            // The cast requires expressionStore to be an OwlsResultDesc whenever
                            // isResult is true, which holds for the calls in buildService.
                            if (isResult) {
                                // Should be a return expr
                                resultVar = ((ParserContext.OwlsResultDesc) expressionStore).getResultVarByName(name);
                                if (resultVar != null) {
                                    desc.getArguments().add(resultVar);
                                } else {
                                    desc.getArguments().add(variable);
                                }
                            }

                        } else {
                            throw new OWLSBuilderException("Error parsing individual variable!");
                        }
                        break;
                    }
                    // The first colon is stripped, so "swrlb:" becomes "swrlb"; a NAMESPACE node
                    // whose child count is not one is skipped without error.
                    case OWLSBuilderPreconditionsParser.NAMESPACE: {
                        // namespace: handle conversion to raw namespace prefix
                        if (child.getChildCount() == 1) {
                            if (desc != null) {
                                desc.setNamespace(child.getChild(0).getText().replaceFirst(":", ""));
                            } else {
                                throw new OWLSBuilderException("Shouldn't have null description!");
                            }
                        }
                        break;
                    }
                    // Each predicate gets its own description, filled by recursing into its
                    // subtree, and is appended only after that recursion returns: to the head list
                    // when head is true, otherwise to the body list. A predicate nested inside
                    // another is therefore appended before the one enclosing it.
                    case OWLSBuilderPreconditionsParser.PREDICATE: {
                        // predicate: recurse with a new predicate description

                        //add the predDesc to the head or body
                        ParserContext.SWRLPredicate predDesc = ctx.new SWRLPredicate();
                        recursiveSWRLWalk(ctx, (CommonTree) t.getChild(i), predDesc, head, expressionStore, process,
                                isResult);
                        if (head) {
                            expressionStore.getHead().getPredicateList().add(predDesc);
                        } else {
                            expressionStore.getBody().getPredicateList().add(predDesc);
                        }

                        break;
                    }
                    // Only the first apostrophe is removed from the atom text.
                    case OWLSBuilderPreconditionsParser.ATOM: {
                        // atom name
                        if (child.getChildCount() == 1 && desc != null) {
                            desc.setAtom(child.getChild(0).getText().replaceFirst("'", ""));
                        } else {
                            throw new OWLSBuilderException("Error parsing atom name!");
                        }
                        break;
                    }
                    // HEAD and BODY nodes switch the head flag for their subtree only and keep the
                    // current description, so one tree can feed both lists of the same store.
                    case OWLSBuilderPreconditionsParser.HEAD: {
                        //recurse into the subtree as head,
                        //pushing directly to the same predicate description.
                        recursiveSWRLWalk(ctx, (CommonTree) t.getChild(i), desc, true, expressionStore, process, isResult);
                        break;
                    }
                    case OWLSBuilderPreconditionsParser.BODY: {
                        //recurse into the subtree as body
                        recursiveSWRLWalk(ctx, (CommonTree) t.getChild(i), desc, false, expressionStore, process, isResult);
                        break;
                    }
                    case OWLSBuilderPreconditionsParser.NAME: {
                        // individual, class or local variable name
                        if (child.getChildCount() == 1 && desc != null) {
                            // Names are resolved in a fixed order: entity prefix substitution, the
                            // class argument of swrlb:isa, local variables, individuals already in
                            // the service ontology, process parameters, and finally a newly
                            // created individual.
                            String individualName = child.getChild(0).getText();

                            // URI prefix substitute
                            if (individualName.matches("^&.*;.*")) {
                                // For "&ex;Foo", end is 3 and entityName is "ex"; the leading
                                // "&ex;" is then replaced by the URI the entity resolver holds for
                                // "ex". If the resolver returns null for the prefix, toString
                                // throws NullPointerException, which is reported as an invalid
                                // individual name.
                                int end = individualName.indexOf(';');
                                String entityName = individualName.substring(1, end);

                                String resolvedURI = null;
                                try {
                                    resolvedURI = ctx.getEntityResolver().getURI(entityName).toString();
                                } catch (java.lang.NullPointerException e) {
                                    throw new OWLSBuilderException("Invalid individual name '" + individualName + "'.");
                                }
                                individualName = individualName.replaceFirst("^&.*;", resolvedURI);
                            }

                            // the second argument of the swrlb:isa builtin is a class
                            if (desc.getNamespace().equals("swrlb") && desc.getAtom().equals("isa") && desc.getArguments().size() == 1) {
                                // Here a swrlb:isa predicate already holds one argument, so this
                                // name is its second argument and must name an existing class in
                                // the service ontology. This test reads the namespace and atom set
                                // by earlier NAMESPACE and ATOM children. The break below leaves
                                // the switch, not the loop, so later children are still processed.
                                OWLClass tp = ctx.getServiceOntology().getClass(URI.create(individualName));
                                if (tp == null) {
                                    throw new OWLSBuilderException("Could not find OWL class '" + individualName + "'.");
                                }
                                desc.getArguments().add(tp);
                                break;
                            }

                            // check if locally defined first
                            localVar = ctx.getLocalVariableByName(individualName);
                            if (localVar != null) {
                                log.debug("Found local variable '" + individualName + "'.");
                                desc.getArguments().add(localVar);
                                break;
                            }

                            arg = ctx.getServiceOntology().getIndividual(URI.create(individualName));
                            if (arg == null) {
                                // Parameter URIs are compared in full, so a fragment name such as
                                // "#in" is prefixed with the service base before matching. Result
                                // walks may match outputs as well as inputs, while precondition
                                // walks see inputs only.
                                URI individualURI = null;

                                log.debug("Could not find individual '" + individualName + "', checking parameters.");
                                // check the parameters
                                if (individualName.startsWith("#")) {
                                    individualURI = URI.create(ctx.getServiceBase().toString() + individualName);
                                } else {
                                    individualURI = URI.create(individualName);
                                }
                                List<?> params = null;
                                if (isResult) {
                                    params = ListUtils.union(process.getOutputs(), process.getInputs());
                                } else {
                                    params = process.getInputs();
                                }
                                for (Object param : params) {
                                    if (param instanceof OWLIndividual) {
                                        if (((OWLIndividual) param).getURI().equals(individualURI)) {
                                            arg = (OWLIndividual) param;
                                            break;
                                        }
                                    }
                                }
                            }
                            // A name found nowhere becomes a new individual, created with no class
                            // and the name as its URI, so an unresolved name still yields an
                            // argument.
                            if (arg == null) {
                                // Can't find it anywhere, make our own then.
                                log.debug("Could not find individual '" + individualName + "', creating, and hoping.");
                                arg = ctx.getServiceOntology().createIndividual(null, URI.create(individualName));
                            }
                            desc.getArguments().add((OWLEntity) arg);

                        } else {
                            throw new OWLSBuilderException("Error parsing individual!");
                        }
                        break;
                    }
                    // A data variable node carries its text itself, with no child.
                    case OWLSBuilderPreconditionsParser.DVAR: {
                        // data variable
                        if (child.getChildCount() == 0 && desc != null) {
                            // Every "%" is stripped, so "%amount" gives the name "amount" and, if
                            // new, the URI "#amount". Resolution then follows the
                            // individual-variable case, but builds data variables.
                            name = child.getText().replaceAll("%", "");

                            var = ctx.getVariableByName(name);

                            //If we can't find it, create it.
                            SWRLDataVariable variable = null;
                            if (var == null) {
                                SWRLFactory.ISWRLFactory factory = SWRLFactory.createFactory(ctx.getServiceOntology());
                                var = URI.create("#" + name);
                                variable = factory.createDataVariable(var);
                                ctx.createVariable(name, var);
                            } else {
                                SWRLFactory.ISWRLFactory factory = SWRLFactory.createFactory(ctx.getServiceOntology());
                                variable = factory.createDataVariable(var);
                            }

                            localVar = ctx.getLocalVariableByName(name);
                            if (localVar != null) {
                                desc.getArguments().add(localVar);
                            } else {
                                desc.getArguments().add(variable);
                            }

                            if (isResult) {
                                // Should be a return expr
                                resultVar = ((ParserContext.OwlsResultDesc) expressionStore).getResultVarByName(name);
                                if (resultVar != null) {
                                    desc.getArguments().add(resultVar);
                                } else {
                                    desc.getArguments().add(variable);
                                }
                            }
                        } else {
                            throw new OWLSBuilderException("Error parsing data variable!");
                        }
                        break;
                    }
                    // Any other node is transparent: its children are walked with the same
                    // description and flags.
                    default: {
                        recursiveSWRLWalk(ctx, (CommonTree) t.getChild(i), desc, head, expressionStore, process, isResult);
                        break;
                    }
                }
            }
        }
    }


    /**
     * parsePreconditions should build up all the SWRL body elements for an
     * operation
     *
     * @param desc    the operation description whose raw preconditions are parsed
     * @param process the process the preconditions belong to
     */
    private void parsePreconditions(ParserContext.OpDesc desc, AtomicProcess process) {
        // Each raw tree is walked into its own store with no current description and head false,
        // so its predicates land in that store's body. The counter numbers preconditions from 1
        // for setOrigString. The list is handed to desc.setPreconditions, and buildService reads
        // it back right after this call.
        List<ParserContext.OwlsPreconditionDesc> preconditionDescs = new LinkedList<ParserContext.OwlsPreconditionDesc>();
        int i = 0;
        for (CommonTree tree : desc.getRawPreconditions()) {
            i++;
            ParserContext.OwlsPreconditionDesc expressionStore = ctx.new OwlsPreconditionDesc();
            recursiveSWRLWalk(ctx, tree, null, false, expressionStore, process, false);
            expressionStore.setOrigString("", i);
            preconditionDescs.add(expressionStore);
        }
        desc.setPreconditions(preconditionDescs);
    }


    /**
     * Create a result variable with the given URI in the given ontology.
     *
     * @param uri the URI of the result variable
     * @param ont the ontology to create it in
     * @return the new result variable
     */
    public ResultVar createResultVar(URI uri, OWLOntology ont) {
        // The variable is an instance of the OWL-S ResultVar class created in ont, wrapped in
        // ResultVarImpl.
        return new ResultVarImpl(ont.createInstance(OWLS_1_2.Process.ResultVar, uri));
    }


    /**
     * build a service model from the OpDesc Class.
     */
    public Service buildService(ParserContext.OpDesc desc) {
        log.debug("Building service description for op {}", desc);
        OWLOntology svcOnt = ctx.getServiceOntology();

        assert svcOnt != null;

        Service svc = null;

        // The service URI and each input and output URI must not already name an individual in the
        // service ontology. The service check runs before anything is created; an input or output
        // clash throws after the elements before it were created.
        OWLIndividual existingService = svcOnt.getIndividual(desc.getServiceUri());
        if (null != existingService) {
            throw new OWLSBuilderException("Duplicate service found with id {}", desc.getServiceUri());
        }
        svc = svcOnt.createService(desc.getServiceUri());
        if (desc.getLabel() != null) {
            svc.setLabel(desc.getLabel(), null);
        }
        svcOnt.addImports(ctx.getImportOntologies());
        AtomicProcess process = svcOnt.createAtomicProcess(desc.getProcessURI());

        // Inputs, then outputs, are created in descriptor order; each is typed from its descriptor
        // and attached to the process.
        for (ParserContext.OpDesc.OwlsParamDesc idesc : desc.getInputs()) {
            log.debug("Building input: {}", idesc);
            OWLIndividual existing = svcOnt.getIndividual(idesc.getURI());
            if (null != existing) {
                throw new OWLSBuilderException("Duplicate input for process {} found with id {}", desc.getServiceUri(), idesc);
            }
            Input input = svcOnt.createInput(idesc.getURI());
            input.setParamType(idesc.getType());
            process.addInput(input);
        }

        for (ParserContext.OpDesc.OwlsParamDesc odesc : desc.getOutputs()) {
            log.debug("Building output: {}", odesc);
            OWLIndividual existing = svcOnt.getIndividual(odesc.getURI());
            if (null != existing) {
                throw new OWLSBuilderException("Duplicate output for process {} found with id {}", desc.getServiceUri(), odesc);
            }
            Output output = svcOnt.createOutput(odesc.getURI());
            output.setParamType(odesc.getType());
            process.addOutput(output);
        }

        // The profile receives the process's inputs and outputs as they are at this point;
        // synthetic outputs added further down are not passed to it.
        Profile profile = svcOnt.createProfile(desc.getProfileURI());
        profile.setService(svc);
        profile.addInputs(process.getInputs());
        profile.addOutputs(process.getOutputs());
        // Non-functional properties are applied to the service, then the profile, then the
        // process; a property whose kind does not match its value stops the build with an
        // exception from setOwlProperty.
        for (Map.Entry<OWLProperty, OWLValue> entry : desc.getServiceNFProperties().entrySet()) {
            setOwlProperty(svc, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<OWLProperty, OWLValue> entry : desc.getProfileNFProperties().entrySet()) {
            setOwlProperty(profile, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<OWLProperty, OWLValue> entry : desc.getProcessNFProperties().entrySet()) {
            setOwlProperty(process, entry.getKey(), entry.getValue());
        }

        // Process, profile and service are linked to each other before any conditions, results or
        // groundings are built.
        process.setService(svc);
        svc.addProfile(profile);
        svc.setProcess(process);


        // One expression builder, sharing the context, serves all preconditions and results of
        // this service.
        SWRLExpressionBuilder expressionBuilder = new SWRLExpressionBuilder(ctx);

        // This call must come before the loop below, which reads the parsed predicates back
        // through desc.getPreconditions().
        parsePreconditions(desc, process);

        // Each precondition becomes its own SWRL condition, built from its body predicates, and
        // the context's variables are cleared before each build.
        for (ParserContext.OwlsPreconditionDesc precondition : desc.getPreconditions()) {
            ctx.clearVariables();

            List<ParserContext.SWRLPredicate> preds = precondition.getBody().getPredicateList();
            Condition.SWRL condition = expressionBuilder.buildCondition(preds);
            //TODO: embed original text for precondition in condition, then extract it

            process.addCondition(condition);
        }

        // Each synthetic output is created as "#name" in the service ontology and added to the
        // process only.
        for (String outputName : desc.getSyntheticOutputs()) {
            Output out = ctx.getServiceOntology().createOutput(URI.create("#" + outputName));
            process.addOutput(out);
        }

        ctx.clearVariables();

        // Each result gets a Result created with a null URI, which collects its result variables,
        // one effect and one condition before it is added to the process.
        for (ParserContext.OwlsResultDesc resultDesc : desc.getResults()) {

            // Main result
            Result result = svcOnt.createResult(null);


            // create the result vars first
            for (OwlsResultVar resultVarRaw : resultDesc.getResultVars()) {

                // Each declared variable becomes "#name", and its type has any entity prefix
                // resolved the same way as individual names: "&ex;T" becomes the URI held for "ex"
                // followed by "T". The variable is registered on resultDesc before the walks
                // below, which look result variables up by name on that same store.
                ResultVar resultVar = createResultVar(URI.create("#" + resultVarRaw.name()), svcOnt);

                // Set the type if in uri-style
                String paramType = resultVarRaw.type();
                if (paramType.matches("^&.*;.*")) {
                    int end = paramType.indexOf(';');
                    String entityName = paramType.substring(1, end);

                    String resolvedURI = null;
                    try {
                        resolvedURI = ctx.getEntityResolver().getURI(entityName).toString();
                    } catch (java.lang.NullPointerException e) {
                        throw new OWLSBuilderException("Invalid local variable '" + resultVarRaw.name() + "'.");
                    }
                    paramType = paramType.replaceFirst("^&.*;", resolvedURI);
                }

                resultVar.setParamType(ctx.getServiceOntology().getType(URI.create(paramType)));

                resultDesc.addBuiltResultVar(resultVarRaw.name(), resultVar);

                result.addResultVar(resultVar); // Inject and map
            }


            // The effect tree is walked with head true, so its predicates go to the store's head
            // list and become the effect expression.
            recursiveSWRLWalk(ctx, resultDesc.getRawEffect(), null, true, resultDesc, process, true);
            List<ParserContext.SWRLPredicate> expressionPreds = resultDesc.getHead().getPredicateList();
            Expression.SWRL expression = expressionBuilder.buildExpression(expressionPreds);
            result.addEffect(expression);


            // The condition tree is walked with head false into the body list of the same store,
            // where outputs and inputs are both resolvable as parameters.
            recursiveSWRLWalk(ctx, resultDesc.getRawCondition(), null, false, resultDesc, process, true);
            List<ParserContext.SWRLPredicate> conditionPreds = resultDesc.getBody().getPredicateList();
            Condition.SWRL condition = expressionBuilder.buildCondition(conditionPreds);
            result.addCondition(condition);
            process.addResult(result);
        }

        /* build grounding */
        for (GroundingProvider gp : configuration.getGroundingProviders()) {
            // Groundings are built last, once the process, profile and results are complete. The
            // providers come from a HashMap's values, so the order in which they run is not
            // defined.
            log.debug("Building grounding {} on service {}", gp.getGroundingType(), desc);
            gp.buildGrounding(ctx, desc, svc, svcOnt); // build & assoc grounding
        }
        return svc;
    }

    /**
     * Placeholder for building the underlying ontology model that binding
     * classes could use; currently returns null.
     */
    public OWLOntology buildUnderlyingOntology() {
        return null;
    }


}
