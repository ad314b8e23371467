/*
 * Runs the web application under src/main/webapp in an embedded Jetty server, once for the whole
 * class, and checks its pages over HTTP. start picks a free port and sets the host base and
 * discovery repository system properties to that port and a temporary folder before the server
 * starts. get returns the status, any Location header and the body without following redirects.
 * The tests cover the service list, the OWL-S description and WSDL, the show page, the discovery
 * feed's update date, and the refresh that rewrites the repository. One test builds a description
 * directly with ServiceDescriptionManagerImpl.
 */
package edu.fensarel.owlsbuilder.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.fensarel.owlsbuilder.example.ShopService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.ictalive.service.discovery.ObjectRepository;
import net.sf.ictalive.service.discovery.query.DiscoverySearch;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mindswap.owl.OWLOntology;

/**
 * Starts the web application (web.xml and its Spring contexts) on a free localhost port.
 */
public class WebFrontEndTest {

	/**
	 * Class-level temporary folder that holds the discovery repository; it exists from before
	 * start until after the class finishes.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static because the server is started once in start and stopped once in stop for all tests.
	 */
	static Server server;
	static String base;
	static File repository;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// Port 0 makes the system pick a free port; the socket is closed at once so that Jetty can
		// bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		base = "http://localhost:" + port;
		repository = tmp.newFolder();
		// Both properties are set before server.start, inside which the web application starts up.
		System.setProperty("owlsbuilder.hostBase", base);
		System.setProperty("discovery.repository.dir", repository.getPath());
		server = new Server(port);
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		// With parent loader priority, classes on the test class path, such as ShopService, take
		// precedence over the webapp's own copies.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so refresh.do's 302 and its Location header stay visible to
		// the test.
		c.setInstanceFollowRedirects(false);
		// For status 400 and up the body is on the error stream; getInputStream would throw there.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		// Result is "status location" on the first line and the body after it; without a Location
		// header the first line is the status plus a trailing space, e.g. "200 ".
		return c.getResponseCode() + " " + (c.getHeaderField("Location") == null ? "" : c.getHeaderField("Location")) + "\n" + body;
	}

	@Test
	public void listLinksTheDescriptionAndTheWsdl() throws Exception {
		String list = get("/owls/list.do");
		// The OWL-S link is absolute, built from the host base, while the WSDL link stays the
		// relative /ws/shop?wsdl.
		assertTrue(list.contains("<li>shop- (<a href=\"" + base + "/owls/owls.do?service=shop\"> OWL-S</a>) (<a href=\"/ws/shop?wsdl\">WSDL</a>)</li>"));
		assertTrue(get("/ws/shop?wsdl").contains("wsdl:definitions"));
	}

	@Test
	public void owlsDescribesTheServiceWithItsLiveWsdl() throws Exception {
		String owl = get("/owls/owls.do?service=shop");
		assertTrue(owl.startsWith("200"));
		assertTrue(owl.contains("<service:Service rdf:ID=\"priceQuote\">"));
		assertTrue(owl.contains(">" + base + "/ws/shop?wsdl</grounding:wsdlDocument>"));
		String unknown = get("/owls/owls.do?service=nope");
		// An unknown service name answers 500 with the Spring bean error in the body, its
		// apostrophes escaped as &apos;.
		assertTrue(unknown.startsWith("500"));
		assertTrue(unknown.contains("No bean named &apos;nope&apos; available"));
	}

	@Test
	public void anAbsoluteWsdlLocationIsKept() throws Exception {
		// Built outside the server to check that a WSDL URL that is already absolute is written as
		// given, not joined to the host base.
		ServiceDescriptionManagerImpl manager = new ServiceDescriptionManagerImpl();
		manager.setHostBase(base);
		AnnotatedService shop = new AnnotatedService();
		shop.setServiceClass(ShopService.class);
		shop.setServiceName("shop");
		shop.setWsdlURL("http://shop.example.org/ws/shop?wsdl");
		OWLOntology ont = manager.getServiceDescription(shop);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The ontology is written to memory and decoded as UTF-8 so its XML can be searched as
		// text.
		ont.write(out, ont.getURI());
		assertTrue(out.toString("UTF-8").contains(">http://shop.example.org/ws/shop?wsdl</grounding:wsdlDocument>"));
	}

	@Test
	public void showRendersTheService() throws Exception {
		String show = get("/owls/show/shop");
		assertTrue(show.contains("<h1>shop</h1>"));
		assertTrue(show.contains("Service class: edu.fensarel.owlsbuilder.example.ShopService"));
	}

	@Test
	public void discoKeepsItsDateWhileNothingChanges() throws Exception {
		String first = get("/owls/disco.do");
		assertTrue(first.contains("<uri>http://example.owlsbuilder.fensarel.edu/ShopService</uri>"));
		// Captures the whole first lastUpdate element, tags included, for an exact comparison.
		Matcher m = Pattern.compile("<lastUpdate>[^<]+</lastUpdate>").matcher(first);
		assertTrue(m.find());
		// A short pause, so a date produced on each request would differ; the second feed must
		// still contain the same element.
		Thread.sleep(20);
		assertTrue(get("/owls/disco.do").contains(m.group()));
	}

	@Test
	public void refreshStoresDescriptionsAndRemovesStaleOnes() throws Exception {
		ObjectRepository repo = new ObjectRepository(repository);
		// Owner URI made from the local host name; the repository is then searched by this owner.
		URI owner = URI.create("urn:" + InetAddress.getLocalHost().getHostName());
		URI stale = URI.create("http://example.org/Gone");
		// Seeds an object under that owner that the web application does not describe, so a
		// refresh that drops stale entries must remove it.
		repo.storeObject(stale, owner, "semanticservices", "gone", "gone", "application/rdf+xml", "");

		// refresh.do must answer with a redirect to the list page; only the first line of get's
		// result, status and Location, is compared.
		assertEquals("302 " + base + "/owls/list.do", get("/owls/refresh.do").split("\n")[0]);

		DiscoverySearch mine = DiscoverySearch.search().fieldMatches("ownerUri", owner.toString());
		// After refresh exactly one object is left for the owner: the shop's description with
		// non-empty content, and the seeded one is gone.
		assertEquals(1, repo.search(mine).getObjects().size());
		assertEquals(URI.create("http://example.owlsbuilder.fensarel.edu/ShopService"), repo.search(mine).getObjects().get(0).getUri());
		assertFalse(repo.search(mine).getObjects().get(0).getContent().isEmpty());
	}
}
