/*
 * Location of one parameter of a method, identified by its zero-based position under a
 * JavaMethodLoc. Type and element type are read from the parent's reflected method on each call,
 * not stored. The constructor registers the location as a child of the method, and two parameter
 * locations match when their methods are equal and their positions are the same.
 */
package edu.fensarel.owlsbuilder.javamodel;

import java.lang.reflect.Type;
import java.util.Collection;

public class JavaParamLoc extends TypedLocBase {

	int paramNum;

	JavaMethodLoc parent;

	JavaParamLoc(JavaMethodLoc parent, int index) {

		assert (parent != null);
		assert (index >= 0);

		this.parent = parent;
		paramNum = index;

		// Registering here puts the parameter among the method's children, where depth-first walks
		// and the toString path find it.
		parent.addChild(this);

	}

	// ----------------------------------------------------------------------
	/**
	 * return the underlying component type - either the array component or the
	 * collection type - useful because we can't (reflectively) just ask for the
	 * generic type - for this we need to look at the method parameter type
	 * 
	 * @return
	 */
	public Class getComponentType() {

		if (getType().isArray()) {

			return getType().getComponentType();

		} else if (Collection.class.isAssignableFrom(getType())) {

			// getParameterTypes loses the generic argument, so the generic parameter type at the
			// same position is read. For List<Course> this gives Course.
			Type ptype = parent.getMethod().getGenericParameterTypes()[paramNum];

			return JavaLocHelper.resolveCollectionType(ptype);

		} else {

			return getType();

		}

	}

	// ----------------------------------------------------------------------
	public int getParamNum() {
		return paramNum;
	}

	// ----------------------------------------------------------------------
	public void setParamNum(int paramNum) {
		this.paramNum = paramNum;
	}

	// ----------------------------------------------------------------------
	public void setParent(JavaMethodLoc parent) {
		this.parent = parent;
	}

	// ----------------------------------------------------------------------
	@Override
	public String localToString() {

		// Parameter 0 prints as {#0}, the same form that JavaLocHelper parses back.
		return "{#" + paramNum + "}";
	}

	// ----------------------------------------------------------------------
	public Class getType() {
		// The type is looked up by position each time, so it follows the method held by the parent
		// at call time.
		return parent.method.getParameterTypes()[paramNum];
	}

	// ----------------------------------------------------------------------
	@Override
	public JavaMethodLoc getParent() {
		return parent;
	}

	// ----------------------------------------------------------------------
	@Override
	public boolean sameLocation(JavaLoc other) {

		if (other instanceof JavaParamLoc) {

			JavaParamLoc jpOther = (JavaParamLoc) other;

			return jpOther.getParent().getMethod().equals(getParent().getMethod()) && jpOther.getParamNum() == getParamNum();
			
		}

		return false;

	}

}
