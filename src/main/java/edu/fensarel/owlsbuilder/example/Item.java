package edu.fensarel.owlsbuilder.example;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;

import javax.xml.bind.annotation.XmlElement;

/**
 * An item of the example shop, bound to shop:Item.
 * Its elements are qualified in the service namespace, as the grounding XSLT writes them.
 */
@OwlBean(ontology = Shop.SHOP)
public class Item {

	String name;

	double unitPrice;

	@OwlProp
	@XmlElement(namespace = Shop.NS)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@OwlProp
	@XmlElement(namespace = Shop.NS)
	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
}
