/*
 * Holds the per-class state for turning an annotated Java class into OWL-S service descriptions,
 * and resolves OWL names against the service knowledge base and a default ontology. createOp
 * registers one OpDesc per Java Method, and each OpDesc gathers inputs, outputs, preconditions,
 * results and non-functional property maps. When no service, profile or process URI is set, each
 * is derived from the shared service base and the operation name. Local variable names and built
 * result variable names share one list, so a name can be declared only once across both. The inner
 * classes are non-static, so they read the enclosing context's serviceBase and variable list, and
 * serviceBase must therefore be set before any parameter is created.
 */
package edu.fensarel.owlsbuilder;

import edu.fensarel.owlsannotations.OwlsResultVar;
import edu.fensarel.owlsbuilder.javamodel.JavaMethodLoc;
import edu.fensarel.owlsbuilder.javamodel.TypedJavaLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLParamLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLSSvcLoc;
import edu.fensarel.owlsbuilder.owlmodel.OwlResolver;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.tree.CommonTree;
import org.mindswap.owl.OWLDataValue;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLObject;
import org.mindswap.owl.OWLOntology;
import org.mindswap.owl.OWLProperty;
import org.mindswap.owl.OWLType;
import org.mindswap.owl.OWLValue;
import org.mindswap.owls.process.variable.Local;
import org.mindswap.owls.process.variable.ResultVar;
import org.mindswap.swrl.SWRLDataVariable;
import org.mindswap.swrl.SWRLIndividualVariable;
import org.mindswap.utils.URIUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParserContext implements OwlResolver {
	/**
	 * The context only stores this map; callers choose its keys and must cast its untyped values.
	 */
	Map<String, Object> groundingContexts = new HashMap<String, Object>();
	public Configuration getConfig() {
		return config;
	}

	public void setConfig(Configuration config) {
		this.config = config;
	}

	Configuration config;

	public Map<String, Object> getGroundingContexts() {
		return groundingContexts;
	}

	public void setGroundingContexts(Map<String, Object> groundingContexts) {
		this.groundingContexts = groundingContexts;
	}

	/**
	 * Set only by the constructor; getKB, resolveOwlType and resolveOWLProperty all look names up
	 * in it.
	 */
	OWLKnowledgeBase serviceKB;

	public ParserContext(Class<?> annotatedclazz, Configuration config, OWLKnowledgeBase svcKb) {
		this.clazz = annotatedclazz;
		this.config = config;
		this.serviceKB = svcKb;
	}

	Class<?> clazz;

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public OWLKnowledgeBase getServiceKB() {
		return serviceKB;
	}

	Set<OWLOntology> importOntologies = new HashSet<OWLOntology>();

	public Set<OWLOntology> getImportOntologies() {
		return importOntologies;
	}

	/**
	 * Applied to every name passed to resolveOWLName before that name is tested for a scheme.
	 */
	EntityResolver entityResolver = new EntityResolver();
	/**
	 * Its URI is the namespace for unqualified names, so it must be set before resolveOWLName sees
	 * such a name.
	 */
	OWLOntology defaultOntology;

	public OWLOntology getDefaultOntology() {
		return defaultOntology;
	}

	public void setDefaultOntology(OWLOntology defaultOntology) {
		this.defaultOntology = defaultOntology;
	}

	public URI getServiceBase() {
		return serviceBase;
	}

	public void setServiceBase(URI serviceBase) {
		this.serviceBase = serviceBase;
	}

	URI serviceBase;
	/**
	 * Filled by createVariable and emptied by clearVariables; these names are not added to
	 * allVariables, so they never take part in clash checks.
	 */
	HashMap<String, URI> variables = new HashMap<String, URI>();
	/**
	 * Keys carry a leading "#": a variable created as "x" is found with
	 * getLocalVariableByName("#x"), not with "x".
	 */
	HashMap<String, Local> localVariables = new HashMap<String, Local>();
	/**
	 * Bare names from createLocalVariable and addBuiltResultVar, used only for clash detection;
	 * contains is a linear scan.
	 */
	List<String> allVariables = new LinkedList<String>();
	
	
	/**
	 * One OpDesc per Method; calling createOp again with the same method replaces the earlier
	 * entry.
	 */
	Map<Method, OpDesc> opByMethod = new HashMap<Method, OpDesc>();
	Logger log = LoggerFactory.getLogger(ParserContext.class);  

	/**
	 * Returns the live values view in HashMap order, not in method declaration order.
	 */
	public Collection<OpDesc> getOps(){
		return this.opByMethod.values();
	}
	
	public OpDesc getOpByMethod(Method m){
		return this.opByMethod.get(m);
	}
	
	public URI getVariableByName(String name){
		return this.variables.get(name);
	}
	
	public Local getLocalVariableByName(String name){
		return this.localVariables.get(name);
	}
	

	public HashMap<String, Local> getLocalVariables() {
		return localVariables;
	}
	
	public void createVariable(String name, URI uri){
		this.variables.put(name, uri);
	}
	
	/**
	 * The clash check uses the bare name while storage uses "#"+name; on a clash nothing is stored
	 * and OWLSBuilderException is thrown, including when the name is already a result variable.
	 */
	public void createLocalVariable(String name, Local var){
		if(!this.variableExists(name)){
			this.localVariables.put("#"+name, var);
			this.allVariables.add(name);
		}
		else{
			throw new OWLSBuilderException("Variable name clash '"+name+"'.");
		}
	}
	
	/**
	 * Checks only allVariables, so names registered through createVariable are never reported
	 * here.
	 */
	public boolean variableExists(String name){
		if( this.allVariables.contains(name)){
			return true;
		}
		return false;
	}
	
	/**
	 * Small expression class used in preconditions/effects in compilation
	 * 
	 */
	public class OwlsSWRLExpression {
		private SWRLExpressionPart head = new SWRLExpressionHead();
		private SWRLExpressionPart body = new SWRLExpressionBody();
		
		/**
		 * Both fields feed only toString.
		 */
		private String origString = "";
		private int number = 0;
		public SWRLExpressionPart getHead() {
			return head;
		}
		public SWRLExpressionPart getBody() {
			return body;
		}
		
		public void setOrigString(String origString, int number) {
			this.origString = origString;
			this.number = number;
		}

		/**
		 * Example: number 2, original text "a(x)" and one head predicate give "Orig (2): a(x)",
		 * then "Head:" with the indented predicate, then an empty "Body:" section.
		 */
		public String toString(){
			String output = "";
			List<SWRLPredicate> head= this.getHead().getPredicateList();
			List<SWRLPredicate > body = this.getBody().getPredicateList();
			
			output+= "Orig ("+this.number+"): " + this.origString + "\n";
			output+= "Head:\n";
			for( SWRLPredicate p : head){
				output+= "   " + p.toString() + "\n";
			}
			output+= "Body:\n";
			for( SWRLPredicate p : body){
				output+= "   " + p.toString() + "\n";
			}
			return output;
		}
	}
	
	
	/**
	 * Pairs the raw parse trees of a result's condition and effect with its annotation result
	 * variables, and keeps the ResultVar objects built from them, keyed by name.
	 */
	public class OwlsResultDesc extends OwlsSWRLExpression{
		OwlsResultVar[] resultVars;
		CommonTree rawCondition;
		CommonTree rawEffect;
		HashMap<String, ResultVar> builtResultVars = new HashMap<String, ResultVar>();
		
		public OwlsResultDesc(){
			
		}
		public ResultVar getResultVarByName(String name){
			return this.builtResultVars.get(name);
		}
		
		/**
		 * Registers the name in the enclosing context's shared list, so it clashes with any local
		 * variable and with result variables of any other result or operation in the same context;
		 * on a clash it throws and stores nothing.
		 */
		public void addBuiltResultVar(String name, ResultVar resultVar){
			if(!variableExists(name)){
	
				ParserContext.this.allVariables.add(name);
				
				builtResultVars.put(name, resultVar);
			}
			else{
				throw new OWLSBuilderException("Variable name clash '"+name+"'.");
			}
		}
		
		public CommonTree getRawCondition() {
			return rawCondition;
		}
		public void setRawCondition(CommonTree rawCondition) {
			this.rawCondition = rawCondition;
		}
		public CommonTree getRawEffect() {
			return rawEffect;
		}
		public void setRawEffect(CommonTree rawEffect) {
			this.rawEffect = rawEffect;
		}
		public void setResultVars(OwlsResultVar[] resultVars) {
			this.resultVars = resultVars;
		}
		public OwlsResultVar[] getResultVars(){
			return resultVars;
		}
		
	}
	
	public class OwlsPreconditionDesc extends OwlsSWRLExpression {
		
		public OwlsPreconditionDesc(){
			
		}
	}
	
	
	/**
	 * The head and body subclasses add no members; only the type tells the two parts apart.
	 */
	public class SWRLExpressionPart {
		private List<SWRLPredicate> predicateList = new LinkedList<SWRLPredicate>();
		public List<SWRLPredicate> getPredicateList() {
			return predicateList;
		}
	}
	public class SWRLExpressionHead extends SWRLExpressionPart {
	}
	
	public class SWRLExpressionBody extends SWRLExpressionPart {
	}
	
	public class SWRLPredicate {
		// namespace of term
		private String namespace;		
		// OWL atom
		private String atom;
		// arguments to atom
		private ArrayList<OWLObject> arguments = new ArrayList<OWLObject>();
		
		public void setNamespace(String namespace) {
			this.namespace = namespace;
		}
		public String getNamespace() {
			return namespace;
		}
		public void setAtom(String atom) {
			this.atom = atom;
		}
		public String getAtom() {
			return atom;
		}
		public ArrayList<OWLObject> getArguments() {
			return arguments;
		}
		
		/**
		 * The branches are tested in order and the first match sets the tag; an argument matching
		 * none of them appends "ukn" with no trailing space.
		 */
		public String toString(){
			String args = "";
			Iterator iterator = arguments.iterator();
			while(iterator.hasNext()){
				Object arg = iterator.next();
				if( arg instanceof OWLValue && ((OWLValue)arg).isDataValue()){
					args+= "(Val)"+((OWLDataValue)arg).getValue()+" ";
				}
				else if( arg instanceof SWRLIndividualVariable){
					args+= "(IVar)"+((SWRLIndividualVariable)arg).getName()+" ";
				}
				else if( arg instanceof SWRLDataVariable){
					args+= "(DVar)"+((SWRLDataVariable)arg).getName()+" ";
				}
				else if( arg instanceof OWLValue && ((OWLValue)arg).isIndividual()){
					args+= "(Ind)"+((OWLIndividual)arg).getURI().toString()+" ";
				}
				else{
					args+= "ukn";
				}
			}
			return "NS: "+namespace+ ", Atom: "+atom+", Args: "+args;
		}
	}
	
	/**
	 * Describes one operation bound to a Java method, together with its parameters, conditions,
	 * results and grounding data.
	 */
	public class OpDesc {
		URI uri;
		URI profileURI;
		URI processURI;
		OWLSSvcLoc owlsLoc;
		JavaMethodLoc javaLoc;
		
		/**
		 * Operation label.
		 */
		String label;
		String name;
		/**
		 * Java Method
		 */
		Method javaMethod;
		
		public class OwlsParamDesc{
			OWLParamLoc loc;
			public OwlsParamDesc(){
				// The location object receives this descriptor before its name and type are set,
				// and the call creates the operation's OWLSSvcLoc if that does not exist yet.
				this.loc = new OWLParamLoc(OpDesc.this.getOwlsLoc(), this);
			}
			public OpDesc getOpDesc(){
				return OpDesc.this;
			}
			public ParserContext getCtx(){
				return ParserContext.this;
			}
			public TypedJavaLoc getJavaLoc() {
				return javaLoc;
			}
			public void setJavaLoc(TypedJavaLoc javaParameter) {
				this.javaLoc = javaParameter;
			}

			TypedJavaLoc javaLoc;
			List<JavaContextBinding> bindings =new LinkedList<JavaContextBinding>();
			OWLType type;
			public void addBinding(JavaContextBinding jcb) {
				bindings.add(jcb);
			}
			public List<JavaContextBinding> getBindings() {
				return bindings;
			}
			public void setBindings(List<JavaContextBinding> bindings) {
				this.bindings = bindings;
			}
			String name;
			
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public OWLType getType() {
				return type;
			}
			public void setType(OWLType type) {
				this.type = type;
			}
			/**
			 * Recomputed on each call from serviceBase and name: base B and name "amount" give B +
			 * "#amount". A rename after registration changes this value but not the paramMap key.
			 */
			public URI getURI(){
				return URI.create(serviceBase.toString()+"#"+name);
			}
			public OWLParamLoc getOwlLoc() {
				return this.loc;
			}
		}
		
		/**
		 * Inputs and outputs together, in hash order of their URIs.
		 */
		public Collection<OwlsParamDesc> getParameters(){
			return this.paramMap.values();
		}
		
		
		public class OwlsInParamDesc extends OwlsParamDesc {
			public OwlsInParamDesc(){
				super();
			}
		}
		
		public class OwlsOutParamDesc extends OwlsParamDesc {
			public OwlsOutParamDesc(){
				super();
			}
		}


		public String toString(){
			return this.getName();
		}

		public ParserContext getCtx(){
			return ParserContext.this;
		}

		public void setProfileURI(URI profileURI) {
			this.profileURI = profileURI;
		}

		public void setProcessURI(URI processURI) {
			this.processURI = processURI;
		}

		/**
		 * When unset, the URI is derived fresh on every call: name "add" gives base + "#add".
		 * getProcessURI and getProfileURI append "Process" and "Profile" in the same way, giving
		 * base + "#addProcess" and base + "#addProfile".
		 */
		public URI getServiceUri() {
			if(this.uri == null){
				return URI.create(ParserContext.this.getServiceBase()+"#"+this.name);
			}
			return this.uri;
		}
        
		public URI getProcessURI() {
			if(this.processURI == null){
				return URI.create(ParserContext.this.getServiceBase()+"#"+this.name+"Process");
			}
			return this.processURI;
		}


		/**
		 * Created on first use and then cached, so every parameter of this operation shares one
		 * service location.
		 */
		public OWLSSvcLoc getOwlsLoc() {
			if (this.owlsLoc == null) {
				this.owlsLoc = new OWLSSvcLoc(this);
			}
			return this.owlsLoc;
		}

		/**
		 * Cached after the first call, so a later setJavaMethod does not change the returned
		 * location.
		 */
		public JavaMethodLoc getJavaMethodLoc() {
			if(this.javaLoc == null){
				this.javaLoc = new JavaMethodLoc(this.getJavaMethod());
			}
			return this.javaLoc;
		}

		public void setServiceUri(URI uri) {
			this.uri = uri;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public Method getJavaMethod() {
			return javaMethod;
		}

		public void setJavaMethod(Method javaMethod) {
			this.javaMethod = javaMethod;
		}

		public Map<OWLProperty, OWLValue> getServiceNFProperties() {
			return serviceNFProperties;
		}

		public Map<URI, OwlsParamDesc> getParamMap() {
			return paramMap;
		}

		public void setParamMap(Map<URI, OwlsParamDesc> paramMap) {
			this.paramMap = paramMap;
		}

		public List<OwlsParamDesc> getInputs() {
			return inputs;
		}

		public void setInputs(List<OwlsParamDesc> inputs) {
			this.inputs = inputs;
		}

		public List<OwlsParamDesc> getOutputs() {
			return outputs;
		}

		public void setOutputs(List<OwlsParamDesc> outputs) {
			this.outputs = outputs;
		}


		public List<OwlsPreconditionDesc> getPreconditions(){
			return this.preconditions;
		}
		
		public List<SWRLPredicate> getPreconditionsAsPredicates(){
			
			return null;
		}
		
		public void setPreconditions(List<OwlsPreconditionDesc> preconditions) {
			this.preconditions = preconditions;
		}

		public List<OwlsResultDesc> getResults() {
			return results;
		}

		public void setResults(List<OwlsResultDesc> results) {
			this.results = results;
		}

		/**
		 * Separate non-functional property maps for the service, profile and process descriptions;
		 * each starts empty.
		 */
		Map<OWLProperty,OWLValue> serviceNFProperties = new HashMap<OWLProperty,OWLValue>();
		Map<OWLProperty,OWLValue> profileNFProperties= new HashMap<OWLProperty,OWLValue>();
		Map<OWLProperty,OWLValue> processNFProperties = new HashMap<OWLProperty,OWLValue>();

		public Map<OWLProperty, OWLValue> getProfileNFProperties() {
			return profileNFProperties;
		}

		public Map<OWLProperty, OWLValue> getProcessNFProperties() {
			return processNFProperties;
		}
	
		/**
		 * Keyed by parameter URI and shared by inputs and outputs, so an input and an output with
		 * the same name clash.
		 */
		Map<URI, OwlsParamDesc> paramMap = new HashMap<URI, OwlsParamDesc>();
		Map<String,Object> groundingDescs = new HashMap<String,Object>();
		public Map<String, Object> getGroundingDescs() {
			return groundingDescs;
		}
		public void setGroundingDescs(Map<String, Object> groundingDescs) {
			this.groundingDescs = groundingDescs;
		}
		List<OwlsParamDesc> inputs = new LinkedList<OwlsParamDesc> ();
		List<OwlsParamDesc> outputs = new LinkedList<OwlsParamDesc> ();
		List<OwlsPreconditionDesc> preconditions = new LinkedList<OwlsPreconditionDesc> ();
		List<OwlsResultDesc> results = new LinkedList<OwlsResultDesc> ();
		List<CommonTree> rawPreconditions = new LinkedList<CommonTree>();
		/**
		 * Plain names only; no parameter descriptor or URI is created for them.
		 */
		List<String> syntheticOutputs = new LinkedList<String>();
		public void addSyntheticOutput(String output){
			syntheticOutputs.add(output);
		}
		public List<String> getSyntheticOutputs(){
			return syntheticOutputs;
		}
		
		public void addRawPrecondition(CommonTree tree){
			this.rawPreconditions.add(tree);
		}
		
		public List<CommonTree> getRawPreconditions(){
			return this.rawPreconditions;
		}
		
		
		/**
		 * The descriptor is appended to outputs before the duplicate check, so when
		 * OWLSBuilderException is thrown for a repeated name it remains in outputs but is not in
		 * paramMap.
		 */
		public OwlsOutParamDesc createOutput(String paramName, OWLType owlType){
			OwlsOutParamDesc desc = new OwlsOutParamDesc();
			desc.setName(paramName);
			desc.setType(owlType);
			outputs.add(desc);
			if(null != paramMap.get(desc.getURI())){
				throw new OWLSBuilderException("Duplicate Parameter {}", paramName);
			}
			else{
				paramMap.put(desc.getURI(), desc);
			}
			return desc;
		}
		
		/**
		 * Same ordering as createOutput: on a duplicate name the new descriptor stays in inputs,
		 * and the exception leaves paramMap unchanged.
		 */
		public OwlsInParamDesc createInput(String paramName, OWLType owlType){
			OwlsInParamDesc desc = new OwlsInParamDesc();
			desc.setName(paramName);
			desc.setType(owlType);
			inputs.add(desc);
			if(null != paramMap.get(desc.getURI())){
				throw new OWLSBuilderException("Duplicate Parameter {}", paramName);
			}
			else{
				paramMap.put(desc.getURI(), desc);
			}
			return desc;
		}

	

		
		public URI getProfileURI() {
			if(this.profileURI == null){
				return URI.create(ParserContext.this.getServiceBase()+"#"+this.name+"Profile");
			}
			return this.profileURI;
		}

	}
	
	/**
	 * The returned OpDesc has only its method set; name, parameters and URIs are filled in by the
	 * caller.
	 */
	public OpDesc createOp(Method method){
		OpDesc op = new OpDesc();
		op.setJavaMethod(method);
		this.opByMethod.put(method, op);
		return op;
	}
	
	/**
	 * True only when the string parses and has a scheme: "ns:Thing" counts as qualified, while
	 * "Thing" or a string that fails to parse returns false.
	 */
	public static boolean isQualifiedName(String uripart){
		try{
			URI uri = URI.create(uripart);
			if(null == uri.getScheme())
				return false;
			else
				return true;
				
		}
		catch(Exception e){
			return false;
		}
	}

	@Override
	public OWLKnowledgeBase getKB() {
		return this.serviceKB;
	}
	
	/**
	 * The leading "#" test uses the raw input, while the scheme test uses the mapped string. With
	 * default ontology URI O, both "Person" and "#Person" resolve to O#Person, and an already
	 * qualified name is used as it stands.
	 */
	@Override
	public URI resolveOWLName(String type){
		String uriparsed = entityResolver.mapURIEntities(type);
		URI uri;
				
		if( type.startsWith("#")  || !isQualifiedName(uriparsed)){
			
			String localPart = uriparsed;
			if(!localPart.startsWith("#")){
				localPart = "#"+localPart;
			}
			//qualify with the default ontology's namespace
			uri = URIUtils.createURI(defaultOntology.getURI()+localPart);
		}
		else{
			uri = URIUtils.createURI(uriparsed) ;
		}
		return uri;
	}
	

	
	/**
	 * Returns whatever the knowledge base's getType gives for the resolved URI.
	 */
	public OWLType resolveOwlType(String type) {
		URI typeURI = resolveOWLName(type);
		log.debug("Resolving {} via {} to a type", typeURI, type);
		return this.getServiceKB().getType(typeURI);
	}
	
	public OWLProperty resolveOWLProperty(String prop){
		URI typeURI = resolveOWLName(prop);
		return this.serviceKB.getProperty(typeURI);
	}
	
	
	public EntityResolver getEntityResolver() {
		return this.entityResolver;
	}

	OWLOntology serviceOntology;
	public void setServiceOntology(OWLOntology serviceOntology) {
		this.serviceOntology  = serviceOntology;
		
	}

	public OWLOntology getServiceOntology(){
		return this.serviceOntology;
	}

	/**
	 * Clears only the name-to-URI map; local and result variable names stay registered for clash
	 * checks.
	 */
	public void clearVariables() {
		this.variables.clear();
	}

}
