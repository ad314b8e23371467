package edu.fensarel.owlsbuilder.example;

import edu.fensarel.owlsannotations.OwlsClass;
import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsOutParam;
import edu.fensarel.owlsannotations.OwlsService;
import edu.fensarel.owlsannotations.URINamespace;

import javax.jws.WebService;

/**
 * The example service: a JAX-WS service whose operations are annotated for OWL-S. Its ontology is
 * ontologies/shop.owl in the resources.
 */
@WebService
@URINamespace(prefix = "shop", value = ShopService.SHOP)
@OwlsClass(defaultOntology = "&shop;")
public class ShopService {

	public static final String SHOP = "http://fensarel.edu/ontologies/shop.owl";

	@OwlsService
	@OwlsOutParam(name = "sum", owlType = "&xsd;#double")
	public double total(@OwlsInParam(name = "quantity", owlType = "&xsd;#int") int quantity,
			@OwlsInParam(name = "price", owlType = "&xsd;#double") double price) {
		return quantity * price;
	}

	@OwlsService
	@OwlsOutParam(name = "offer", owlType = "Quote")
	public Quote priceQuote(@OwlsInParam(name = "item", owlType = "Item") Item item,
			@OwlsInParam(name = "count", owlType = "&xsd;#int") int count) {
		Quote quote = new Quote();
		quote.setItem(item);
		quote.setCount(count);
		quote.setTotal(count * item.getUnitPrice());
		return quote;
	}
}
