/*
 * Publishes one method of the example shop at a time, with ShopService as the implementation on
 * port 38093, and checks it through the plain client and through the OWL-S process. Inputs are OWL
 * values keyed by the process's named inputs, and invokeSemantic returns the outputs keyed the
 * same way. Beans cross between Java and the knowledge base through an OWLAnnotationBindingContext
 * over Item and Quote.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import static org.junit.Assert.assertEquals;

import edu.fensarel.owlsbuilder.Ontologies;
import edu.fensarel.owlsbuilder.example.Item;
import edu.fensarel.owlsbuilder.example.Quote;
import edu.fensarel.owlsbuilder.example.Shop;
import edu.fensarel.owlsbuilder.example.ShopService;
import edu.fensarel.owlsbuilder.owlbinding.OWLAnnotationBindingContext;
import edu.fensarel.owlsbuilder.tests.ServiceInvocationTester;

import java.util.Arrays;

import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mindswap.owl.OWLDataValue;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLValue;
import org.mindswap.owls.process.Process;
import org.mindswap.owls.process.variable.Input;
import org.mindswap.owls.process.variable.Output;
import org.mindswap.query.ValueMap;

/**
 * Publishes the example shop with CXF on localhost and invokes it through its WSDL grounding.
 */
public class ShopInvocationTest extends ServiceInvocationTester<Shop> {

	@BeforeClass
	public static void ontologies() {
		Ontologies.readFrom("src/main/resources/ontologies");
	}

	public ShopInvocationTest() {
		setHTTP_PORT(38093);
	}

	void publish(String method, Class<?>... types) throws Exception {
		setupService(Shop.class, Shop.class.getMethod(method, types), new ShopService(), "shop",
				new QName(Shop.NS, "ShopService"), new QName(Shop.NS, "ShopPort"));
	}

	@Test
	public void simpleValuesGoThroughTheLiveService() throws Exception {
		publish("total", int.class, double.class);
		// The plain client call runs first; its result 7.5 for 3 and 2.5, like 10 for 4 and 2.5
		// below, fits quantity times price.
		assertEquals(7.5, getClient().total(3, 2.5), 0);

		Process process = getService().getProcess();
		ValueMap<Input, OWLValue> inputs = new ValueMap<Input, OWLValue>();
		inputs.setValue(process.getInput("quantity"), getKb().createDataValue(4));
		inputs.setValue(process.getInput("price"), getKb().createDataValue(2.5));
		ValueMap<Output, OWLValue> outputs = invokeSemantic(inputs);
		// The output named sum is read as a lexical string and parsed: 4 × 2.5 gives 10.0.
		assertEquals(10.0, Double.parseDouble(outputs.getValue(process.getOutput("sum")).castTo(OWLDataValue.class)
				.getLexicalValue()), 0);
	}

	@Test
	public void beansGoThroughTheLiveService() throws Exception {
		publish("priceQuote", Item.class, int.class);
		// The context covers the bean the operation takes, Item, and the bean it returns, Quote.
		OWLAnnotationBindingContext ctx = new OWLAnnotationBindingContext(Arrays.<Class> asList(Item.class, Quote.class), getKb());
		Item item = new Item();
		item.setName("ink");
		item.setUnitPrice(2.25);

		Process process = getService().getProcess();
		ValueMap<Input, OWLValue> inputs = new ValueMap<Input, OWLValue>();
		// The Java Item is marshalled into an individual before it goes into the inputs.
		inputs.setValue(process.getInput("item"), ctx.createMarshaller().marshall(getKb(), item));
		inputs.setValue(process.getInput("count"), getKb().createDataValue(2));
		ValueMap<Output, OWLValue> outputs = invokeSemantic(inputs);
		Quote quote = (Quote) ctx.createUnmarshaller().unmarshall(outputs.getValue(process.getOutput("offer"))
				.castTo(OWLIndividual.class));
		// Two items at 2.25 give 4.5, and the quote carries back the item, whose name must still
		// be ink.
		assertEquals(4.5, quote.getTotal(), 0);
		assertEquals("ink", quote.getItem().getName());
	}
}
