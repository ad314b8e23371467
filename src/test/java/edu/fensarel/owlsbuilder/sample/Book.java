/*
 * Library-ontology bean with two properties, title and pages, each read through an @OwlProp getter
 * and written through a plain setter.
 */
package edu.fensarel.owlsbuilder.sample;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;

@OwlBean(ontology = Shelf.LIBRARY)
public class Book {

	String title;

	int pages;

	@OwlProp
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@OwlProp
	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}
}
