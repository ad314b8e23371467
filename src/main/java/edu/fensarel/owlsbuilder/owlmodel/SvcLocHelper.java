package edu.fensarel.owlsbuilder.owlmodel;

import com.hp.hpl.jena.ontology.AllValuesFromRestriction;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.ontology.Restriction;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import edu.fensarel.owlsbuilder.InvalidLocationExpression;
import edu.fensarel.owlsbuilder.ParserContext;

import impl.jena.OWLOntologyImpl;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLProperty;
import org.mindswap.owl.OWLType;

/**
 * 'Static' util / prototype for services context parsing, loading etc
 * 
 * 
 */
public class SvcLocHelper {

	/**
	 * Matches "{#name}" and captures name, e.g. "{#input}" gives "input".
	 */
	static final Pattern paramPattern = Pattern.compile("\\{#([^\\}]+)\\}");

	/**
	 * One or more word characters, e.g. "hasAddress".
	 */
	static final Pattern propPattern = Pattern.compile("[\\w]+");

	/**
	 * Matches only the literal "{id}".
	 */
	static final Pattern idPattern = Pattern.compile("\\{id\\}");

	/**
	 * Group 1 is the leading token; the trailing .* leaves the rest of the string for later
	 * passes.
	 */
	static final Pattern tokenPattern = Pattern.compile("((" + propPattern
			+ ")|(" + idPattern + ")|(" + paramPattern + ")).*");

	/**
	 * Takes an XPATH like string that represents a service context (and all the
	 * services around it) and splits it into a list
	 * 
	 * @param locstring
	 */
	public static List<String> splitLoc(String locstring) {
		List<String> locs = new ArrayList<String>();
		String wstr = locstring.trim();
		// A lone trailing dot ends parsing and an empty string gives an empty list. Example:
		// "{#in}.address.{id}" gives ["{#in}", "address", "{id}"].
		while (!wstr.equals("") && !wstr.equals(".")) {
			// Only one dot is dropped per pass, so "a..b" fails on the second dot. Dots are
			// optional: "a{id}" gives ["a", "{id}"].
			if (wstr.startsWith(".")) {
				wstr = wstr.substring(1);
			}
			Matcher m = tokenPattern.matcher(wstr);
			// Text that does not begin with a token, such as a space, raises
			// InvalidLocationExpression naming the unparsed rest.
			if (!(m.matches()) || m.groupCount() < 1 || m.group(1).length() <= 0) { throw new InvalidLocationExpression(
					"'{}' is not a valid location (got to parsing {})",
					locstring, wstr); }
			String token = m.group(1);
			wstr = wstr.substring(token.length());
			locs.add(token);
		}
		return locs;
	}

	/**
	 * Attempts to resolve that loc expression against an exiting service loc
	 * object
	 * 
	 * @param or
	 * @param svcLoc
	 * @param locstring
	 */
	public static OWLLoc parseSvcLoc(OwlResolver or, OWLLoc svcLoc,
			String locstring) {
		List<String> parts = splitLoc(locstring);
		return resolveSvcLoc(or, svcLoc, parts);

	}

	/**
	 * Attempts to resolve that loc expression against an exiting service loc
	 * object
	 * 
	 * @param or
	 * @param svcLoc
	 * @param svcCtx
	 */
	public static OWLLoc resolveSvcLoc(OwlResolver or, OWLLoc svcLoc,
			List<String> svcCtx) {
		// Each call consumes one token; an empty list is the base case and returns the current
		// location.
		if (svcCtx.isEmpty()) { return svcLoc; }
		String comp = svcCtx.get(0);

		// An empty token also stops resolution here, ignoring any tokens after it.
		if (comp.equals(""))
			return svcLoc;

		// Typed locations accept {id} and property names; untyped ones accept only {#param}, and
		// only on a service location.
		if (svcLoc instanceof TypedOWLLoc) {
			TypedOWLLoc tsvcLoc = (TypedOWLLoc) svcLoc;
			// A data property holds literal values, so nothing can be navigated below it.
			if (tsvcLoc.isDataProp())
				throw new InvalidLocationExpression(
						"Cannot refer to sub-property {}  of terminal path {} ",
						comp, svcLoc);

			// The {id} step reuses an existing ID child or creates one under this location.
			if (idPattern.matcher(comp).matches()) {
				OWLLoc idLoc = tsvcLoc.getIDPropLoc();
				return resolveSvcLoc(or, idLoc, svcCtx.subList(1,
						svcCtx.size()));
			} else if (propPattern.matcher(comp).matches()) {
				// resolve the prop first into a named URI, then into a
				// prop..
				URI propURI = or.resolveOWLName(comp);
				// A name with no matching property in the KB is an error; no property is created.
				OWLProperty prop = or.getKB().getProperty(propURI);
				if (prop == null) { throw new InvalidLocationExpression(
						"Unable to resolve property {} on path {} via URI {}",
						comp, propURI, svcLoc); }
				// Reuses the existing child for this property, so resolving the same path twice
				// returns the same location objects.
				OWLPropLoc proploc = tsvcLoc.getOwlPropLoc(prop);

				return resolveSvcLoc(or, proploc, svcCtx.subList(1,
						svcCtx.size()));

			} else
				throw new InvalidLocationExpression(
						"Un recognised property fragment {} ", comp);
		} else {

			Matcher m;
			if ((m = paramPattern.matcher(comp)).matches()) {

				String parmName = m.group(1);
				if (!(svcLoc instanceof OWLSSvcLoc)) { throw new InvalidLocationExpression(
						"Cannot refer to a parameter {} when the parent location {} is not a service",
						parmName, svcLoc); }
				OWLSSvcLoc theSvcLoc = (OWLSSvcLoc) svcLoc;
				// A null result means the service has no parameter of that name.
				OWLLoc paramLoc = theSvcLoc.getParamLoc(parmName);
				if (null == paramLoc) { throw new InvalidLocationExpression(
						"Parameter {} not found on service {} ", parmName,
						theSvcLoc.getOperation()); }

				return resolveSvcLoc(or, paramLoc, svcCtx.subList(1,
						svcCtx.size()));

			} else {
				throw new InvalidLocationExpression(
						"Un recognised property fragment {} ", comp);
			}
		}
	}

	/**
	 * @param prop
	 * @return all possible model types for the given property (e.g. via
	 *         annotation or rdfs:range) that is legal via OWL to be attached
	 *         to the given property
	 */
	public static Collection<OWLType> getAllApplicableRangeTypes(
			OWLProperty prop) {

		// Results go into a set, so a class found through several sources appears once.
		OWLKnowledgeBase owlKB = prop.getKB();
		Set<OWLType> types = new HashSet<OWLType>();

		// First check for rdfs:range values on the property
		for (OWLIndividual ind : prop.getPropertiesAsIndividual(URI
				.create("http://www.w3.org/2000/01/rdf-schema#range"))) {
			if (ind.canCastTo(OWLType.class)) {
				types.add(ind.castTo(OWLType.class));
			}
		}

		// TODO - check for annotations of range also

		// defer to jena for now
		OntModel model = ((OWLOntologyImpl) owlKB.getBaseModel())
				.getImplementation();

		// Requires the KB's base model to be the Jena-backed OWLOntologyImpl; otherwise the cast
		// throws ClassCastException.
		OntProperty op = model.getOntProperty(prop.getURI().toString());
		ExtendedIterator<? extends OntResource> rangei = op.listRange();
		while (rangei.hasNext()) {
			OntResource or = rangei.next();
			// Anonymous classes such as unions have no URI to look up and are skipped; named
			// classes unknown to the KB are dropped.
			if (!or.isAnon()) {
				OWLClass owlClass = owlKB.getClass(URI.create(or.getURI()));
				if (owlClass != null) {
					types.add(owlClass);
				}
			}

		}

		ExtendedIterator<Restriction> restrictioni = op
				.listReferringRestrictions();
		while (restrictioni.hasNext()) {
			Restriction or = restrictioni.next();
			// Only allValuesFrom restrictions fix the class of values; someValuesFrom and
			// cardinality restrictions add no types.
			if (or.isAllValuesFromRestriction()) {
				AllValuesFromRestriction avr = or.asAllValuesFromRestriction();
				Resource r = avr.getAllValuesFrom();
				String ruri = r.getURI();
				if (!r.isAnon()) {
					OWLClass owlClass = owlKB.getClass(URI.create(ruri));
					if (owlClass != null) {
						types.add(owlClass);
					}
				}

			}
		}

		return types;
	}

	/**
	 * Attempts to navigate all the way up until the point where the OWLs
	 * location no longer has a parent
	 * 
	 * @param owlsLocation
	 */

	public static ParserContext.OpDesc.OwlsParamDesc getRootParameter(
			OWLLoc owlsLocation) {
		// Returns null when the parent chain reaches a root without an OWLParamLoc, e.g. a path
		// starting at an OWLClassLoc.
		if (owlsLocation == null)
			return null;
		if (owlsLocation instanceof OWLParamLoc)
			return ((OWLParamLoc) owlsLocation).target;
		return getRootParameter(owlsLocation.getParent());

	}

	/**
	 * @param property
	 * @return true if the property is not functional, e.g. may have more than
	 *         a single value
	 */
	public static boolean isMultipleProperty(OWLProperty property) {
		OntModel model = ((OWLOntologyImpl) property.getKB().getBaseModel())
				.getImplementation();
		OntProperty op = model.getOntProperty(property.getURI().toString());
		// Only an explicit functional declaration makes a property single-valued.
		return !op.isFunctionalProperty();
	}

	/**
	 * @param root
	 * @param owlLoc
	 * @return an ordered list of locations starting with the child of the given
	 *         root, ending with the given loc that are beneath the given root.
	 *         If the supplied loc is not below the root, then it will return
	 *         the path back to the OWLs actual root
	 *
	 */
	public static List<OWLLoc> getPath(OWLLoc root, OWLLoc owlLoc) {
		List<OWLLoc> locPath = new LinkedList<OWLLoc>();
		OWLLoc curLoc = owlLoc;
		// The root is matched with equals and left out: for root R and location R.a.b the result
		// is [a, b].
		do {
			locPath.add(0, curLoc);
			curLoc = curLoc.getParent();
		} while (curLoc != null && !curLoc.equals(root));

		return locPath;
	}

}
