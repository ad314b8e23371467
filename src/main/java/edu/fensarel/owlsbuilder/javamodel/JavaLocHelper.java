/*
 * Parses and resolves location expressions such as {rv}.courses[2].name against a tree of
 * locations, and offers type helpers and tree walks. splitLoc breaks the string into tokens, and
 * resolveJavaLoc consumes them one at a time. {rv} and {#n} step from a method to its return value
 * or parameter, and any other token is a bean property of the current typed location, found by
 * introspection. Each resolved step is reused from, or added to, the parent's children, so
 * resolving the same path twice returns the same location objects.
 */
package edu.fensarel.owlsbuilder.javamodel;

import edu.fensarel.owlsbuilder.InvalidLocationExpression;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaLocHelper {

	static Logger log = LoggerFactory.getLogger(JavaLocHelper.class);

	/**
	 * Matches exactly the token {rv}, the return value of a method location.
	 */
	static Pattern rvPattern = Pattern.compile("\\{rv\\}");

	/**
	 * Matches a parameter token such as {#0}: digits between {# and }.
	 */
	static Pattern paramPattern = Pattern.compile("\\{#\\d+\\}");

	/**
	 * Matches name[index]. The name may hold any character except ] and ., and group 1 is the name
	 * and group 2 the digits.
	 */
	static Pattern propArrayPattern = Pattern.compile("([^\\].]+)\\[(\\d+)\\]");

	static Pattern plainPropertyPattern = Pattern.compile("(\\w+)");

	/**
	 * Alternatives are tried in the order return value, parameter, indexed property and plain
	 * word, and the trailing .* lets the token match at the start of a longer remainder. Group 1
	 * is the whole leading token.
	 */
	static Pattern tokenPattern = Pattern.compile("^((" + rvPattern + ")|("
			+ paramPattern + ")|(" + propArrayPattern + ")|("
			+ plainPropertyPattern + ")).*");

	/**
	 * splits a javaloc expression into its component parts but (unlike
	 * parseJavaLoc) don't actually resolve it
	 * 
	 * @param locstring
	 * @return
	 */
	public static List<String> splitLoc(String locstring) {

		// Worked example: "{rv}.courses[2].name" becomes {rv}, courses[2] and name. Each token is
		// cut from the front of wstr, and the separating dot is dropped before the next match.
		List<String> locs = new ArrayList<String>();

		// wstr is a working variable that allows us to shrink while we walk the
		// expression
		String wstr = locstring.trim();

		// An empty or blank string, or a lone ".", gives an empty list, and a single trailing dot
		// ends the loop without error.
		while (!wstr.equals("") && !wstr.equals(".")) {

			// Only one leading dot is removed, so "a..b" leaves ".b", which no alternative
			// matches, and the expression is rejected.
			if (wstr.startsWith(".")) {

				wstr = wstr.substring(1);

			}

			Matcher m = tokenPattern.matcher(wstr);

			if (m.matches() && m.groupCount() >= 1 && m.group(1).length() > 0) {

				String token = m.group(1);

				wstr = wstr.substring(token.length());

				locs.add(token);

			} else {

				// Both the whole expression and the unparsed remainder go into the message, to
				// show where parsing stopped.
				throw new InvalidLocationExpression("'{}' is not a valid location (got to parsing {})", locstring, wstr);

			}

		}

		return locs;

	}

	/**
	 * parses the java loc path given into the root
	 * 
	 * @param root
	 * @param locstring
	 * @return
	 */
	public static JavaLoc parseJavaLoc(JavaLoc root, String locstring) {

		List<String> tokens = splitLoc(locstring);

		return resolveJavaLoc(root, tokens);

	}

	/**
	 * walks up the parent chain until there is a JavaLoc which is the same kind
	 * as the one we want
	 * 
	 * @param locType
	 * @param loc
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T extends JavaLoc> T findRoot(Class<T> locType, JavaLoc loc) {

		// If no location in the chain is an instance of locType, the walk runs off the root and
		// gives null.
		if (loc == null) {

			return null;

		} else if (locType.isAssignableFrom(loc.getClass())) {

			return (T) loc;

		} else {

			return findRoot(locType, loc.getParent());

		}

	}

	/**
	 * Resolves the tokens from parent downwards, consuming the first token on each recursive call
	 * and returning the location reached when none remain. Steps that do not yet exist in the tree
	 * are created under their parent, so this call changes the tree.
	 */
	public static JavaLoc resolveJavaLoc(JavaLoc parent, List<String> locParts) {

		if (locParts.isEmpty()) {

			return parent;

		}

		String loc = locParts.get(0);

		// These tokens do not come from splitLoc, but a caller-built list may hold them. Such a
		// token stops resolution at parent, and any later tokens are ignored.
		if (loc.equals("") || loc.equals("."))
		{
		    
		    // nothing to resolve - return the same location
		    return parent;
		}
		
		// {rv} is valid only directly on a method location with a non-void return type; otherwise
		// an InvalidLocationExpression is thrown.
		if (rvPattern.matcher(loc).matches()) {

			if (parent instanceof JavaMethodLoc) {

				JavaMethodLoc jm = (JavaMethodLoc) parent;

				if (jm.getMethod().getReturnType().equals(void.class)) {

					throw new InvalidLocationExpression(
                            "{} has no return type, so cannot have a return value", parent);

				}

				RVLoc rvLoc = jm.getRVLoc();

				return resolveJavaLoc(rvLoc, locParts
						.subList(1, locParts.size()));

			} else {

				throw new InvalidLocationExpression(
						"{} is not a method location, so cannot have a return value", parent);

			}

		} else if (paramPattern.matcher(loc).matches()) {

			// parameter position
			int pidx = Integer
					.parseInt(loc.replaceFirst("\\{#", "").replace("}", ""));

			if (parent instanceof JavaMethodLoc) {

				JavaMethodLoc jm = (JavaMethodLoc) parent;

				// Indices are zero-based: a method with two parameters accepts {#0} and {#1}, and
				// {#2} throws here.
				if (jm.getMethod().getParameterTypes().length <= pidx) {

					throw new InvalidLocationExpression(
							"{} does not have {} parameters", parent, pidx);

				}

				JavaParamLoc paramLoc = jm.getParamLoc(pidx);

				return resolveJavaLoc(paramLoc, locParts
						.subList(1, locParts.size()));

			} else {

				throw new InvalidLocationExpression(
						"{} is not a method location, so cannot have a return value", parent);

			}

		} else if (parent instanceof TypedJavaLoc) {

			TypedJavaLoc tparent = (TypedJavaLoc) parent;

			Matcher match = propArrayPattern.matcher(loc);

			String propName;
			int index = -1;
			// An indexed token such as courses[2] gives propName courses and index 2. A plain
			// token keeps index -1, which marks no index.
			if (match.matches()) {

				propName = match.group(1);

				index = Integer.parseInt(match.group(2));

			} else {

				propName = loc;

			}

			Class parentType = tparent.getType();
			// Properties are looked up on the component type, so a token after a List<Course>
			// location is read as a Course property. parentType is used only in the error message.
			Class inspectType = tparent.getComponentType();

			BeanInfo bi;
            try {
                bi = Introspector.getBeanInfo(inspectType, Introspector.USE_ALL_BEANINFO);
            } catch (IntrospectionException e) {
                throw new InvalidLocationExpression(e, "Unable to introspect {} as a bean ", parent);
            }

            PropertyDescriptor prop = null;
            // The first descriptor whose name equals the token is used, so the match is
            // case-sensitive.
            for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
                log.debug("checking prop {} fot {}", propName, pd.getName());
                if (pd.getName().equals(propName))
                {
                    prop = pd;
                    break;
                }
            }

			if (prop == null)
				throw new InvalidLocationExpression("Cannot find property {} on type {} in path {}", propName,
						parentType, parent);

			JavaBeanPropLoc propLoc;

			// An index gives a separate BeanCollectionElement child per property and index,
			// distinct from the plain property child.
			if (index != -1) {

				propLoc = tparent.getIndexedPropertyLoc(prop, index);

			} else {

				propLoc = tparent.getPropertyLoc(prop);

			}

			return resolveJavaLoc(propLoc, locParts.subList(1, locParts
					.size()));

		} else {

			throw new InvalidLocationExpression("{} cannot have parameter {} it has no type", parent, loc);

		}

	}

	// ----------------------------------------------------------------------
	/**
	 * this does not deal with "ordered" or does it consider if something can be
	 * null, we are just trying to find out if it's some kind of collection
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isMultipleType(Class type) {

		// Only arrays and Collection types count as multiple; Map and other container types do
		// not.
		if (type.isArray())
			return true;

		if (Collection.class.isAssignableFrom(type))
			return true;

		return false;

	}

	// ----------------------------------------------------------------------
	public static Class resolveCollectionType(Type type) {

		// Only a parameterised Collection with exactly one type argument that is itself a Class is
		// accepted. List<String> gives String, while List<? extends Foo>, List<List<String>> or a
		// raw List throw InvalidLocationExpression.
		if (!(type instanceof ParameterizedType)) {

			throw new InvalidLocationExpression("Cannot resolve contained type of {} not a parameterised type", type);

		}

		ParameterizedType pt = (ParameterizedType) type;

		if (pt.getRawType() instanceof Class
				&& Collection.class.isAssignableFrom((Class) pt.getRawType())
				&& pt.getActualTypeArguments().length == 1
				&& pt.getActualTypeArguments()[0] instanceof Class) {

			return (Class) pt.getActualTypeArguments()[0];

		} else {

			throw new InvalidLocationExpression("Type is not valid parameterised container container");

		}

	}

	// ----------------------------------------------------------------------
	/**
	 * does a depth-first walk of all the elements
	 * 
	 * @param lv
	 * @param root
	 */
	public static void applyLocVisitorDF(JavaLocVisitor lv, JavaLoc root) {

		// visitStart runs before the children and visitEnd after them, so a visitor can track
		// depth or nesting.
		lv.visitStart(root);

		for (JavaLoc child : root.getChildren()) {

			applyLocVisitorDF(lv, child);

		}

		lv.visitEnd(root);

	}

	// ----------------------------------------------------------------------
	/**
	 * returns a string for a java loc with it's full depth tree - probably only
	 * useful for debugging
	 * 
	 * @param loc
	 * @return
	 */
	public static String locDeepToString(JavaLoc loc) {

		// if we have a whole load of children then we will do appends on this
		// String Buffer
		final StringBuffer buf = new StringBuffer();

		// Each level indents three more spaces. A method with one parameter prints the method line
		// at column 0 and the {#0} line at column 3, each followed by its class name.
		applyLocVisitorDF(new JavaLocVisitor() {

			int depth = 0;

			public void visitStart(JavaLoc loc) {
				for (int i = 0; i < depth; i++) {
					buf.append(' ');
				}

				buf.append(loc.localToString() + " ("
						+ loc.getClass().getName() + ")" + "\n");
				depth += 3;
			}

			public void visitEnd(JavaLoc loc) {
				depth -= 3;
			}

		}, loc);

		return buf.toString();

	}

	// ----------------------------------------------------------------------
	public static boolean isOrdered(Class type) {

		// Arrays and Lists count as ordered, while other collections such as a Set do not; a
		// non-collection type is never ordered.
		if (!isMultipleType(type)) {

			return false;

		} else {

			if (type.isArray())
				return true;

			if (List.class.isAssignableFrom(type))
				return true;

			return false;

		}

	}

	// ----------------------------------------------------------------------
	public static List<JavaLoc> buildPath(JavaLoc rootLoc, TypedJavaLoc tl) {

		// Builds the chain from the top down to tl by prepending each location while walking up
		// the parents.
		List<JavaLoc> locs = new LinkedList<JavaLoc>();

		JavaLoc curLoc = tl;

		do {

			locs.add(0, curLoc);

			curLoc = curLoc.getParent();

			// A rootLoc that is not an ancestor of tl makes the walk reach a null parent, and this
			// throws.
			if (rootLoc != null && curLoc == null) {

				throw new InvalidLocationExpression("Can't find root " + rootLoc + " in " + tl);

			}

		} while (rootLoc == null ? curLoc != null : !curLoc.equals(rootLoc));

		return locs;

	}

}
