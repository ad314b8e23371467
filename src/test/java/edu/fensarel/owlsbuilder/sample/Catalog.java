/*
 * Web service interface over the shop ontology with three operations: shout maps text to text,
 * label takes a Product typed as shop Item, and print returns a Sticker typed as Item. The beans'
 * property names differ from Item's, so each of those parameters carries bindings: title or code
 * to name, and cost to unitPrice. CatalogInvocationTest publishes Impl as the implementation.
 */
package edu.fensarel.owlsbuilder.sample;

import edu.fensarel.owlsannotations.OwlsBinding;
import edu.fensarel.owlsannotations.OwlsClass;
import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsOutParam;
import edu.fensarel.owlsannotations.OwlsService;
import edu.fensarel.owlsannotations.URINamespace;
import edu.fensarel.owlsbuilder.example.Shop;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A service over the example shop ontology: a text operation, and plain beans bound to shop:Item
 * by explicit bindings, one of them with an XML attribute.
 */
@WebService(targetNamespace = Shop.NS)
@URINamespace(prefix = "shop", value = Shop.SHOP)
@OwlsClass(defaultOntology = "&shop;")
public interface Catalog {

	@OwlsService
	@OwlsOutParam(name = "loud", owlType = "&xsd;#string")
	@WebResult(targetNamespace = Shop.NS)
	String shout(@WebParam(name = "text", targetNamespace = Shop.NS) @OwlsInParam(name = "text", owlType = "&xsd;#string") String text);

	/**
	 * The owlType Item has no prefix; the interface sets &shop; as its default ontology.
	 */
	@OwlsService
	@OwlsOutParam(name = "caption", owlType = "&xsd;#string")
	@WebResult(targetNamespace = Shop.NS)
	String label(@WebParam(name = "product", targetNamespace = Shop.NS) @OwlsInParam(name = "product", owlType = "Item", bindings = {
			@OwlsBinding(from = "title", to = "name"), @OwlsBinding(from = "cost", to = "unitPrice") }) Product product);

	/**
	 * On an output parameter the bindings map the returned bean's code and cost onto Item's name
	 * and unitPrice.
	 */
	@OwlsService
	@OwlsOutParam(name = "sticker", owlType = "Item", bindings = { @OwlsBinding(from = "code", to = "name"),
			@OwlsBinding(from = "cost", to = "unitPrice") })
	@WebResult(targetNamespace = Shop.NS)
	Sticker print(@WebParam(name = "words", targetNamespace = Shop.NS) @OwlsInParam(name = "words", owlType = "&xsd;#string") String words);

	class Product {

		String title;

		double cost;

		@XmlElement(namespace = Shop.NS)
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@XmlElement(namespace = Shop.NS)
		public double getCost() {
			return cost;
		}

		public void setCost(double cost) {
			this.cost = cost;
		}
	}

	/**
	 * Sticker writes code as an XML attribute and cost as an element, so one bound property
	 * travels as an attribute.
	 */
	@XmlType(namespace = Shop.NS)
	class Sticker {

		String code;

		double cost;

		@XmlAttribute
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		@XmlElement(namespace = Shop.NS)
		public double getCost() {
			return cost;
		}

		public void setCost(double cost) {
			this.cost = cost;
		}
	}

	class Impl implements Catalog {

		public String shout(String text) {
			// Upper-cases with the default locale; a null text throws NullPointerException.
			return text.toUpperCase();
		}

		public String label(Product product) {
			// Joins title and cost with a slash, the cost printed by Java's double formatting;
			// title ink and cost 2.5 give "ink/2.5".
			return product.getTitle() + "/" + product.getCost();
		}

		public Sticker print(String words) {
			Sticker sticker = new Sticker();
			sticker.setCode(words);
			// The cost is the word's length as a double, so "red" gives 3.0.
			sticker.setCost(words.length());
			return sticker;
		}
	}
}
