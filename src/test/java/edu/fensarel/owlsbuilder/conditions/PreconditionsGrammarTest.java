/*
 * Parses precondition text with the generated lexer and parser, then checks the shape and token
 * types of the resulting trees, because the SWRL walker switches on those types. It also checks
 * rule syntax, empty input and the syntax errors that must abort a parse.
 */
package edu.fensarel.owlsbuilder.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.Tree;
import org.junit.Test;

/**
 * The trees the grammar gives carry the token types that Builder.recursiveSWRLWalk switches on.
 */
public class PreconditionsGrammarTest {

	/**
	 * The text goes through lexer, then token stream, then parser; prog() parses the whole input
	 * and returns the tree.
	 */
	static Tree parse(String text) throws RecognitionException {
		OWLSBuilderPreconditionsParser parser = new OWLSBuilderPreconditionsParser(
				new CommonTokenStream(new OWLSBuilderPreconditionsLexer(new ANTLRStringStream(text))));
		return (Tree) parser.prog().getTree();
	}

	@Test
	public void predicatesGiveTheWalkersTokenTypes() throws Exception {
		// This one conjunction covers a builtin and a plain atom, with every kind of term: %data
		// variable, ?individual variable, number, entity, local # name and full URI.
		Tree root = parse("swrlb:greaterThan(%amount, 0) ^ ex:hasItem(?x, &ex;Book, #in, http://x.org/o#y)");
		assertEquals(2, root.getChildCount());
		Tree builtin = root.getChild(0);
		assertEquals(OWLSBuilderPreconditionsParser.PREDICATE, builtin.getType());
		assertEquals(OWLSBuilderPreconditionsParser.NAMESPACE, builtin.getChild(0).getType());
		assertEquals("swrlb:", builtin.getChild(0).getChild(0).getText());
		assertEquals(OWLSBuilderPreconditionsParser.ATOM, builtin.getChild(1).getType());
		assertEquals("greaterThan", builtin.getChild(1).getChild(0).getText());
		assertEquals(OWLSBuilderPreconditionsParser.DVAR, builtin.getChild(2).getType());
		assertEquals("%amount", builtin.getChild(2).getText());
		// A DVAR node carries its own text, including %, and has no children, whereas the other
		// term nodes hold their text in child 0.
		assertEquals(0, builtin.getChild(2).getChildCount());
		assertEquals(OWLSBuilderPreconditionsParser.NUMBER, builtin.getChild(3).getType());
		assertEquals("0", builtin.getChild(3).getChild(0).getText());

		Tree atom = root.getChild(1);
		assertEquals(OWLSBuilderPreconditionsParser.IVAR, atom.getChild(2).getType());
		// An IVAR child holds the variable name without the leading ?.
		assertEquals("x", atom.getChild(2).getChild(0).getText());
		String[] names = { "&ex;Book", "#in", "http://x.org/o#y" };
		for (int i = 0; i < names.length; i++) {
			// Terms start at child 3, after the namespace, the atom name and the IVAR.
			assertEquals(OWLSBuilderPreconditionsParser.NAME, atom.getChild(3 + i).getType());
			assertEquals(names[i], atom.getChild(3 + i).getChild(0).getText());
		}
	}

	@Test
	public void ruleGivesBodyAndHeadAndEmptyTextGivesAnEmptyRoot() throws Exception {
		// -> splits the rule into BODY and HEAD, and ^ puts the two head atoms side by side,
		// giving two children.
		Tree rule = parse("ex:p(?x) -> ex:q(?x) ^ ex:r(?x)");
		assertEquals(OWLSBuilderPreconditionsParser.BODY, rule.getChild(0).getType());
		assertEquals(1, rule.getChild(0).getChildCount());
		assertEquals(OWLSBuilderPreconditionsParser.HEAD, rule.getChild(1).getType());
		assertEquals(2, rule.getChild(1).getChildCount());

		// Empty text parses to an empty root instead of failing.
		assertEquals(0, parse("").getChildCount());
	}

	@Test
	public void syntaxErrorsEndTheParse() {
		// The cases are: a missing comma, a missing namespace prefix, a dangling ^, a stray
		// character, and two atoms without ^.
		String[] bad = { "swrlb:greaterThan(%amount 0)", "greaterThan(%amount, 0)", "ex:p(?x) ^", "ex:p(?x) $",
				"ex:p(?x) ex:q(?y)" };
		for (String text : bad) {
			try {
				parse(text);
				// Only RecognitionException is caught, so the AssertionError from fail still ends
				// the test.
				fail("parsed " + text);
			} catch (RecognitionException expected) {
			}
		}
	}
}
