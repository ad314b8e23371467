/*
 * Checks how location expressions are resolved against the model that Driver builds for
 * ShopService's priceQuote operation. Before each test the ontologies are read and the model is
 * built with Configuration.NOGRONDING_CONFIG. The parser context and the operation descriptor are
 * kept in fields, and they root every expression the tests parse. One test resolves parameter,
 * property and id paths, another expects a set of malformed expressions to fail, and a third
 * splits and parses Java-side paths, including an indexed collection element and the method's
 * return value.
 */
package edu.fensarel.owlsbuilder.owlmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.fensarel.owlsbuilder.Configuration;
import edu.fensarel.owlsbuilder.Driver;
import edu.fensarel.owlsbuilder.InvalidLocationExpression;
import edu.fensarel.owlsbuilder.Ontologies;
import edu.fensarel.owlsbuilder.ParserContext;
import edu.fensarel.owlsbuilder.example.Item;
import edu.fensarel.owlsbuilder.example.ShopService;
import edu.fensarel.owlsbuilder.javamodel.BeanCollectionElement;
import edu.fensarel.owlsbuilder.javamodel.JavaClassLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLocHelper;
import edu.fensarel.owlsbuilder.javamodel.JavaMethodLoc;
import edu.fensarel.owlsbuilder.sample.Shelf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * {#param}.prop.{id} expressions resolve through the operation's parameter locations.
 */
public class LocationExpressionTest {

	/**
	 * Parser context of the model built in parse; each test resolves its expressions through it.
	 */
	ParserContext ctx;
	/**
	 * Descriptor of priceQuote(Item, int); its OWL-S location and its Java method location are the
	 * roots that every expression below is resolved from.
	 */
	ParserContext.OpDesc op;

	@Before
	public void parse() throws Exception {
		// The ontologies are read first and then the model of ShopService's operations is built,
		// and the operation lookup below needs both steps to have run.
		Ontologies.readFrom("src/main/resources/ontologies");
		Driver driver = new Driver();
		driver.buildModelAll(ShopService.class, Configuration.NOGRONDING_CONFIG);
		ctx = driver.getParserContext();
		// The lookup goes by the reflected Method, so the parameter types must match priceQuote's
		// signature exactly, or getMethod throws NoSuchMethodException.
		op = ctx.getOpByMethod(ShopService.class.getMethod("priceQuote", Item.class, int.class));
	}

	@Test
	public void parametersPropertiesAndIds() {
		// Braced segments such as {#item} and {id} come back whole, so this expression splits into
		// exactly three segments.
		assertEquals(Arrays.asList("{#item}", "unitPrice", "{id}"), SvcLocHelper.splitLoc("{#item}.unitPrice.{id}"));
		// {#item} selects the parameter named item, and unitPrice is then resolved as a property
		// of that parameter's type, which the next asserts expect to be a datatype property.
		OWLLoc price = SvcLocHelper.parseSvcLoc(ctx, op.getOwlsLoc(), "{#item}.unitPrice");
		assertTrue(price instanceof OWLPropLoc);
		assertTrue(((OWLPropLoc) price).isDataProp());
		OWLParamLoc item = op.getOwlsLoc().getParamLoc("item");
		// The property's parent is the very parameter location the OWL-S location holds, not an
		// equal copy.
		assertSame(item, price.getParent());
		// getRootParameter climbs from the property to the parameter and returns that parameter's
		// target.
		assertSame(item.getTarget(), SvcLocHelper.getRootParameter(price));
		// Parsing the same expression a second time yields the identical object, so locations are
		// reused rather than rebuilt.
		assertSame(price, SvcLocHelper.parseSvcLoc(ctx, op.getOwlsLoc(), "{#item}.unitPrice"));
		// {id} placed directly under a parameter gives an id location whose parent is that
		// parameter.
		OWLLoc id = SvcLocHelper.parseSvcLoc(ctx, op.getOwlsLoc(), "{#item}.{id}");
		assertTrue(id instanceof OWLIDLoc);
		assertSame(item, id.getParent());
		// hasInPath holds because the id's chain of parents runs through item up to the
		// operation's OWL-S location.
		assertTrue(id.hasInPath(op.getOwlsLoc()));
	}

	@Test
	public void invalidExpressions() {
		// Each expression fails for its own reason: an unknown parameter, a property on the int
		// parameter count, a segment below the datatype property unitPrice, an unknown property,
		// an empty segment between two dots, and a path that does not start with a parameter.
		String[] bad = { "{#nope}", "{#count}.unitPrice", "{#item}.unitPrice.{id}", "{#item}.noSuchProperty",
				"{#item}..unitPrice", "unitPrice" };
		for (String expr : bad) {
			try {
				SvcLocHelper.parseSvcLoc(ctx, op.getOwlsLoc(), expr);
				// Reached only when parsing returns normally. The catch below takes only
				// InvalidLocationExpression, so any other exception ends the test as an error.
				fail("resolved " + expr);
			} catch (InvalidLocationExpression expected) {
			}
		}
	}

	/**
	 * Root bean for the Java-path test. parseJavaLoc receives the class rather than an instance,
	 * so the null returned here is never read in this test.
	 */
	public static class Library {
		public Shelf getShelf() {
			return null;
		}
	}

	@Test
	public void javaLocationsSplitIndexedPropertiesAndKeepReturnValuesApart() {
		// A bracketed index stays attached to its property name, giving "books[1]" as one segment.
		assertEquals(Arrays.asList("{rv}", "shelf", "books[1]"), JavaLocHelper.splitLoc("{rv}.shelf.books[1]"));
		// The path runs from Library through getShelf's return type Shelf to its books list, and
		// [1] selects the element at index 1.
		JavaLoc second = JavaLocHelper.parseJavaLoc(new JavaClassLoc(Library.class), "shelf.books[1]");
		assertEquals(1, ((BeanCollectionElement) second).getIndex());

		JavaMethodLoc method = op.getJavaMethodLoc();
		// The return value and the first parameter of the same method must not count as the same
		// location.
		assertFalse(method.getRVLoc().sameLocation(method.getParamLoc(0)));
		// Parsing {rv} against the method gives a location equal to getRVLoc under sameLocation;
		// the check is assertTrue, not assertSame, so the two need not be one object.
		assertTrue(method.getRVLoc().sameLocation(JavaLocHelper.parseJavaLoc(method, "{rv}")));
	}
}
