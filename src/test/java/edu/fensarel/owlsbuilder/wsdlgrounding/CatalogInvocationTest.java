/*
 * Publishes one Catalog operation at a time with Catalog.Impl through ServiceInvocationTester on
 * port 38094 and calls it through the OWL-S model using OWL values. publish starts the named
 * method, invoke reduces a single data output to its lexical string, and item builds a shop Item
 * individual in the tester's knowledge base. The tests cover text with XML special characters, a
 * bean input bound to Item by two bindings, and a bean output whose name comes from an XML
 * attribute.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import static org.junit.Assert.assertEquals;

import edu.fensarel.owlsbuilder.Ontologies;
import edu.fensarel.owlsbuilder.example.Shop;
import edu.fensarel.owlsbuilder.sample.Catalog;
import edu.fensarel.owlsbuilder.tests.ServiceInvocationTester;

import java.net.URI;

import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mindswap.owl.OWLDataValue;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLValue;

/**
 * Invokes services of the tests' catalog through their WSDL grounding, against the live CXF service.
 */
public class CatalogInvocationTest extends ServiceInvocationTester<Catalog> {

	@BeforeClass
	public static void ontologies() {
		Ontologies.readFrom("src/main/resources/ontologies");
	}

	public CatalogInvocationTest() {
		// Fixed port, different from the ports the other invocation tests in this package set.
		setHTTP_PORT(38094);
	}

	void publish(String method, Class<?> type) throws Exception {
		// Takes a single parameter type because shout, label and print each have one argument.
		setupService(Catalog.class, Catalog.class.getMethod(method, type), new Catalog.Impl(), "catalog",
				new QName(Shop.NS, "CatalogService"), new QName(Shop.NS, "CatalogPort"));
	}

	String invoke(OWLValue in) throws Exception {
		// Reads the single output as a data value and returns its lexical form.
		return invokeSemantic(in).castTo(OWLDataValue.class).getLexicalValue();
	}

	@Test
	public void textOutputComesBackAsTheServiceReturnedIt() throws Exception {
		publish("shout", String.class);
		// Ampersand and angle brackets must survive the XML round trip unchanged; only the letters
		// are upper-cased.
		assertEquals("SAO PAULO & CO <3>", invoke(getKb().createDataValue("Sao Paulo & Co <3>")));
	}

	OWLIndividual item(String name, double unitPrice) {
		OWLIndividual item = getKb().createInstance(getKb().getClass(URI.create(Shop.SHOP + "#Item")), null);
		item.setProperty(getKb().getDataProperty(URI.create(Shop.SHOP + "#name")), name);
		item.setProperty(getKb().getDataProperty(URI.create(Shop.SHOP + "#unitPrice")), unitPrice);
		return item;
	}

	@Test
	public void beanWithTwoExplicitBindingsArrivesWhole() throws Exception {
		publish("label", Catalog.Product.class);
		// The Item with name ink and unitPrice 2.5 must reach label as a Product with title ink
		// and cost 2.5, which label joins as "ink/2.5".
		assertEquals("ink/2.5", invoke(item("ink", 2.5)));
	}

	@Test
	public void beanPropertyWrittenAsAnXmlAttributeComesBack() throws Exception {
		publish("print", String.class);
		OWLIndividual sticker = invokeSemantic(getKb().createDataValue("red")).castTo(OWLIndividual.class);
		assertEquals("red", sticker.getProperty(getKb().getDataProperty(URI.create(Shop.SHOP + "#name"))).getLexicalValue());
		// "red" has three letters, so print sets cost 3.0, which comes back as unitPrice with the
		// lexical form "3.0".
		assertEquals("3.0", sticker.getProperty(getKb().getDataProperty(URI.create(Shop.SHOP + "#unitPrice"))).getLexicalValue());
	}
}
