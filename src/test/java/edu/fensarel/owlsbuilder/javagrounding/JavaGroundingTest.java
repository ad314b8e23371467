/*
 * Builds the shop's priceQuote service with a Java grounding, checks the grounding's class,
 * method, types and transformator, and then runs the process through the OWL-S execution engine. A
 * binding context registered for the driver's knowledge base turns the Item bean into an
 * individual on the way in and the resulting offer back into a Quote.
 */
package edu.fensarel.owlsbuilder.javagrounding;

import static org.junit.Assert.assertEquals;

import edu.fensarel.owlsbuilder.Configuration;
import edu.fensarel.owlsbuilder.Driver;
import edu.fensarel.owlsbuilder.Ontologies;
import edu.fensarel.owlsbuilder.example.Item;
import edu.fensarel.owlsbuilder.example.Quote;
import edu.fensarel.owlsbuilder.example.ShopService;
import edu.fensarel.owlsbuilder.owlbinding.OWLAnnotationBindingContext;
import edu.fensarel.owlsbuilder.owlbinding.OWLAnnotationBindingContextFactory;

import java.net.URI;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLValue;
import org.mindswap.owls.OWLSFactory;
import org.mindswap.owls.grounding.JavaAtomicGrounding;
import org.mindswap.owls.process.Process;
import org.mindswap.owls.process.variable.Input;
import org.mindswap.owls.process.variable.Output;
import org.mindswap.owls.service.Service;
import org.mindswap.query.ValueMap;

public class JavaGroundingTest {

	static final String TRANSFORMATOR = "edu.fensarel.owlsbuilder.owlbinding.OWLSBuilderTransformator";

	@BeforeClass
	public static void ontologies() {
		// The shop ontology is read from the main resources, where the example service's ontology
		// lives.
		Ontologies.readFrom("src/main/resources/ontologies");
	}

	@Test
	public void beanServiceRunsThroughTheEngine() throws Exception {
		Driver driver = new Driver();
		Service svc = driver.buildModel(ShopService.class,
				ShopService.class.getMethod("priceQuote", Item.class, int.class), Configuration.JAVA_CONFIG);
		OWLKnowledgeBase kb = driver.getKB();
		// The context shares the driver's knowledge base, so marshalled individuals use the
		// classes of the service's ontology.
		OWLAnnotationBindingContext ctx = new OWLAnnotationBindingContext(Arrays.<Class> asList(Item.class, Quote.class), kb);
		// Registered globally, because the transformator named in the grounding fetches the
		// context during execution.
		OWLAnnotationBindingContextFactory.setContext(ctx);

		JavaAtomicGrounding grounding = (JavaAtomicGrounding) svc.getGrounding().getAtomicGroundings().get(0);
		assertEquals(ShopService.class.getName(), grounding.getClazz());
		assertEquals("priceQuote", grounding.getMethod());
		assertEquals(Item.class.getName(), grounding.getInputParameters().get(0).getJavaType());
		assertEquals(TRANSFORMATOR, grounding.getInputParameters().get(0).getTransformator());
		assertEquals(Quote.class.getName(), grounding.getOutput().getJavaType());

		Item item = new Item();
		item.setName("pen");
		item.setUnitPrice(1.5);
		Process process = svc.getProcess();
		ValueMap<Input, OWLValue> inputs = new ValueMap<Input, OWLValue>();
		// Inputs are set by the names the annotations gave them; the bean becomes an individual,
		// while count becomes a plain data value.
		inputs.setValue(process.getInput("item"), ctx.createMarshaller().marshall(kb, item));
		inputs.setValue(process.getInput("count"), kb.createDataValue(4));
		// Execution goes through the Java grounding and calls ShopService.priceQuote.
		ValueMap<Output, OWLValue> outputs = OWLSFactory.createExecutionEngine().execute(process, inputs, kb);

		OWLIndividual offer = outputs.getValue(process.getOutput("offer")).castTo(OWLIndividual.class);
		Quote quote = (Quote) ctx.createUnmarshaller().unmarshall(offer);
		// 4 * 1.5 is exactly 6.0 in binary floating point, so a zero tolerance is safe.
		assertEquals(6.0, quote.getTotal(), 0);
		assertEquals(4, quote.getCount());
		// The nested item comes back with its name, so nested beans survive the round trip.
		assertEquals("pen", quote.getItem().getName());
	}
}
