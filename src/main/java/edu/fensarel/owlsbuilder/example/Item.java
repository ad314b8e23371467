package edu.fensarel.owlsbuilder.example;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;

/**
 * An item of the example shop, bound to shop:Item.
 */
@OwlBean(ontology = ShopService.SHOP)
public class Item {

	String name;

	double unitPrice;

	@OwlProp
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@OwlProp
	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
}
