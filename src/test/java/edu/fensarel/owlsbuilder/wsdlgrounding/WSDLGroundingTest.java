/*
 * Builds the OWL-S model of single methods with a configuration holding only the WSDL grounding
 * provider, and inspects the resulting WSDL atomic grounding: its WSDL URI, port type, operation
 * and messages, and the XSLT transformations of each parameter's message map. config sets the
 * default WSDL location, ground builds the service and takes its first atomic grounding, and map
 * finds one parameter's map among the input and output maps. The nested interfaces add a one-way
 * operation and a Loan-based operation over the library ontology.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.fensarel.owlsannotations.OwlsClass;
import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsOutParam;
import edu.fensarel.owlsannotations.OwlsService;
import edu.fensarel.owlsannotations.URINamespace;
import edu.fensarel.owlsbuilder.Configuration;
import edu.fensarel.owlsbuilder.Driver;
import edu.fensarel.owlsbuilder.Ontologies;
import edu.fensarel.owlsbuilder.example.Item;
import edu.fensarel.owlsbuilder.example.Shop;
import edu.fensarel.owlsbuilder.example.ShopService;
import edu.fensarel.owlsbuilder.sample.Loan;
import edu.fensarel.owlsbuilder.sample.Shelf;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.jws.Oneway;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mindswap.owls.grounding.MessageMap;
import org.mindswap.owls.grounding.WSDLAtomicGrounding;
import org.mindswap.owls.process.Process;
import org.mindswap.owls.process.variable.Parameter;
import org.mindswap.owls.service.Service;

public class WSDLGroundingTest {

	@BeforeClass
	public static void ontologies() {
		Ontologies.readFrom("src/main/resources/ontologies", "src/test/resources/test-ontologies");
	}

	/**
	 * The first test expects this default location back from getWSDL.
	 */
	static Configuration config() {
		Configuration config = new Configuration();
		WSDLGroundingProvider provider = new WSDLGroundingProvider();
		config.addGroundingProvider(provider);
		WSDLGroundingCfg cfg = new WSDLGroundingCfg();
		cfg.setDefaultWSDLLocation(URI.create("http://localhost:9/shop?wsdl"));
		config.setGroundingConfig(provider, cfg);
		return config;
	}

	static WSDLAtomicGrounding ground(Class<?> clazz, String method, Class<?>... types) throws Exception {
		// Builds the model of one method; get(0) requires at least one atomic grounding, and the
		// cast requires it to be a WSDL one.
		Service svc = new Driver().buildModel(clazz, clazz.getMethod(method, types), config());
		return (WSDLAtomicGrounding) svc.getGrounding().getAtomicGroundings().get(0);
	}

	static MessageMap<String> map(WSDLAtomicGrounding g, Parameter param) {
		// The input maps are copied into a new list so that adding the output maps leaves the
		// grounding's own list untouched.
		List<MessageMap<String>> maps = new ArrayList<MessageMap<String>>(g.getInputMappings());
		maps.addAll(g.getOutputMappings());
		for (MessageMap<String> m : maps) {
			// Compared with equals; the first match is returned, and no match fails the test with
			// an AssertionError naming the parameter.
			if (m.getOWLSParameter().equals(param)) {
				return m;
			}
		}
		throw new AssertionError("no map for " + param);
	}

	@Test
	public void groundingNamesTheOperationAndMapsEachParameter() throws Exception {
		WSDLAtomicGrounding g = ground(ShopService.class, "priceQuote", Item.class, int.class);
		Process process = g.getProcess();
		assertEquals(URI.create("http://localhost:9/shop?wsdl"), g.getWSDL());
		// Port type, operation and input message are shop-namespace URIs with a # fragment; the
		// output message adds Response to the operation's name.
		assertEquals(URI.create(Shop.NS + "#Shop"), g.getPortType());
		assertEquals(URI.create(Shop.NS + "#priceQuote"), g.getOperationRef().getOperation());
		assertEquals(URI.create(Shop.NS + "#priceQuote"), g.getInputMessage());
		assertEquals(URI.create(Shop.NS + "#priceQuoteResponse"), g.getOutputMessage());

		MessageMap<String> item = map(g, process.getInput("item"));
		assertEquals(Shop.NS + "#item", item.getGroundingParameter());
		// The input transformation writes a wsvc:unitPrice element filled from the individual's
		// ont:unitPrice value.
		assertTrue(item.getTransformation().contains("<wsvc:unitPrice>"));
		assertTrue(item.getTransformation().contains("<xsl:value-of select=\"./ont:unitPrice\" />"));

		MessageMap<String> offer = map(g, process.getOutput("offer"));
		// The output transformation walks the return element of priceQuoteResponse and builds an
		// ont:Quote from it.
		assertTrue(offer.getTransformation().contains("<xsl:for-each select=\"./wsvc:priceQuoteResponse/wsvc:return\">"));
		assertTrue(offer.getTransformation().contains("<ont:Quote>"));
	}

	@Test
	public void datatypeParametersAreNotWrappedInRDF() throws Exception {
		WSDLAtomicGrounding g = ground(ShopService.class, "total", int.class, double.class);
		Process process = g.getProcess();
		// A datatype input gets no transformation, so it is null, and the value goes straight to
		// the quantity part.
		assertNull(map(g, process.getInput("quantity")).getTransformation());
		assertEquals(Shop.NS + "#quantity", map(g, process.getInput("quantity")).getGroundingParameter());
		String sum = map(g, process.getOutput("sum")).getTransformation();
		// Cuts out the root template, from its opening tag up to the first closing template tag,
		// so rdf: found elsewhere in the stylesheet does not count.
		String root = sum.substring(sum.indexOf("<xsl:template match=\"/\">"), sum.indexOf("</xsl:template>"));
		assertTrue(root.contains("<xsl:for-each select=\"./wsvc:totalResponse/wsvc:return\">"));
		assertFalse(root.contains("rdf:"));
	}

	@WebService(targetNamespace = Shop.NS)
	public interface Bell {
		@OwlsService
		@Oneway
		void ring(@WebParam(name = "times", targetNamespace = Shop.NS) @OwlsInParam(name = "times", owlType = "&xsd;#int") int times);
	}

	@Test
	public void aOneWayOperationHasNoOutputMessage() throws Exception {
		WSDLAtomicGrounding g = ground(Bell.class, "ring", int.class);
		assertEquals(URI.create(Shop.NS + "#ring"), g.getInputMessage());
		// With @Oneway there is no output message, so it is null.
		assertNull(g.getOutputMessage());
	}

	@WebService(targetNamespace = Shop.NS)
	@URINamespace(prefix = "lib", value = Shelf.LIBRARY)
	@OwlsClass(defaultOntology = "&lib;")
	public interface Desk {
		@OwlsService
		@OwlsOutParam(name = "renewed", owlType = "Loan")
		@WebResult(targetNamespace = Shop.NS)
		Loan renew(@WebParam(name = "loan", targetNamespace = Shop.NS) @OwlsInParam(name = "loan", owlType = "Loan") Loan loan);
	}

	@Test
	public void classTemplatesFollowNestedBindingsAndEveryRange() throws Exception {
		WSDLAtomicGrounding g = ground(Desk.class, "renew", Loan.class);
		String in = map(g, g.getProcess().getInput("loan")).getTransformation();
		String out = map(g, g.getProcess().getOutput("renewed")).getTransformation();
		// The input transformation has an xsl:when for ont:Member and another for ont:Book.
		assertTrue(in.contains("<xsl:when test=\"./ont:Member\">"));
		assertTrue(in.contains("<xsl:when test=\"./ont:Book\">"));
		// Whitespace and XML comments are stripped first, which also fuses "value-of select" into
		// "value-ofselect". The binding of slip.code to label must give nested wsvc:slip and
		// wsvc:code elements filled from ont:label.
		assertTrue(in.replaceAll("\\s+|<!--.*?-->", "").contains("<wsvc:slip><wsvc:code><xsl:value-ofselect=\"./ont:label\"/>"));
		// In the output direction the binding of note to favourite.title reads the note element
		// and writes ont:title inside ont:favourite; only whitespace is stripped here.
		assertTrue(out.replaceAll("\\s+", "").contains("<ont:favourite><xsl:for-eachselect=\"./note\"><ont:title>"));
	}

	@Test
	public void anUnqualifiedNameHasNoPrefix() {
		// A QName with no namespace becomes just its local part, with no prefix and no colon.
		assertEquals("return", WSDLGroundingHelper.qNameToPathElement(new NameSpaceMap(), new QName("return")));
	}
}
