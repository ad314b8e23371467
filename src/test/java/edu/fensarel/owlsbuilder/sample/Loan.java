package edu.fensarel.owlsbuilder.sample;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;
import edu.fensarel.owlsannotations.OwlsBinding;
import edu.fensarel.owlsannotations.OwlsBindings;

/**
 * A loan of the library: what it lends may be a book or a member, the code of its slip is its
 * label, and its note is the title of its favourite.
 */
@OwlBean(ontology = Shelf.LIBRARY)
@OwlsBindings({ @OwlsBinding(from = "slip.code", to = "label"), @OwlsBinding(from = "note", to = "favourite.title") })
public class Loan {

	Book borrowed;

	Slip slip;

	String note;

	@OwlProp
	public Book getBorrowed() {
		return borrowed;
	}

	public void setBorrowed(Book borrowed) {
		this.borrowed = borrowed;
	}

	public Slip getSlip() {
		return slip;
	}

	public void setSlip(Slip slip) {
		this.slip = slip;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public static class Slip {

		String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
