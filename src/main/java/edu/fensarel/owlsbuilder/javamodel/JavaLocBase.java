/*
 * Shared tree behaviour for locations. It keeps the children in insertion order, tests ancestry by
 * walking parent links with equals, and prints a location as its ancestors' local strings joined
 * with dots. Each subclass supplies getParent and localToString.
 */
package edu.fensarel.owlsbuilder.javamodel;

import java.util.LinkedList;
import java.util.List;

public abstract class JavaLocBase implements JavaLoc {

	/**
	 * Children are appended by the constructors of child locations, so the order is creation
	 * order.
	 */
	List<JavaLoc> children = new LinkedList<JavaLoc>();

	public List<JavaLoc> getChildren() {
		return children;
	}

	public void addChild(JavaLoc child) {
		children.add(child);
	}

	/**
	 * returns true if we have (or are) relativeTo in our ancestor path
	 * 
	 * @param relativeTo
	 * @return
	 */
	public boolean hasInPath(JavaLoc relativeTo) {

		// The check starts with this location itself, so a location counts as being in its own
		// path.
		if (equals(relativeTo)) {

			return true;

		} else {

			JavaLoc parent = getParent();

			if (parent != null) {

				return parent.hasInPath(relativeTo);

			} else {

				return false;

			}

		}

	}

	@Override
	public String toString() {

		String str = "";

		if (getParent() != null) {
			// The string is built recursively from the root down; for example, a method root, its
			// return value and a property give {$pkg.Svc.find}.{rv}.name.
			str = getParent().toString() + ".";
		}

		return str + localToString();
	}

}
