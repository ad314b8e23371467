/*
 * Builds services from annotated test classes and checks that locals, preconditions and results
 * come out as SWRL on the atomic process. It also checks that each kind of annotation mistake
 * stops the build with its own message. Every build goes through the build helper with no
 * grounding. The ontologies are read from the test folder once, before any test runs.
 */
package edu.fensarel.owlsbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsLocal;
import edu.fensarel.owlsannotations.OwlsPreconditions;
import edu.fensarel.owlsannotations.OwlsResult;
import edu.fensarel.owlsannotations.OwlsResultVar;
import edu.fensarel.owlsannotations.OwlsService;
import edu.fensarel.owlsbuilder.sample.BankService;
import edu.fensarel.owlsbuilder.tests.AnnotationTester;

import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mindswap.owls.process.AtomicProcess;
import org.mindswap.owls.service.Service;

/**
 * Locals, preconditions and results become SWRL on the built process.
 */
public class PreconditionsAndResultsTest {

	@BeforeClass
	public static void ontologies() {
		// This must happen before any build, so that the bank ontology the annotations import can
		// be found.
		Ontologies.readFrom("src/test/resources/test-ontologies");
	}

	static Service build(Class<?> clazz) throws Exception {
		// NOGRONDING_CONFIG leaves groundings out, so only the process model is built.
		return new Driver().buildModel(clazz, AnnotationTester.getDefaultTestMethod(clazz), Configuration.NOGRONDING_CONFIG);
	}

	@Test
	public void conditionsLocalsAndResultsAreOnTheProcess() throws Exception {
		Service svc = build(BankService.class);
		AtomicProcess process = svc.getProcess().castTo(AtomicProcess.class);
		assertEquals(2, process.getConditions().size());
		assertEquals(1, process.getResults().size());
		assertEquals(2, process.getOutputs().size());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The ontology's own URI is the base for writing, which is why local terms appear as
		// relative references such as #owner in the text checked below.
		svc.getOntology().write(bos, svc.getOntology().getURI());
		String owl = bos.toString("UTF-8");
		assertTrue(owl.contains("http://www.w3.org/2003/11/swrlb#greaterThan"));
		assertTrue(owl.contains("http://www.w3.org/2003/11/swrlb#lessThan"));
		assertTrue(owl.contains("<swrl:classPredicate rdf:resource=\"/ontologies/bank.owl#Account\"/>"));
		assertTrue(owl.contains("<swrl:propertyPredicate rdf:resource=\"/ontologies/bank.owl#ownedBy\"/>"));
		assertTrue(owl.contains("<swrl:propertyPredicate rdf:resource=\"/ontologies/bank.owl#balance\"/>"));
		assertTrue(owl.contains("<process:Loc rdf:about=\"#owner\">"));
		assertTrue(owl.contains("<process:ResultVar rdf:about=\"#newBalance\">"));
		assertTrue(owl.contains("<process:Output rdf:about=\"#receipt\"/>"));
		assertTrue(owl.contains("<rdf:first rdf:resource=\"#amount\"/>"));
	}

	/**
	 * The argument list has no comma, so the grammar rejects it; the error numbers the
	 * precondition from 1.
	 */
	public static class Unparsable {
		@OwlsService
		@OwlsPreconditions("swrlb:greaterThan(#amount 0)")
		public void pay(@OwlsInParam(name = "amount", owlType = "&xsd;#double") double amount) {
		}
	}

	/**
	 * The text parses, but biggerThan is not a name in the SWRL builtin vocabulary.
	 */
	public static class UnknownBuiltin {
		@OwlsService
		@OwlsPreconditions("swrlb:biggerThan(#amount, 0)")
		public void pay(@OwlsInParam(name = "amount", owlType = "&xsd;#double") double amount) {
		}
	}

	/**
	 * The bank namespace and import make the bank: prefix resolvable, so the failure comes from
	 * the missing overdraft property rather than from an unknown prefix.
	 */
	@edu.fensarel.owlsannotations.URINamespace(prefix = "bank", value = "http://fensarel.edu/ontologies/bank.owl")
	@edu.fensarel.owlsannotations.OwlsImport("&bank;")
	public static class UnknownProperty {
		@OwlsService
		@OwlsPreconditions("bank:overdraft(#account, #amount)")
		public void pay(@OwlsInParam(name = "account", owlType = "&bank;#Account") Object account,
				@OwlsInParam(name = "amount", owlType = "&xsd;#double") double amount) {
		}
	}

	@edu.fensarel.owlsannotations.URINamespace(prefix = "bank", value = "http://fensarel.edu/ontologies/bank.owl")
	@edu.fensarel.owlsannotations.OwlsImport("&bank;")
	public static class OpeningBalance {
		/**
		 * balance takes a literal, so the number 100 is accepted as its object and yields one
		 * condition.
		 */
		@OwlsService
		@OwlsPreconditions("bank:balance(#account, 100)")
		public void open(@OwlsInParam(name = "account", owlType = "&bank;#Account") Object account) {
		}
	}

	@Test
	public void dataPropertyAtomTakesALiteral() throws Exception {
		AtomicProcess process = build(OpeningBalance.class).getProcess().castTo(AtomicProcess.class);
		assertEquals(1, process.getConditions().size());
	}

	/**
	 * swrlb:subtract relates a result to two operands, so two arguments are too few.
	 */
	public static class WrongArity {
		@OwlsService
		@OwlsPreconditions("swrlb:subtract(#amount, 1)")
		public void pay(@OwlsInParam(name = "amount", owlType = "&xsd;#double") double amount) {
		}
	}

	/**
	 * The local and the result variable share the name x, which the builder refuses.
	 */
	public static class NameClash {
		@OwlsService
		@OwlsLocal(name = "x", type = "&xsd;#double")
		@OwlsResult(vars = @OwlsResultVar(name = "x", type = "&xsd;#double"))
		public void pay(@OwlsInParam(name = "amount", owlType = "&xsd;#double") double amount) {
		}
	}

	/**
	 * A service name containing a space is rejected, and the message repeats the name.
	 */
	public static class SpacedName {
		@OwlsService(name = "Book stay")
		public void pay(@OwlsInParam(name = "amount", owlType = "&xsd;#double") double amount) {
		}
	}

	/**
	 * Only OWLSBuilderException is caught, so the AssertionError from fail, or any other
	 * exception, still fails the test.
	 */
	static void assertFails(Class<?> clazz, String message) throws Exception {
		try {
			build(clazz);
			fail(clazz.getSimpleName() + " built");
		} catch (OWLSBuilderException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void mistakesGiveTheBuildersMessages() throws Exception {
		// The messages are compared exactly, including any final period.
		assertFails(Unparsable.class, "Could not parse precondition 1.");
		assertFails(UnknownBuiltin.class, "Atom 'biggerThan' is not a valid SWRL builtin.");
		assertFails(UnknownProperty.class, "No property 'bank:overdraft' found.");
		assertFails(WrongArity.class, "Incorrect number of arguments for swrlb:subtract");
		assertFails(NameClash.class, "Variable name clash 'x'.");
		assertFails(SpacedName.class, "Invalid service name : Book stay");
	}
}
