/*
 * Runs OWLSBuilder as a separate java process and checks its exit code, its console text and the
 * OWL files it writes. The helper run stores the child's combined output in the output field,
 * which each later call overwrites. Successful runs pass that text as the assertion message, so a
 * nonzero exit shows the tool's log. The cases cover building every service or one named method,
 * both grounding kinds, error exits and ontology directory lookup.
 */
package edu.fensarel.owlsbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs OWLSBuilder in its own JVM, as a user runs it.
 */
public class CommandLineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String SHOP = "edu.fensarel.owlsbuilder.example.ShopService";

	String output;

	/**
	 * The command reuses the current JVM's java.home and class path, so the child loads the same
	 * classes as the test.
	 */
	int run(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), OWLSBuilder.class.getName()));
		cmd.addAll(Arrays.asList(args));
		// Stderr is merged into stdout so that warnings and ERROR lines land in output.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The stream is read to its end before waitFor, so a full pipe cannot stall the child.
		output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return p.waitFor();
	}

	@Test
	public void buildsEveryServiceWithBothGroundings() throws Exception {
		File out = tmp.newFolder();
		assertEquals(output, 0, run("-g", "WSDL,JAVA", "-w", "http://localhost:8080/ws/shop?wsdl",
				"-t", "src/main/resources/ontologies", "-o", out.getPath(), SHOP));
		// With -o the file is named after the class, here ShopService.owl.
		String owl = new String(Files.readAllBytes(new File(out, "ShopService.owl").toPath()), StandardCharsets.UTF_8);
		assertTrue(owl.contains("service:Service rdf:ID=\"total\""));
		assertTrue(owl.contains("service:Service rdf:ID=\"priceQuote\""));
		assertTrue(owl.contains("WsdlGrounding rdf:ID=\"totalWSDLGrounding\""));
		assertTrue(owl.contains("JavaGrounding rdf:ID=\"priceQuoteJavaGrounding\""));
		assertTrue(owl.contains(">http://localhost:8080/ws/shop?wsdl<"));
	}

	@Test
	public void methodOperandBuildsOnlyThatServiceIntoTheFile() throws Exception {
		// With -f the result goes to exactly this file instead of a directory.
		File out = new File(tmp.getRoot(), "total.owl");
		assertEquals(output, 0, run("-g", "JAVA", "-t", "src/main/resources/ontologies", "-f", out.getPath(), SHOP,
				"total"));
		String owl = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(owl.contains("rdf:ID=\"totalJavaGrounding\""));
		assertFalse(owl.contains("priceQuote"));
		assertFalse(owl.contains("WsdlGrounding"));
	}

	@Test
	public void errorsExitWithTheirMessage() throws Exception {
		// Asking for help still exits with 1, and the usage text lists the long option names.
		assertEquals(1, run("-h"));
		assertTrue(output.contains("--ontologyDirs"));
		assertEquals(1, run("no.such.Clazz"));
		assertTrue(output.contains("ERROR: Cannot load class no.such.Clazz"));
		assertEquals(1, run("java.lang.String"));
		assertTrue(output.contains("ERROR: Cannot find a method annotated with @OwlsService in class java.lang.String"));
		assertEquals(1, run("-t", "src/main/resources/ontologies", SHOP, "toString"));
		assertTrue(output.contains("ERROR: Cannot find a method toString annotated with @OwlsService"));
		// pom.xml exists but is a file, so it is rejected as an output directory.
		assertEquals(1, run("-o", "pom.xml", SHOP));
		assertTrue(output.contains("ERROR: output directory pom.xml is not a directory"));
		assertEquals(1, run());
		assertTrue(output.contains("ERROR: class not specified"));
	}

	@Test
	public void ontologyDirectoriesAreSearchedAndMissingOnesSkipped() throws Exception {
		File out = new File(tmp.getRoot(), "shop.owl");
		// -t takes a colon-separated list; the unreadable entry gets a warning and is skipped, and
		// the build still succeeds with the other one.
		assertEquals(output, 0, run("-t", "no-such-dir:src/main/resources/ontologies", "-f", out.getPath(), SHOP));
		assertTrue(output.contains("WARNING:  directory no-such-dir is not readable, skipping"));
		assertTrue(out.isFile());
	}
}
