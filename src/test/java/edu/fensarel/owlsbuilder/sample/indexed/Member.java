/*
 * Library bean with a single name property; its ontology is written as a literal URI rather than
 * through Shelf.LIBRARY.
 */
package edu.fensarel.owlsbuilder.sample.indexed;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;

/**
 * Listed in this package's owlsb.index.
 */
@OwlBean(ontology = "http://fensarel.edu/ontologies/library.owl")
public class Member {

	String name;

	@OwlProp
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
