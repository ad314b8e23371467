package edu.fensarel.owlsbuilder.example;

import edu.fensarel.owlsannotations.OwlsClass;
import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsOutParam;
import edu.fensarel.owlsannotations.OwlsService;
import edu.fensarel.owlsannotations.URINamespace;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * The example service interface: a JAX-WS service whose operations are annotated for OWL-S. Its
 * ontology is ontologies/shop.owl in the resources. Parts and results are qualified in the
 * service namespace, as the OWL-S API's WSDL invocation sends and reads them.
 */
@WebService(targetNamespace = Shop.NS)
@URINamespace(prefix = "shop", value = Shop.SHOP)
@OwlsClass(defaultOntology = "&shop;")
public interface Shop {

	String NS = "http://example.owlsbuilder.fensarel.edu/";

	String SHOP = "http://fensarel.edu/ontologies/shop.owl";

	@OwlsService
	@OwlsOutParam(name = "sum", owlType = "&xsd;#double")
	@WebResult(targetNamespace = NS)
	double total(
			@WebParam(name = "quantity", targetNamespace = NS) @OwlsInParam(name = "quantity", owlType = "&xsd;#int") int quantity,
			@WebParam(name = "price", targetNamespace = NS) @OwlsInParam(name = "price", owlType = "&xsd;#double") double price);

	@OwlsService
	@OwlsOutParam(name = "offer", owlType = "Quote")
	@WebResult(targetNamespace = NS)
	Quote priceQuote(
			@WebParam(name = "item", targetNamespace = NS) @OwlsInParam(name = "item", owlType = "Item") Item item,
			@WebParam(name = "count", targetNamespace = NS) @OwlsInParam(name = "count", owlType = "&xsd;#int") int count);
}
