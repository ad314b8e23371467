package edu.fensarel.owlsbuilder.example;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;

import javax.xml.bind.annotation.XmlElement;

/**
 * A price quote of the example shop, bound to shop:Quote.
 * Its elements are qualified in the service namespace, as the grounding XSLT writes them.
 */
@OwlBean(ontology = Shop.SHOP)
public class Quote {

	Item item;

	int count;

	double total;

	@OwlProp
	@XmlElement(namespace = Shop.NS)
	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	@OwlProp
	@XmlElement(namespace = Shop.NS)
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@OwlProp
	@XmlElement(namespace = Shop.NS)
	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
