/*
 * Checks the bean-to-OWL binding: marshalling a bean graph and reading it back, building contexts
 * from a package with and without an index, adding bean classes to a knowledge base, and the
 * messages of OWLSBuilderTransformator's failures. The transformator reads a context set globally
 * through OWLAnnotationBindingContextFactory, so a test that changes it leaves it changed for
 * later code.
 */
package edu.fensarel.owlsbuilder.owlbinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import edu.fensarel.owlsbuilder.Ontologies;
import edu.fensarel.owlsbuilder.sample.Book;
import edu.fensarel.owlsbuilder.sample.Shelf;
import edu.fensarel.owlsbuilder.sample.indexed.Member;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mindswap.exceptions.TransformationException;
import org.mindswap.owl.OWLFactory;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLKnowledgeBase;

public class BindingTest {

	@BeforeClass
	public static void ontologies() {
		// The library ontology of the sample beans is read from the test folder.
		Ontologies.readFrom("src/test/resources/test-ontologies");
	}

	static Book book(String title, int pages) {
		Book b = new Book();
		b.setTitle(title);
		b.setPages(pages);
		return b;
	}

	@Test
	public void beanGraphRoundTrips() throws Exception {
		OWLKnowledgeBase kb = OWLFactory.createKB();
		OWLAnnotationBindingContext ctx = new OWLAnnotationBindingContext(Arrays.<Class> asList(Shelf.class, Book.class), kb);
		Shelf shelf = new Shelf();
		shelf.setLabel("novels");
		// A fixed millisecond value keeps the date comparison exact.
		shelf.setBuilt(new Date(1234567890000L));
		shelf.setFavourite(book("Emma", 474));
		// The list holds a second Emma with the same data as the favourite, and the checks by
		// index show that list order is kept.
		shelf.setBooks(Arrays.asList(book("Persuasion", 249), book("Emma", 474)));

		// The shelf becomes an individual in kb, and unmarshalling that same individual rebuilds
		// the beans.
		OWLIndividual ind = ctx.createMarshaller().marshall(kb, shelf);
		Shelf back = (Shelf) ctx.createUnmarshaller().unmarshall(ind);
		assertEquals("novels", back.getLabel());
		assertEquals(shelf.getBuilt(), back.getBuilt());
		assertEquals("Emma", back.getFavourite().getTitle());
		assertEquals(474, back.getFavourite().getPages());
		assertEquals(2, back.getBooks().size());
		assertEquals("Persuasion", back.getBooks().get(0).getTitle());
		assertEquals(474, back.getBooks().get(1).getPages());
	}

	@Test
	public void contextsFromPackagesWithAndWithoutAnIndex() throws Exception {
		OWLKnowledgeBase kb = OWLFactory.createKB();
		ClassLoader cl = getClass().getClassLoader();
		// The package of Shelf gives a context that knows Shelf and Book but not Member, which
		// sits in the indexed subpackage.
		OWLAnnotationBindingContext listed = OWLAnnotationBindingContext.createContext(cl, Shelf.class.getPackage().getName(), kb);
		assertNotNull(listed.getOWLClassForJavaType(Shelf.class));
		assertNotNull(listed.getOWLClassForJavaType(Book.class));
		assertNull(listed.getOWLClassForJavaType(Member.class));
		// The indexed package still maps Member to the library ontology's Member class.
		OWLAnnotationBindingContext indexed = OWLAnnotationBindingContext.createContext(cl, Member.class.getPackage().getName(), kb);
		assertEquals(URI.create(Shelf.LIBRARY + "#Member"), indexed.getOWLClassForJavaType(Member.class).getURI());
	}

	@Test
	public void ontologyGeneratorAddsTheBeanClasses() {
		OWLKnowledgeBase kb = OWLFactory.createKB();
		// String has no @OwlBean, and its presence in the list does not stop Member's class and
		// ontology from being added.
		new OntologyGenerator().buildOntology(kb, Arrays.<Class> asList(Member.class, String.class));
		assertNotNull(kb.getClass(URI.create(Shelf.LIBRARY + "#Member")));
		assertNotNull(kb.getOntology(URI.create(Shelf.LIBRARY)));
	}

	@Test
	public void transformatorErrors() throws Exception {
		OWLSBuilderTransformator t = new OWLSBuilderTransformator();
		OWLKnowledgeBase kb = OWLFactory.createKB();
		// With no context set, toOWL fails before any conversion.
		OWLAnnotationBindingContextFactory.setContext(null);
		try {
			t.toOWL(new Book(), kb);
			fail();
		} catch (TransformationException e) {
			assertEquals("Could not fetch binding context.", e.getMessage());
		}
		// A context is set again, so the next two calls fail for their own reasons rather than for
		// the missing context.
		OWLAnnotationBindingContextFactory.setContext(new OWLAnnotationBindingContext(Arrays.<Class> asList(Book.class), kb));
		try {
			// A data value is not an individual, so it cannot be turned back into a bean.
			t.fromOWL(kb.createDataValue("x"), kb);
			fail();
		} catch (TransformationException e) {
			assertEquals("Can only unmarhsall OWLIndividuals.", e.getMessage());
		}
		try {
			// A null knowledge base is reported as an unknown model type.
			t.toOWL(new Book(), null);
			fail();
		} catch (TransformationException e) {
			assertEquals("Unknown model type.", e.getMessage());
		}
	}
}
