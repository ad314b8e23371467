/*
 * Binds Java bean classes to OWL classes in an OWL knowledge base and converts bean instances to
 * and from OWL individuals. Construction, either direct or through createContext (which finds
 * classes from a package index or a package listing), runs buildBindings once per class.
 * buildBindings resolves the class's OWL class from its OwlBean annotation, records the pair in a
 * bidirectional map plus root location maps, and adds JavaContextBinding pairs from OwlsBinding
 * annotations and OwlProp-annotated getters to one shared list. The unmarshaller reads OWL path
 * values for each bound bean property and sets them on a new bean; the marshaller reads Java path
 * values for each bound OWL property and adds them to a new individual.
 */
package edu.fensarel.owlsbuilder.owlbinding;

import com.google.common.base.Joiner;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.hp.hpl.jena.datatypes.xsd.XSDDateTime;
import com.hp.hpl.jena.sparql.util.StringUtils;

import edu.fensarel.owlsannotations.OwlBean;
import edu.fensarel.owlsannotations.OwlProp;
import edu.fensarel.owlsannotations.OwlsBinding;
import edu.fensarel.owlsannotations.OwlsBindings;
import edu.fensarel.owlsannotations.URINamespace;
import edu.fensarel.owlsannotations.URINamespaces;
import edu.fensarel.owlsbuilder.AnnotationHelper;
import edu.fensarel.owlsbuilder.EntityResolver;
import edu.fensarel.owlsbuilder.InvalidLocationExpression;
import edu.fensarel.owlsbuilder.JavaContextBinding;
import edu.fensarel.owlsbuilder.OWLSBuilderException;
import edu.fensarel.owlsbuilder.ParserContext;
import edu.fensarel.owlsbuilder.javamodel.JavaBeanPropLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaClassLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLoc;
import edu.fensarel.owlsbuilder.javamodel.JavaLocHelper;
import edu.fensarel.owlsbuilder.javamodel.TypedJavaLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLClassLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLIDLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLPropLoc;
import edu.fensarel.owlsbuilder.owlmodel.OwlResolver;
import edu.fensarel.owlsbuilder.owlmodel.SvcLocHelper;
import edu.fensarel.owlsbuilder.owlmodel.TypedOWLLoc;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLDataProperty;
import org.mindswap.owl.OWLDataValue;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLObjectProperty;
import org.mindswap.owl.OWLOntology;
import org.mindswap.owl.OWLProperty;
import org.mindswap.owl.OWLType;
import org.mindswap.owl.OWLValue;
import org.mindswap.owl.list.ListVocabulary;
import org.mindswap.owl.list.OWLList;
import org.mindswap.owls.vocabulary.OWLS_1_2;
import org.mindswap.utils.URIUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class OWLAnnotationBindingContext implements BindingProvider {

	/**
	 * Each Java class maps to one OWL class and back; buildBindings checks the inverse first so
	 * that a second class aimed at the same OWL class gets a descriptive error.
	 */
	BiMap<Class, OWLClass> javaToOwl = HashBiMap.create();
	/**
	 * A live inverse view of javaToOwl, so the two directions never need separate updates.
	 */
	BiMap<OWLClass, Class> owlToJava = javaToOwl.inverse();

	/**
	 * Root Java and OWL locations per bound class, filled together with javaToOwl; the
	 * unmarshaller and marshaller start their path walks from these roots.
	 */
	Map<Class, JavaClassLoc> javaLocMappings = new HashMap<Class, JavaClassLoc>();
	Map<OWLClass, OWLClassLoc> owlLocMappings = new HashMap<OWLClass, OWLClassLoc>();

	/**
	 * Bindings of every bound class in one flat list; each location lookup is a linear scan
	 * comparing locations with sameLocation.
	 */
	List<JavaContextBinding> allJavaContextBindings = new LinkedList<JavaContextBinding>();

	Logger log = LoggerFactory.getLogger(OWLAnnotationBindingContext.class);

	OWLKnowledgeBase kb;

	/**
	 * Classes whose OWL class cannot be resolved are skipped. Two classes bound to the same OWL
	 * class make the constructor throw.
	 */
	public OWLAnnotationBindingContext(Collection<Class> contextClasses,
			OWLKnowledgeBase kb) {

		this.kb = kb;

		for (Class clazz : contextClasses) {
			buildBindings(clazz);
		}
	}

	String defaultOntologyURI(Class clazz) {
		ArrayList<String> parts = new ArrayList<String>(Arrays.asList(clazz
				.getPackage().getName().split("\\.")));
		Collections.reverse(parts);

		return "http://" + StringUtils.join(".", parts) + "/";
	}

	String defaultClassName(Class clazz) {
		return clazz.getSimpleName();
	}

	/**
	 * Read failures are rethrown unchecked; callers still test for a null ontology.
	 */
	OWLOntology getOntology(URI ontologyURI) {
		try {
			return kb.read(ontologyURI);
		} catch (IOException ioe) {
			throw new OWLSBuilderException(ioe,
					"Attempt to get ontology {} failed", ontologyURI);
		}
	}

	/**
	 * Single-package form of the overload below.
	 */
	public static OWLAnnotationBindingContext createContext(ClassLoader cl,
			String packageName, OWLKnowledgeBase kb) {

		return createContext(cl, Collections.singletonList(packageName), kb);
	}

	static Logger slog = LoggerFactory
			.getLogger(OWLAnnotationBindingContext.class);

	/**
	 * Collects candidate classes for every package, then builds one context over all of them. Each
	 * package must be returned by Package.getPackage, otherwise this throws.
	 */
	public static OWLAnnotationBindingContext createContext(ClassLoader cl,
			Collection<String> packageNames, OWLKnowledgeBase kb) {

		List<Class> contextClasses = new LinkedList<Class>();

		for (String packageName : packageNames) {
			slog.debug("loading  classes from {} ", packageName);

			Package pkg = Package.getPackage(packageName);

			if (pkg == null) {
				throw new OWLSBuilderException("Package {} not found",
						packageName);
			}

			// For package "a.b" the index path is "a/b/owlsb.index" and the fallback listing path
			// is "a/b".
			String[] parts = packageName.split("\\.");
			String packagePath = Joiner.on("/").join(parts);
			String indexPath = packagePath + "/owlsb.index";

			// try to get the owlsb.index
			InputStream is = cl.getResourceAsStream(indexPath);

			// With an index, each line is a simple class name and every listed class is taken;
			// without one, the package resource is read line by line as a listing of entries, and
			// only classes carrying OwlBean are kept.
			boolean isExplicit = true;

			if (is == null) {
				is = cl.getResourceAsStream(packagePath);
				isExplicit = false;
				slog.debug("directly listing classes in {} ", packageName);
			} else {
				slog.debug("found jaxb.index in {} ", packageName);
			}

			// Neither an index nor a package listing was found, so the package's classes cannot be
			// enumerated.
			if (is == null) {
				throw new OWLSBuilderException("Can't enumberate classes in {}",
						packageName);
			}

			try (BufferedReader br = new BufferedReader(
						new InputStreamReader(is))) {

				String line;

				while (null != (line = br.readLine())) {
					String localClassName = line.trim();

					// Listing entries carry the file suffix, e.g. "Person.class" becomes "Person".
					if (!isExplicit) {
						localClassName = localClassName.replaceAll(
								"\\.class$", "");
					}

					String className = packageName + "." + localClassName;

					try {
						slog.debug("trying to load {} ", className);

						Class clazz = cl.loadClass(className);

						if (isExplicit) {
							contextClasses.add(clazz);
						} else if (null != clazz.getAnnotation(OwlBean.class)) {
							contextClasses.add(clazz);
						}

					} catch (ClassNotFoundException cnf) {
						// A class named in the index that fails to load is fatal, while an
						// unloadable listing entry is only logged and skipped.
						if (isExplicit) {
							throw new OWLSBuilderException(
									"Unable to load class {}", className);
						}

						slog.debug("Unable to load class {}, skipping",
								className);
					}
				}
			} catch (IOException io) {
				throw new OWLSBuilderException(io,
						"Unable to read package index {}", indexPath);
			}
		}

		slog.debug("loaded {} classes from {} ", contextClasses.size(),
				packageNames);

		return new OWLAnnotationBindingContext(contextClasses, kb);
	}

	/**
	 * Zero matches gives null, one gives that binding, and more than one throws because the
	 * location would be ambiguous.
	 */
	JavaContextBinding getBindingForLocation(OWLLoc loc) {

		List<JavaContextBinding> jcbs = this.getBindingsForLocation(loc);

		if (jcbs.size() > 1) {
			throw new InvalidLocationExpression(
					"multiple bindings for location {} : {}", loc, jcbs);
		}

		if (jcbs.size() == 1) {
			return jcbs.get(0);
		}

		return null;
	}

	/**
	 * Same rule as the OWL variant: null, the single binding, or an exception when several match.
	 */
	JavaContextBinding getBindingForLocation(JavaLoc loc) {

		List<JavaContextBinding> jcbs = this.getBindingsForLocation(loc);

		if (jcbs.size() > 1) {
			throw new InvalidLocationExpression(
					"multiple bindings for location {} : {}", loc, jcbs);
		}

		if (jcbs.size() == 1) {
			return jcbs.get(0);
		}

		return null;
	}

	/**
	 * Checks in order: a value already of the requested type is returned as is; an XSD date-time
	 * becomes a Date through its Calendar; a String request uses toString. Anything else is
	 * returned unchanged, and the setter call decides what happens with it.
	 */
	Object convertType(Class request, OWLDataValue dval) {
		Object value = dval.getValue();

		if (request.isInstance(value)) {
			return value;
		}

		if (request.equals(Date.class) && value instanceof XSDDateTime) {
			return (((XSDDateTime) value).asCalendar()).getTime();
		}

		if (request.equals(String.class)) {
			return value.toString();
		}

		return value;

	}

	public Unmarshaller createUnmarshaller() {

		return new Unmarshaller() {

			@Override
			public Object unmarshall(OWLIndividual value) {
				// Uses the individual's own OWL type to choose the Java class, then defers to the
				// typed overload.
				OWLClass type = value.getType();

				if (type == null) {
					throw new OWLSBuilderException(
							"No discernable type for individual {}", value);
				}

				Class clazz = owlToJava.get(type);

				if (clazz == null) {
					throw new OWLSBuilderException(
							"Class {} on object {} is not bound by this context",
							type, value);
				}

				return unmarshall(value, clazz);
			}

			@Override
			public <T> T unmarshall(OWLIndividual value, Class<T> clazz) {

				OWLClass oclazz = value.getType();

				Class boundClazz = getJavaClassFromOwl(oclazz);

				if (boundClazz == null) {
					throw new OWLSBuilderException("Class {} is not bound",
							oclazz);
				}

				if (!clazz.isAssignableFrom(boundClazz)) {
					throw new OWLSBuilderException(
							"Class {} is not assignable to {}.",
							boundClazz.getCanonicalName(),
							clazz.getCanonicalName());
				}

				clazz = boundClazz;

				Object obj;

				try {
					obj = clazz.newInstance();
				} catch (Exception e) {
					throw new OWLSBuilderException(e,
							"Cant instantiate bean of type {}", clazz);
				}

				BeanWrapper impl = new BeanWrapperImpl(obj);

				JavaClassLoc jcl = getLocForJavaType(clazz);
				OWLClassLoc ocl = getOWLClassLoc(oclazz);

				// Walks the Java class's child locations; only those bound to bean properties are
				// filled, and each reads its values along the bound OWL path.
				for (JavaLoc loc : jcl.getChildren()) {
					JavaContextBinding jcb = getBindingForLocation(loc);

					if (jcb == null
							|| !(jcb.getJavaLocation() instanceof JavaBeanPropLoc)) {
						continue; // only bind bean props
					}

					if (jcb != null) {

						JavaBeanPropLoc propLoc = (JavaBeanPropLoc) jcb
								.getJavaLocation();

						TypedOWLLoc owlLoc = jcb.getOwlLocation();

						List<OWLValue> owlVals = getOwlPathValue(value, ocl,
								owlLoc);

						// No OWL values leaves the bean property at whatever value the new
						// instance already holds.
						if (owlVals.size() == 0)
							continue;

						// For ordered properties the first OWL value is taken as an OWL-S list,
						// and its elements replace the collected values.
						if (propLoc.isOrdered()) {
							OWLValue listVal = owlVals.get(0);
							OWLList<OWLIndividual> listObj = listVal
									.castToList(OWLS_1_2.ObjectList.List);
							owlVals = new LinkedList<OWLValue>();
							for (OWLIndividual listi : listObj) {
								owlVals.add(listi);
							}
						}

						List<Object> javaVals = new LinkedList<Object>();

						for (OWLValue val : owlVals) {
							Object o;

							// Data values go through convertType to the property's component type;
							// object values are unmarshalled recursively with the component type
							// as the requested class.
							if (owlLoc.isDataProp()) {
								javaVals.add(convertType(
										propLoc.getComponentType(),
										val.castTo(OWLDataValue.class)));
							} else {
								o = unmarshall(val.castTo(OWLIndividual.class),
										propLoc.getComponentType());
								javaVals.add(o);
							}
						}

						Object javaVal;

						// Shapes the result: ordered array properties get an array of the
						// component type, other ordered properties get the List, unordered
						// multi-valued properties get a HashSet where equal values collapse, and
						// single properties get the first value.
						if (propLoc.isMultiple()) {
							if (propLoc.isOrdered()) {
								Class listType = propLoc.getType();
								if (listType.isArray()) {
									// owlVals and javaVals have the same length here because each
									// OWL value adds exactly one Java value.
									javaVal = Array.newInstance(
											propLoc.getComponentType(),
											owlVals.size());
									for (int i = 0; i < owlVals.size(); i++) {
										Array.set(javaVal, i, javaVals.get(i));
									}
								} else {
									javaVal = javaVals;
								}
							} else {
								// must be collection or error
								Set propSet = new HashSet();
								propSet.addAll(javaVals);
								javaVal = propSet;
							}
						} else {
							assert (javaVals.size() <= 1);
							javaVal = javaVals.get(0);
						}

						// BeanWrapper sets the property by its bean name through the setter.
						impl.setPropertyValue(propLoc.getPropertyDescriptor()
								.getName(), javaVal);
					}
				}

				return (T) obj;
			}
		};
	}

	/**
	 * Follows the path from the class root to the bound OWL location. Class steps are skipped. A
	 * data property returns all its values on the current individual. An object property that is
	 * not the last step follows one value and continues; as the last step it returns all values.
	 * An ID step returns the current individual's URI as a data value. For example, [Person,
	 * address, city] reads the address individual and then its city values. A missing intermediate
	 * individual, or a path that ends without one of these cases, gives an empty list.
	 */
	private List<OWLValue> getOwlPathValue(OWLIndividual value,
			OWLClassLoc ocl, TypedOWLLoc owlLoc) {

		List<OWLLoc> path = SvcLocHelper.getPath(ocl, owlLoc);

		OWLIndividual curValue = value;
		Iterator<OWLLoc> loci = path.iterator();

		while (curValue != null && loci.hasNext()) {
			OWLLoc pathElem = loci.next();

			if (pathElem instanceof OWLClassLoc) {
				// ignore it
			} else if (pathElem instanceof OWLPropLoc) {
				OWLPropLoc pathElemPropLoc = (OWLPropLoc) pathElem;

				if (pathElemPropLoc.isDataProp()) {
					return (List) curValue.getProperties(pathElemPropLoc.getProperty()
							.castTo(OWLDataProperty.class));
				} else {
					if (loci.hasNext()) {
						curValue = curValue.getProperty(pathElemPropLoc
								.getProperty().castTo(OWLObjectProperty.class));
					} else {
						return (List) curValue.getProperties(pathElemPropLoc
								.getProperty().castTo(OWLObjectProperty.class));
					}
				}
			} else if (pathElem instanceof OWLIDLoc) {
				return Collections.singletonList((OWLValue) kb
						.createDataValue(curValue.getURI()));
			}
		}

		return Collections.emptyList();
	}

	/**
	 * Keeps the bound class that the bean is an instance of and that is a subclass of the best so
	 * far. With Animal and Dog bound and a Dog bean, the result is Dog in either iteration order.
	 * If two matching bound types are unrelated, the result depends on the map's iteration order.
	 */
	Class getMostSpecificClass(Object bean) {

		Class curClazz = null;

		for (Class clazz : javaToOwl.keySet()) {
			if (clazz.isInstance(bean)
					&& (curClazz == null || curClazz.isAssignableFrom(clazz)))
				curClazz = clazz;
		}

		return curClazz;
	}

	public Marshaller createMarshaller() {

		// based on the instance we know its class, given the full java class we
		// then know the correct OWL class

		return new Marshaller() {

			@Override
			public OWLIndividual marshall(OWLKnowledgeBase kb, Object o) {
				// Picks the most specific bound Java class of the object and marshals it as that
				// class's OWL type.
				Class curClazz = getMostSpecificClass(o);

				if (curClazz == null) {
					throw new UnsupportedOperationException("Object " + o
							+ " is not marshalled in this context");
				}

				return marshall(kb, o, curClazz);
			}

			@Override
			public OWLIndividual marshall(OWLKnowledgeBase kb, Object bean,
					Class clazz) {
				// The given class only selects the declared OWL type; the next overload still
				// derives the actual Java class from the bean itself.
				return marshall(kb, bean, javaToOwl.get(clazz));
			}

			@Override
			public OWLIndividual marshall(OWLKnowledgeBase kb, Object bean,
					OWLClass oclazz) {

				// Recomputes the bean's most specific bound class so that the declared OWL type
				// can be checked against the bean's real binding.
				Class curClazz = getMostSpecificClass(bean);

				if (curClazz == null) {
					throw new UnsupportedOperationException("Object " + bean
							+ " is not marshalled in this context");
				}

				return marshall(kb, bean, curClazz, oclazz);
			}

			@Override
			public OWLIndividual marshall(OWLKnowledgeBase kb,
					Object sourceObject, Class clazz,
					OWLClass declaredOwlType) {

				// The declared OWL type must equal the bean's bound OWL class or be a subtype of
				// it, and the new individual is created with the declared type.
				OWLClass oclazz = javaToOwl.get(clazz);

				assert (oclazz != null);

				if (!declaredOwlType.equals(oclazz)
						&& !declaredOwlType.isSubTypeOf(oclazz)) {

					throw new OWLSBuilderException(
							"Requested OWL Type {} is not a sub type of actual OWL type {} of {}",
							declaredOwlType, oclazz, clazz);
				}

				OWLClassLoc sourceOClassLoc = getOWLClassLoc(oclazz);
				JavaClassLoc sourceClassLoc = getLocForJavaType(clazz);

				JavaContextBinding idjcb = null;

				// Finds the binding for an ID child of the OWL class; if several ID children
				// exist, the last one with a binding is used.
				for (OWLLoc cl : sourceOClassLoc.getChildren()) {
					if (cl instanceof OWLIDLoc) {
						idjcb = getBindingForLocation(cl);
					}
				}

				URI objURI = null;

				if (idjcb != null) {
					Object javaVal = getJavaBindingVal(sourceObject,
							sourceClassLoc, idjcb.getJavaLocation());
					// The bound Java value's toString becomes the individual's URI.
					objURI = URI.create(javaVal.toString());
				}

				OWLIndividual newObject;

				if (objURI != null) {
					OWLIndividual ind = kb.getIndividual(objURI);

					// An individual that already has this URI is returned as it stands; none of
					// the bean's properties are added to it, so repeated or shared beans with the
					// same ID map to one individual.
					if (ind != null) {
						log.debug(
								"Found existing instance for {} returning that instead of procssing object",
								objURI);
						return ind; // we have a @Id based object that already
									// exists
					}
				}

				// Without an ID binding, objURI stays null and is passed to createInstance as
				// null.
				newObject = kb.createInstance(declaredOwlType, objURI);

				// addAllProperties from the source to new Object

				for (OWLLoc childLoc : sourceOClassLoc.getChildren()) {
					if (!(childLoc instanceof OWLPropLoc))
						continue;

					OWLPropLoc childPropLoc = (OWLPropLoc) childLoc;

					JavaContextBinding binding = getBindingForLocation(childPropLoc);

					if (binding == null) {
						continue; // if no binding ignore
					}

					TypedJavaLoc javaPropLoc = binding.getJavaLocation();

					Object rootPropVal = getJavaBindingVal(sourceObject,
							sourceClassLoc, binding.getJavaLocation());

					List<Object> javavals;

					// Multi-valued Java locations are flattened from either an array or a
					// Collection, and any other value type is rejected. Single values are wrapped
					// as a one-element list.
					if (javaPropLoc.isMultiple()) {
						// either Multiple Collection or array
						javavals = new LinkedList<Object>();

						if (rootPropVal.getClass().isArray()) {
							for (int i = 0; i < Array.getLength(rootPropVal); i++) {
								javavals.add(Array.get(rootPropVal, i));
							}
						} else if (rootPropVal instanceof Collection) {
							javavals.addAll((Collection) rootPropVal);
						} else {
							throw new OWLSBuilderException(
									"Can't bind a collection type {} ",
									rootPropVal.getClass());
						}
					} else {
						javavals = Collections.singletonList(rootPropVal);
					}

					List<OWLValue> owlVals = new LinkedList<OWLValue>();

					for (Object javaVal : javavals) {
						// Null elements are dropped. Data values become OWL data values; object
						// values are marshalled recursively and resolved to their own most
						// specific bound class.
						if (javaVal != null) {
							if (childPropLoc.isDataProp())
								owlVals.add((OWLValue) kb
										.createDataValue(javaVal));
							else {
								OWLIndividual owli = marshall(kb, javaVal);
								owlVals.add(owli);
							}

						}
					}

					// Ordered values are wrapped into one OWL-S list. The list vocabulary is
					// specialised only when exactly one OWL class is possible, and otherwise stays
					// the generic ObjectList. The OWL-S API's createList leaves out the last entry
					// of the list it is given, so a null is appended to stand in that place.
					if (javaPropLoc.isOrdered()) {
						owlVals.add(null);
						TypedOWLLoc tc = (TypedOWLLoc) childLoc;
						Collection<OWLType> types = tc.getPossibleTypes();
						ListVocabulary<OWLIndividual> listvocab;
						
						if (types.size() == 1 && (types.iterator().next() instanceof OWLClass)) {
							listvocab = OWLS_1_2.ObjectList.List.specialize((OWLClass)types.iterator().next(), OWLIndividual.class);
						} else {
							listvocab = OWLS_1_2.ObjectList.List;
						}
						
						OWLList<OWLIndividual> ol = kb.createList(listvocab, (List) owlVals);

						// The list head replaces the collected values, so the property gets one
						// value that points at the whole list.
						owlVals = Collections.singletonList((OWLValue) ol);
					}

					// Each remaining value is added as a separate assertion of the data or object
					// property.
					for (OWLValue owlsVal : owlVals) {
						if (childPropLoc.isDataProp()) {
							OWLDataProperty dataProp = childPropLoc
									.getProperty().castTo(OWLDataProperty.class);
							newObject.addProperty(dataProp,
									owlsVal.castTo(OWLDataValue.class));
						} else {
							OWLObjectProperty owlProp = childPropLoc
									.getProperty().castTo(
											OWLObjectProperty.class);
							newObject.addProperty(owlProp,
									owlsVal.castTo(OWLIndividual.class));
						}
					}
				}

				return newObject;
			}
		};
	}

	// get java value for binding by walking the path from the root
	public Object getJavaBindingVal(Object root, JavaLoc rootLoc,
			TypedJavaLoc tl) {
		// Walks the Java path from the root. Class steps check the current object's type and
		// property steps call the getter. A null intermediate object makes the reflective call
		// fail, which is reported as InvalidLocationExpression.
		List<JavaLoc> locPath = JavaLocHelper.buildPath(rootLoc, tl);

		Object curObject = root;

		for (JavaLoc loc : locPath) {
			if (loc instanceof JavaClassLoc) {
				Class expected = ((JavaClassLoc) loc).getType();

				if (!expected.isInstance(curObject)) {
					throw new InvalidLocationExpression("object " + root
							+ " is not an instance of " + expected);
				}
			} else if (loc instanceof JavaBeanPropLoc) {
				PropertyDescriptor pd = ((JavaBeanPropLoc) loc)
						.getPropertyDescriptor();

				Method m = pd.getReadMethod();

				assert (m != null);

				try {
					curObject = m.invoke(curObject);
				} catch (Exception e) {
					throw new InvalidLocationExpression(e,
							"can't read property {} ", pd.getName());
				}
			}
		}

		return curObject;
	}

	@Override
	public List<JavaContextBinding> getBindingsForLocation(JavaLoc loc) {
		List<JavaContextBinding> bindings = new LinkedList<JavaContextBinding>();

		for (JavaContextBinding jcb : allJavaContextBindings) {
			if (jcb.getJavaLocation().sameLocation(loc)) {
				bindings.add(jcb);
			}
		}

		return bindings;
	}

	@Override
	public List<JavaContextBinding> getBindingsForLocation(OWLLoc loc) {
		List<JavaContextBinding> bindings = new LinkedList<JavaContextBinding>();

		for (JavaContextBinding jcb : allJavaContextBindings) {
			if (jcb.getOwlLocation().sameLocation(loc)) {
				bindings.add(jcb);
			}
		}

		return bindings;
	}

	/**
	 * Resolves the ontology and class name from OwlBean. When the helper yields null, the
	 * package-derived URI and the simple class name are used; given values pass through the entity
	 * resolver first. The first class in the ontology with a matching local name wins, and null
	 * means the class stays unbound.
	 */
	OWLClass getOwlClassFromBean(EntityResolver er, Class beanType) {
		OwlBean beanAnnot = AnnotationHelper.getClassAnnotation(OwlBean.class,
				beanType);

		if (beanAnnot == null) {
			log.debug("Bean {} is not annotated as an OwlBean", beanType);
			return null;
		}

		String ontURI = AnnotationHelper.getAnnotationValue(beanAnnot,
				String.class, "ontology", "*");

		if (ontURI == null) {
			ontURI = defaultOntologyURI(beanType);
		} else {
			ontURI = er.mapURIEntities(ontURI);
		}

		String className = AnnotationHelper.getAnnotationValue(beanAnnot,
				String.class, "name", "*");

		if (className == null) {
			className = defaultClassName(beanType);
		} else {
			className = er.mapURIEntities(className);
		}

		OWLOntology ont = getOntology(URI.create(ontURI));

		if (ont == null) {
			throw new OWLSBuilderException(
					"Attempt to bind class {} to {} in ontology {} but ontology is not loaded or imported",
					beanType, className, ontURI);
		}

		for (OWLClass oclazz : ont.getClasses(true)) {
			if (oclazz.getLocalName().equals(className)) {
				log.debug("Found a binding from {} to {} ",
						beanType.getSimpleName(), oclazz);
				return oclazz;
			}
		}

		return null;
	}

	OWLProperty findOwlPropertyForBeanProperty(EntityResolver er, Class clazz,
			OWLClass parent, PropertyDescriptor pd) {

		if (null == pd.getReadMethod()) {
			log.debug("property {} is not readable, can't be bound",
					pd.getName());
			return null;
		}

		OwlProp beanAnnot = AnnotationHelper.getMethodAnnotation(OwlProp.class,
				pd.getReadMethod());

		if (beanAnnot == null) {
			log.debug("property {}  on {} is not annotated as an OwlBean",
					pd.getName(), clazz);
			return null;
		}

		String ontURI = AnnotationHelper.getAnnotationValue(beanAnnot,
				String.class, "ontology", "*");

		String propName = AnnotationHelper.getAnnotationValue(beanAnnot,
				String.class, "value", "*");

		if (ontURI == null) {
			ontURI = parent.getOntology().getURI().toString();
		} else {
			ontURI = er.mapURIEntities(ontURI);
		}

		if (propName == null) {
			propName = pd.getName();
		} else {
			propName = er.mapURIEntities(propName);
		}

		OWLOntology propOntology = getOntology(URI.create(ontURI));

		if (propOntology == null) {
			throw new OWLSBuilderException(
					"Attempt to bind property {}  on {} to {} in ontology {} but ontology is not loaded or imported",
					pd.getName(), clazz, propName, ontURI);
		}

		OWLProperty prop = propOntology.getProperty(URI.create(propOntology
				.getURI() + "#" + propName));

		return prop;

	}

	/**
	 * Namespace prefixes are parsed first because every annotation value later passes through
	 * er.mapURIEntities. The class is then resolved, checked for duplicates and recorded, after
	 * which explicit OwlsBinding paths and OwlProp getters become bindings. These bindings join
	 * the shared list only after all of them have been built.
	 */
	void buildBindings(Class clazz) {

		EntityResolver er = new EntityResolver();
		parseEntitites(er, clazz);

		OWLClass oclazz = getOwlClassFromBean(er, clazz);

		if (oclazz == null) {
			log.debug("No binding for class {} ignoring ", clazz);
			return;
		}

		if (owlToJava.containsKey(oclazz)) {
			Class other = owlToJava.get(oclazz);
			throw new OWLSBuilderException(
					"Cannot bind {} to {}: already bound to {}", clazz, oclazz,
					other);
		}

		javaToOwl.put(clazz, oclazz);

		JavaClassLoc jcl = new JavaClassLoc(clazz);
		OWLClassLoc ocl = new OWLClassLoc(oclazz);

		javaLocMappings.put(clazz, jcl);
		owlLocMappings.put(oclazz, ocl);

		List<JavaContextBinding> classContextBindings = new LinkedList<JavaContextBinding>();

		try {
			BeanInfo bi = Introspector.getBeanInfo(clazz);

			// Resolves names used in binding expressions. A qualified name that does not start
			// with "#" is used as a full URI; any other name is a local name in the bound OWL
			// class's ontology, e.g. "hasName" or "#hasName" gives "<ontology URI>#hasName".
			OwlResolver or = new OwlResolver() {
				@Override
				public URI resolveOWLName(String type) {
					String uriparsed = er.mapURIEntities(type);

					URI uri;

					if (!uriparsed.startsWith("#")
							&& ParserContext.isQualifiedName(uriparsed)) {
						uri = URIUtils.createURI(uriparsed);
					} else {
						String localPart = uriparsed;
						if (!localPart.startsWith("#")) {
							localPart = "#" + localPart;
						}

						uri = URIUtils.createURI(oclazz.getOntology().getURI()
								+ localPart);
					}

					return uri;
				}

				@Override
				public OWLKnowledgeBase getKB() {
					return kb;
				}
			};

			List<OwlsBinding> classBindings = AnnotationHelper
					.collateSingularPluralClassAnnots(OwlsBinding.class,
							OwlsBindings.class, clazz);

			// Each OwlsBinding maps a Java path expression under this class to an OWL path
			// expression under its OWL class.
			for (OwlsBinding binding : classBindings) {
				JavaLoc javaloc = JavaLocHelper.parseJavaLoc(jcl,
						binding.from());

				OWLLoc owlLoc = SvcLocHelper.parseSvcLoc(or, ocl,
						binding.to());

				JavaContextBinding jcb = new JavaContextBinding();

				// A binding must point below the class root on both sides; binding the whole class
				// is rejected.
				if (javaloc.sameLocation(jcl)) {
					throw new OWLSBuilderException(
							"Cannot create bindings from java class directly, only to sub-paths in {}",
							binding);
				}

				if (owlLoc.sameLocation(ocl)) {
					throw new OWLSBuilderException(
							"Cannot create bindings to  OWL class directly, only to sub-paths in {}",
							binding);
				}

				jcb.setJavaLocation((TypedJavaLoc) javaloc);
				jcb.setOwlsLocation((TypedOWLLoc) owlLoc);
				classContextBindings.add(jcb);
			}

			// Introspector also reports the getClass property, which carries no OwlProp and is
			// therefore dropped.
			for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
				OWLProperty prop = findOwlPropertyForBeanProperty(er, clazz,
						oclazz, pd);

				if (prop != null) {
					JavaBeanPropLoc jpl = jcl.getPropertyLoc(pd);
					OWLPropLoc opl = ocl.getOwlPropLoc(prop);

					JavaContextBinding jcb = new JavaContextBinding();
					jcb.setJavaLocation(jpl);
					jcb.setOwlsLocation(opl);
					classContextBindings.add(jcb);
				}
			}

		} catch (IntrospectionException e) {
			throw new OWLSBuilderException(e,
					"Can't introspect {} while binding to {}", clazz, oclazz);
		}

		log.debug("Bound java class {} to OWL Class {} ", clazz, oclazz);

		for (JavaContextBinding jcb : classContextBindings) {
			log.debug("In {} bound {}  to {}", clazz, jcb.getJavaLocation(),
					jcb.getOwlLocation());
		}

		allJavaContextBindings.addAll(classContextBindings);
	}

	/**
	 * Each namespace value is itself mapped through the prefixes already registered, so a later
	 * declaration can build on an earlier prefix.
	 */
	void parseEntitites(EntityResolver er, Class clazz) {

		List<URINamespace> namespaces = AnnotationHelper
				.collateSingularPluralClassAnnots(URINamespace.class,
						URINamespaces.class, clazz);

		for (URINamespace nsDecl : namespaces) {
			er.addPrefix(nsDecl.prefix(),
					URI.create(er.mapURIEntities(nsDecl.value())));
		}
	}

	@Override
	public OWLClass getOWLClassForJavaType(Class type) {
		return javaToOwl.get(type);
	}

	/**
	 * Null for an OWL class that is not bound; the unmarshaller relies on this to reject unbound
	 * individuals.
	 */
	public Class getJavaClassFromOwl(OWLClass clazz) {
		return owlToJava.get(clazz);
	}

	@Override
	public OWLClassLoc getOWLClassLoc(OWLClass type) {
		return owlLocMappings.get(type);
	}

	@Override
	public JavaClassLoc getLocForJavaType(Class type) {
		return javaLocMappings.get(type);
	}
}
