/*
 * Sends and receives a bean whose only property is a List of Items, in both directions, through a
 * service published by ServiceInvocationTester on port 38095. In Packer, pack builds a Crate from
 * a name and a count and tally reads a Crate's items back. Impl makes each result depend on the
 * order of the items, so a reordering changes what the assertions see. Each test publishes one
 * method and gets an OWLAnnotationBindingContext over Crate and Item, which marshals beans into
 * individuals of the knowledge base and unmarshals them back.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import static org.junit.Assert.assertEquals;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;
import edu.fensarel.owlsannotations.OwlsClass;
import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsOutParam;
import edu.fensarel.owlsannotations.OwlsService;
import edu.fensarel.owlsannotations.URINamespace;
import edu.fensarel.owlsbuilder.Ontologies;
import edu.fensarel.owlsbuilder.example.Item;
import edu.fensarel.owlsbuilder.example.Shop;
import edu.fensarel.owlsbuilder.owlbinding.OWLAnnotationBindingContext;
import edu.fensarel.owlsbuilder.sample.Shelf;
import edu.fensarel.owlsbuilder.tests.ServiceInvocationTester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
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
 * Sends and receives a bean with an ordered list property through the WSDL grounding of a live
 * service.
 */
public class CrateInvocationTest extends ServiceInvocationTester<CrateInvocationTest.Packer> {

	/**
	 * Shop items in the order they were packed.
	 */
	@OwlBean(ontology = Shelf.LIBRARY)
	public static class Crate {

		/**
		 * Starts as an empty list, so pack and the test can add items directly.
		 */
		List<Item> items = new ArrayList<Item>();

		@OwlProp
		@XmlElement(namespace = Shop.NS)
		public List<Item> getItems() {
			return items;
		}

		public void setItems(List<Item> items) {
			this.items = items;
		}
	}

	@WebService(targetNamespace = Shop.NS)
	@URINamespace(prefix = "lib", value = Shelf.LIBRARY)
	@OwlsClass(defaultOntology = "&lib;")
	public interface Packer {
		/**
		 * The unprefixed type Crate falls under the interface's default ontology &lib;.
		 */
		@OwlsService
		@OwlsOutParam(name = "packed", owlType = "Crate")
		@WebResult(targetNamespace = Shop.NS)
		Crate pack(@WebParam(name = "name", targetNamespace = Shop.NS) @OwlsInParam(name = "name", owlType = "&xsd;#string") String name,
				@WebParam(name = "count", targetNamespace = Shop.NS) @OwlsInParam(name = "count", owlType = "&xsd;#int") int count);

		/**
		 * The output is a single double named prices, which tally builds from every price in
		 * order.
		 */
		@OwlsService
		@OwlsOutParam(name = "prices", owlType = "&xsd;#double")
		@WebResult(targetNamespace = Shop.NS)
		double tally(@WebParam(name = "crate", targetNamespace = Shop.NS) @OwlsInParam(name = "crate", owlType = "Crate") Crate crate);
	}

	public static class Impl implements Packer {

		public Crate pack(String name, int count) {
			Crate crate = new Crate();
			// Counts from 1 to count inclusive, so count 0 leaves the list empty. Item i gets the
			// name name+i and the price i+0.5; count 3 with "ink" gives ink1 at 1.5, ink2 at 2.5
			// and ink3 at 3.5.
			for (int i = 1; i <= count; i++) {
				Item item = new Item();
				item.setName(name + i);
				item.setUnitPrice(i + 0.5);
				crate.getItems().add(item);
			}
			return crate;
		}

		/** The prices, in order, as the digits of one number. */
		public double tally(Crate crate) {
			double prices = 0;
			for (Item item : crate.getItems()) {
				// Shifts the running value three decimal places left before each addition, so
				// prices 7, 40, 300 give 7, then 7040, then 7040300. This keeps the order visible
				// only while each price is a whole number below 1000.
				prices = prices * 1000 + item.getUnitPrice();
			}
			return prices;
		}
	}

	@BeforeClass
	public static void ontologies() {
		// Reads the test ontologies as well as the main ones.
		Ontologies.readFrom("src/main/resources/ontologies", "src/test/resources/test-ontologies");
	}

	public CrateInvocationTest() {
		setHTTP_PORT(38095);
	}

	/**
	 * Types are varargs to cover pack(String, int) and tally(Crate). The binding context is
	 * created after setupService, on the knowledge base that getKb returns at that point.
	 */
	OWLAnnotationBindingContext publish(String method, Class<?>... types) throws Exception {
		setupService(Packer.class, Packer.class.getMethod(method, types), new Impl(), "packer",
				new QName(Shop.NS, "PackerService"), new QName(Shop.NS, "PackerPort"));
		return new OWLAnnotationBindingContext(Arrays.<Class> asList(Crate.class, Item.class), getKb());
	}

	/**
	 * Invokes pack with the name ink and the given count, then unmarshals the output individual
	 * back into a Crate.
	 */
	Crate pack(OWLAnnotationBindingContext ctx, int count) throws Exception {
		Process process = getService().getProcess();
		ValueMap<Input, OWLValue> inputs = new ValueMap<Input, OWLValue>();
		inputs.setValue(process.getInput("name"), getKb().createDataValue("ink"));
		inputs.setValue(process.getInput("count"), getKb().createDataValue(count));
		ValueMap<Output, OWLValue> outputs = invokeSemantic(inputs);
		// getOutput is called without a name, which picks the process's output; pack declares only
		// packed.
		return (Crate) ctx.createUnmarshaller().unmarshall(outputs.getValue(process.getOutput()).castTo(OWLIndividual.class));
	}

	@Test
	public void listPropertyComesBackInTheServicesOrder() throws Exception {
		OWLAnnotationBindingContext ctx = publish("pack", String.class, int.class);
		List<Item> items = pack(ctx, 3).getItems();
		assertEquals(3, items.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("ink" + (i + 1), items.get(i).getName());
			// Index i holds item i+1, whose price i+1+0.5 equals i+1.5; these values are exact in
			// binary, so a delta of 0 works.
			assertEquals(i + 1.5, items.get(i).getUnitPrice(), 0);
		}
		// A count of 0 must come back as a crate with an empty list.
		assertEquals(0, pack(ctx, 0).getItems().size());
	}

	@Test
	public void listPropertyReachesTheServiceInOrder() throws Exception {
		OWLAnnotationBindingContext ctx = publish("tally", Crate.class);
		Crate crate = new Crate();
		// Whole prices below 1000, so tally's result shows their order.
		for (double price : new double[] { 7, 40, 300 }) {
			Item item = new Item();
			item.setUnitPrice(price);
			crate.getItems().add(item);
		}
		OWLValue prices = invokeSemantic(ctx.createMarshaller().marshall(getKb(), crate));
		// 7040300 results only if the items reach the service in the order 7, 40, 300.
		assertEquals(7040300, Double.parseDouble(prices.castTo(OWLDataValue.class).getLexicalValue()), 0);
	}
}
