package edu.fensarel.owlsbuilder.example;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;

/**
 * A price quote of the example shop, bound to shop:Quote.
 */
@OwlBean(ontology = ShopService.SHOP)
public class Quote {

	Item item;

	int count;

	double total;

	@OwlProp
	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	@OwlProp
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@OwlProp
	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
