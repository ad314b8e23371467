package edu.fensarel.owlsbuilder.conditions;

import edu.fensarel.owlsbuilder.OWLSBuilderException;
import edu.fensarel.owlsbuilder.ParserContext;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLDataProperty;
import org.mindswap.owl.OWLDataValue;
import org.mindswap.owl.OWLFactory;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLObject;
import org.mindswap.owl.OWLObjectProperty;
import org.mindswap.owl.OWLValue;
import org.mindswap.owl.list.OWLList;
import org.mindswap.owls.expression.Condition;
import org.mindswap.owls.expression.Expression;
import org.mindswap.swrl.Atom;
import org.mindswap.swrl.SWRLDataObject;
import org.mindswap.swrl.SWRLFactory;

/**
 * Build an SWRL expression using the provided parser context, which supplies
 * the service ontology and resolves namespaces.
 */
public class SWRLExpressionBuilder
{
	private ParserContext ctx;

	/**
	 * Cover all the possible SWRL builtins
	 */
	private enum Builtins
	{
		// Generic operations for all datatypes
		add, subtract, multiply, divide, mod, pow,
		// Comparison operations
		equal, notEqual, lessThan, lessThanOrEqual, greaterThan,
		greaterThanOrEqual,
		// Atom operations
		sameIndividual, differentIndividuals, isa, NOVALUE;

		/**
		 * Return the built-in for the string recognised from the OWL-S.
		 */
		public static Builtins toBuiltin(String name)
		{
			// valueOf matches enum constant names exactly and is case-sensitive. Any unknown name,
			// or a null name, maps to NOVALUE. NOVALUE has no case in createSWRLBuiltin, so it
			// reaches the default branch and throws.
			try {
				return valueOf(name);
			}
			catch (Exception e) {
				return NOVALUE;
			}
		}
	}

	private SWRLFactory.ISWRLFactory factory;

	/**
	 * Create a new factory to produce SWRL Expressions and Conditions
	 */
	public SWRLExpressionBuilder(ParserContext ctx)
	{
		this.ctx = ctx;
		this.factory = SWRLFactory.createFactory(ctx.getServiceOntology());
	}

	/**
	 * Create and return an SWRL expression from the list of predicates.
	 */
	public Expression.SWRL buildExpression(List<ParserContext.SWRLPredicate> predicates)
	{
		Expression.SWRL expression = ctx.getServiceOntology().createSWRLExpression(null);
		expression.setBody(buildAtomList(predicates));
		return expression;
	}

	/**
	 * Create and return an SWRL condition from the list of predicates.
	 */
	public Condition.SWRL buildCondition(List<ParserContext.SWRLPredicate> predicates)
	{
		Condition.SWRL condition = ctx.getServiceOntology().createSWRLCondition(null);
		condition.setBody(buildAtomList(predicates));
		return condition;
	}


	/**
	 * Turn the predicates into a list of atoms: SWRL builtins, or object and
	 * data property atoms looked up in the service ontology.
	 */
	private OWLList<Atom> buildAtomList(List<ParserContext.SWRLPredicate> predicateList)
	{
		OWLList<Atom> body = factory.createList();

		// Atoms are appended in predicate order. A predicate outside the swrlb namespace with a
		// null atom adds nothing to the body.
		for (ParserContext.SWRLPredicate predicate : predicateList) {
			Object o = null;
			String namespace = predicate.getNamespace();
			// Builtins are recognised only under the literal prefix "swrlb". Any other prefix is
			// treated as a property atom.
			if (namespace != null && namespace.equals("swrlb")) {
				o = createSWRLBuiltin(predicate);
			}
			// It's an atom with potential individual arguments
			else if (predicate.getAtom() != null) {
				List<OWLObject> args = predicate.getArguments();
				if (args.size() != 2)
					throw new OWLSBuilderException("Can only use data/object " +
						"properties as atoms with two arguments.");

				// Create a combined knowledge base, using the loaded service ontology.
				// We can't determine whether some a property atom refers to an object
				// property or a data property from the namespace, so we search the full
				// taxonomy for it using the resolved namespace (or the service namespace,
				// if one was not provided in the atom).
				OWLKnowledgeBase combinedKnowledgeBase = OWLFactory.createKB();
				combinedKnowledgeBase.load(ctx.getServiceOntology(), true);

				// The property URI is the resolved namespace, or the service base when there is no
				// prefix, followed by "#" and the atom name. For example, a base ending in "/onto"
				// and atom "hasPrice" give ".../onto#hasPrice". The namespace must therefore not
				// already end in "#".
				String ns = null;
				if (namespace != null)
					ns = ctx.getEntityResolver().getURI(namespace).toString();

				// Object properties are tried first. A name defined as both an object and a data
				// property is always built as an object property atom.
				OWLObjectProperty objProp = combinedKnowledgeBase.getObjectProperty(
						URI.create((ns == null ? ctx.getServiceBase().toString() : ns) + "#"
								+ predicate.getAtom()));

				// It's not an object property, so it had better be a data property,
				// and its first argument has to be an individual
				if (objProp == null) {
					OWLDataProperty datProp = combinedKnowledgeBase.getDataProperty(
							URI.create((ns == null ? ctx.getServiceBase().toString() : ns) + "#"
									+ predicate.getAtom()));

					if (datProp == null)
						throw new OWLSBuilderException("No property '"
								+ namespace + ":" + predicate.getAtom()
								+ "' found.");
					if (!((OWLValue) args.get(0)).isIndividual())
						throw new OWLSBuilderException("First argument to a " +
							"data property atom must be an individual.");
					// For a data property atom, only the first argument is checked to be an
					// individual; the second is a value or a variable.
					o = factory.createDataPropertyAtom(datProp,
								(OWLIndividual)args.get(0),
								(OWLValue)args.get(1));
				}
				else {
					// Object property atoms need to operate on two individuals
					if (!((OWLValue) args.get(0)).isIndividual() || !((OWLValue) args.get(1)).isIndividual())
						throw new OWLSBuilderException("Can only pass individuals as " +
							"arguments to an object property atom.");
					o = factory.createIndividualPropertyAtom(objProp,
								(OWLIndividual)args.get(0),
								(OWLIndividual)args.get(1));
				}
			}

			if (o != null)
				body = body.with((Atom) o);
		}

		return body;
	}

	/**
	 * Use the args list to populate a list of SWRLDataObjects
	 * @throws OWLSBuilderException when elements of args are not data objects.
	 */
	private List<SWRLDataObject> argsToSWRLDataObject(List<OWLObject> args,
														String builtin)
	{
		List<SWRLDataObject> output = new ArrayList<SWRLDataObject>();
		// Plain data values are wrapped, and existing SWRL data objects such as variables pass
		// through unchanged. Output order matches input order, so list.get(0) corresponds to
		// args.get(0).
		for (OWLObject entarg : args) {
			if (entarg.canCastTo(OWLDataValue.class))	// Wrap values if needed
				output.add(factory.wrapDataValue(entarg.castTo(OWLDataValue.class)));
			else if (entarg.canCastTo(SWRLDataObject.class))
				output.add(entarg.castTo(SWRLDataObject.class));
			else
				throw new OWLSBuilderException("Can only take data objects "
						+ "as parameters to 'swrlb:" + builtin + "'.");
		}
		return output;
	}

	/**
	 * Using the contents of the parser context's predicate, build the matching
	 * SWRL builtin atom.
	 */
	private Atom createSWRLBuiltin(ParserContext.SWRLPredicate predicate)
	{
		List<OWLObject> args = predicate.getArguments();
		List<SWRLDataObject> list = null;
		Object o;

		switch (Builtins.toBuiltin(predicate.getAtom())) {
			// By the SWRL builtin convention, the first argument holds the result and the rest are
			// operands. With [r, a, b], r is passed alone and a and b form an array of size - 1 =
			// 2. At least one operand is required.
			case add :
				if (args.size() < 2)
					throw new OWLSBuilderException("Insufficient arguments for swrlb:add");
				o = factory.createAdd((OWLValue) args.get(0),
						args.subList(1, args.size()).toArray(
								new OWLValue[args.size() - 1]));
				break;

			// Subtract, divide, mod and pow take exactly three arguments: the result followed by
			// two operands.
			case subtract :
				if (args.size() != 3)
					throw new OWLSBuilderException("Incorrect number of arguments for swrlb:subtract");
				o = factory.createSubtract((OWLValue) args.get(0), (OWLValue) args.get(1), (OWLValue) args.get(2));
				break;

			case multiply :
				if (args.size() < 2)
					throw new OWLSBuilderException("Insufficient arguments for swrlb:multiply");
				o = factory.createMultiply((OWLValue) args.get(0),
						args.subList(1, args.size()).toArray(
								new OWLValue[args.size() - 1]));
				break;

			case divide :
				if (args.size() != 3)
					throw new OWLSBuilderException("Incorrect number of arguments for swrlb:divide");
				o = factory.createDivide((OWLValue) args.get(0), (OWLValue) args.get(1), (OWLValue) args.get(2));
				break;

			case mod :
				if (args.size() != 3)
					throw new OWLSBuilderException("Incorrect number of arguments for swrlb:mod");
				o = factory.createMod((OWLValue) args.get(0), (OWLValue) args.get(1), (OWLValue) args.get(2));
				break;

			case pow :
				if (args.size() != 3)
					throw new OWLSBuilderException("Incorrect number of arguments for swrlb:pow");
				o = factory.createPow((OWLValue) args.get(0), (OWLValue) args.get(1), (OWLValue) args.get(2));
				break;

			// Comparisons take exactly two arguments, and both must be data values or SWRL data
			// objects.
			case equal :
				if (args.size() != 2)
					throw new OWLSBuilderException("Incorrect number of arguments to swrlb:equal");
				list = argsToSWRLDataObject(args, "equal");
				o = factory.createEqual(list.get(0), list.get(1));
				break;

			case notEqual :
				if (args.size() != 2)
					throw new OWLSBuilderException("Incorrect number of arguments to swrlb:notEqual");
				list = argsToSWRLDataObject(args, "notEqual");
				o = factory.createNotEqual(list.get(0), list.get(1));
				break;

			case lessThan :
				if (args.size() != 2)
					throw new OWLSBuilderException("Incorrect number of arguments to swrlb:lessThan");
				list = argsToSWRLDataObject(args, "lessThan");
				o = factory.createLessThan(list.get(0), list.get(1));
				break;

			case lessThanOrEqual :
				if (args.size() != 2)
					throw new OWLSBuilderException("Incorrect number of arguments to swrlb:lessThanOrEqual");
				list = argsToSWRLDataObject(args, "lessThanOrEqual");
				o = factory.createLessThanOrEqual(list.get(0), list.get(1));
				break;

			case greaterThan :
				if (args.size() != 2)
					throw new OWLSBuilderException("Incorrect number of arguments to swrlb:greaterThan");
				list = argsToSWRLDataObject(args, "greaterThan");
				o = factory.createGreaterThan(list.get(0), list.get(1));
				break;

			case greaterThanOrEqual :
				if (args.size() != 2)
					throw new OWLSBuilderException("Incorrect number of arguments to swrlb:greaterThanOrEqual");
				list = argsToSWRLDataObject(args, "greaterThanOrEqual");
				o = factory.createGreaterThanOrEqual(list.get(0), list.get(1));
				break;

				// Individual comparisons
			case sameIndividual :
				// These checks run before the casts, so a non-individual argument raises
				// OWLSBuilderException instead of a ClassCastException.
				if (args.size() != 2)
					throw new OWLSBuilderException(
							"Incorrect number of arguments to swrlb:sameIndividualAtom");
				if (!((OWLValue) args.get(0)).isIndividual() || !((OWLValue) args.get(1)).isIndividual())
					throw new OWLSBuilderException(
							"swrlb:sameIndividualAtom can only take individuals as arguments");
				o = factory.createSameIndividualAtom((OWLIndividual) args.get(0), (OWLIndividual) args.get(1));
				break;

			case differentIndividuals :
				if (args.size() != 2)
					throw new OWLSBuilderException("Incorrect number of arguments to swrlb:differentIndividualsAtom");
				if (!((OWLValue) args.get(0)).isIndividual() || !((OWLValue) args.get(1)).isIndividual())
					throw new OWLSBuilderException(
							"swrlb:differentIndividualsAtom can only take individuals as arguments");
				o = factory.createDifferentIndividualsAtom((OWLIndividual) args.get(0), (OWLIndividual) args.get(1));
				break;

			// The predicate is written individual first, then class. createClassAtom takes them in
			// the reverse order, class then individual.
			case isa :
				if (args.size() != 2)
					throw new OWLSBuilderException("Incorrect number of arguments to swrlb:isa");
				if (!args.get(1).canCastTo(OWLClass.class))
					throw new OWLSBuilderException("swrlb:isa can only take an OWL class as the second argument.");
				if (!((OWLValue) args.get(0)).isIndividual())
					throw new OWLSBuilderException("swrlb:isa can only take individuals as the first argument.");
				o = factory.createClassAtom((OWLClass) args.get(1), (OWLIndividual) args.get(0));
				break;

			default :
				throw new OWLSBuilderException("Atom '" + predicate.getAtom()
						+ "' is not a valid SWRL builtin.");
		}

		return (Atom) o;
	}
}
