/*
 * Library-ontology bean with a string, a date, a single Book and a list of Books as properties.
 * Its LIBRARY constant is the ontology URI that Book, Loan and the test services' namespace
 * declarations refer to.
 */
package edu.fensarel.owlsbuilder.sample;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;

import java.util.Date;
import java.util.List;

@OwlBean(ontology = Shelf.LIBRARY)
public class Shelf {

	/**
	 * Compile-time constant, so annotations in other classes can use it as their ontology or
	 * namespace value.
	 */
	public static final String LIBRARY = "http://fensarel.edu/ontologies/library.owl";

	String label;

	Date built;

	Book favourite;

	/**
	 * List-valued property that indexed Java paths such as shelf.books[1] step into.
	 */
	List<Book> books;

	@OwlProp
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@OwlProp
	public Date getBuilt() {
		return built;
	}

	public void setBuilt(Date built) {
		this.built = built;
	}

	@OwlProp
	public Book getFavourite() {
		return favourite;
	}

	public void setFavourite(Book favourite) {
		this.favourite = favourite;
	}

	@OwlProp
	public List<Book> getBooks() {
		return books;
	}

	public void setBooks(List<Book> books) {
		this.books = books;
	}
}
