package edu.fensarel.owlsbuilder.javamodel;

import java.util.List;

/**
 * A node in a tree of Java locations: method roots, their parameters and return value, and bean
 * properties beneath those.
 */
public interface JavaLoc {

	public abstract JavaLoc getParent();

	public abstract List<JavaLoc> getChildren();

	public abstract void addChild(JavaLoc child);

	/**
	 * returns the string for this component only
	 * 
	 * @return
	 */
	public abstract String localToString();

	/**
	 * returns true if we have (or are) relativeTo in our ancestor path
	 * 
	 * @param relativeTo
	 * @return
	 */
	public abstract boolean hasInPath(JavaLoc relativeTo);

	/**
	 * very much like equals() but may check for "unique in" rather than "same
	 * position in tree" e.g. LOC is unique within the result
	 * {@code method1().field1.field2} is the same location as
	 * {@code method2().field1.field2()} the same position in tree
	 * would only be true if method1 and method2 are. BUT {@code method2().field3()} is never the same
	 * location as method1().field1.field2
	 * 
	 * @param other
	 * @return
	 */
	public abstract boolean sameLocation(JavaLoc other);

}
