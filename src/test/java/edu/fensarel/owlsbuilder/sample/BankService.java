/*
 * Sample service over the tests' bank ontology. Its one operation carries a local variable, two
 * preconditions and a conditional result in its annotations, along with two input parameters and
 * an output parameter. The result has its own variable and names an output.
 */
package edu.fensarel.owlsbuilder.sample;

import edu.fensarel.owlsannotations.OwlsClass;
import edu.fensarel.owlsannotations.OwlsImport;
import edu.fensarel.owlsannotations.OwlsInParam;
import edu.fensarel.owlsannotations.OwlsLocal;
import edu.fensarel.owlsannotations.OwlsOutParam;
import edu.fensarel.owlsannotations.OwlsPreconditions;
import edu.fensarel.owlsannotations.OwlsResult;
import edu.fensarel.owlsannotations.OwlsResultVar;
import edu.fensarel.owlsannotations.OwlsService;
import edu.fensarel.owlsannotations.URINamespace;

/**
 * A service with locals, preconditions and results, over the tests' bank ontology.
 */
@URINamespace(prefix = "bank", value = "http://fensarel.edu/ontologies/bank.owl")
@OwlsImport(value = "&bank;")
@OwlsClass(owlsLocation = "http://fensarel.edu/services/Bank")
public class BankService {

	/**
	 * The preconditions, the result's effect and its condition refer to parameters and variables
	 * as # plus their declared names (#amount, #account, #owner, #newBalance). A rename in one
	 * annotation must be repeated in all of them.
	 */
	@OwlsService
	@OwlsLocal(name = "owner", type = "&bank;#Account")
	@OwlsPreconditions({ "swrlb:greaterThan(#amount, 0)",
			"swrlb:isa(#account, &bank;#Account) ^ bank:ownedBy(#account, #owner)" })
	@OwlsResult(effect = "bank:balance(#account, #newBalance)", condition = "swrlb:lessThan(#amount, 1000)",
			vars = @OwlsResultVar(name = "newBalance", type = "&bank;#Receipt"), outputs = "receipt")
	@OwlsOutParam(name = "balanceAfter", owlType = "&xsd;#double")
	public double deposit(@OwlsInParam(name = "account", owlType = "&bank;#Account") Object account,
			@OwlsInParam(name = "amount", owlType = "&xsd;#double") double amount) {
		// Returns the amount unchanged; no balance is kept anywhere.
		return amount;
	}
}
