/*
 * Location of a method's return value, the {rv} child of a JavaMethodLoc. Its type is the method's
 * declared return type, and its element type, for arrays and collections, comes from the array
 * component or the generic return type. The constructor adds it to the method's children.
 */
package edu.fensarel.owlsbuilder.javamodel;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class RVLoc extends TypedLocBase {

	JavaMethodLoc parent;

	RVLoc(JavaMethodLoc parent) {

		this.parent = parent;

		parent.addChild(this);

	}

	// ----------------------------------------------------------------------
	@Override
	public String localToString() {
		return "{rv}";
	}

	// ----------------------------------------------------------------------
    public Class getComponentType()
    {       
        // Three cases: a single value returns its own type, an array returns its component, and a
        // Collection returns the type argument of the generic return type. For List<Course> find()
        // that gives Course.
        Class imptype = getType();
        if (!JavaLocHelper.isMultipleType(imptype)) { return imptype; }

        if (imptype.isArray()) { return imptype.getComponentType(); }

        Method m = parent.getMethod();
        Type type = m.getGenericReturnType();
        // A raw or non-simple parameterised return type makes resolveCollectionType throw
        // InvalidLocationExpression.
        return JavaLocHelper.resolveCollectionType(type);
    }

	// ----------------------------------------------------------------------
	public Class getType() {
		return parent.getMethod().getReturnType();
	}

	// ----------------------------------------------------------------------
	@Override
	public JavaMethodLoc getParent() {
		return parent;
	}

	// ----------------------------------------------------------------------
	@Override
	public boolean sameLocation(JavaLoc other) {

	    // Only another return-value location matches, and they compare by their owning methods,
	    // using JavaMethodLoc.sameLocation on the other location's parent.
	    return other instanceof RVLoc && getParent().sameLocation(other.getParent());
		
	}

}
