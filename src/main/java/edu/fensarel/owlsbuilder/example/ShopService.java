/*
 * Carries out the two shop operations as plain arithmetic on the caller's values, with the OWL-S
 * and WSDL descriptions coming from the annotations on Shop.
 */
package edu.fensarel.owlsbuilder.example;

import javax.jws.WebService;

/**
 * The example service: its OWL-S annotations are on {@link Shop}.
 */
@WebService(endpointInterface = "edu.fensarel.owlsbuilder.example.Shop", targetNamespace = Shop.NS)
public class ShopService implements Shop {

	public double total(int quantity, double price) {
		return quantity * price;
	}

	public Quote priceQuote(Item item, int count) {
		Quote quote = new Quote();
		quote.setItem(item);
		quote.setCount(count);
		// The total is count times unit price; for example, 4 items at 1.5 give 6.0.
		quote.setTotal(count * item.getUnitPrice());
		return quote;
	}
}
