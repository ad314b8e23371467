package edu.fensarel.owlsbuilder.javamodel;

import java.beans.PropertyDescriptor;

/**
 * A location whose Java type is known, so bean properties can be resolved beneath it.
 */
public interface TypedJavaLoc extends JavaLoc {

	/**
	 * get the actual type we are imitating
	 * 
	 * @return
	 */
	public abstract Class getType();

	/**
	 * returns the type inside ... this is for a collection e.g. if we have a
	 * collection of Courses, we return a Course
	 * 
	 * @return
	 */
	public abstract Class getComponentType();

	/**
	 * return true if we are dealing with a collection of some kind
	 * 
	 * @return
	 */
	public abstract boolean isMultiple();

	/**
	 * true if the component type is ordered, we will be using a list in this
	 * case
	 * 
	 * @return
	 */
	public abstract boolean isOrdered();

	/**
	 * Both lookups return a matching existing child when there is one, otherwise a new child.
	 */
	public abstract JavaBeanPropLoc getIndexedPropertyLoc(PropertyDescriptor prop, int index);

	public abstract JavaBeanPropLoc getPropertyLoc(PropertyDescriptor prop);

}
