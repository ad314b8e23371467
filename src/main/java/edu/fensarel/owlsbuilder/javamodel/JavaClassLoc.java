/*
 * Root location for a plain Java class, with no parent, so property paths can be resolved directly
 * against the class's bean properties. Its component type is the class itself, and two such
 * locations match when they hold the same class.
 */
package edu.fensarel.owlsbuilder.javamodel;

public class JavaClassLoc extends TypedLocBase
{

    Class clazz;

    public JavaClassLoc(Class clazz)
    {
        this.clazz = clazz;
    }

    // ----------------------------------------------------------------------
    public Class getType()
    {
        return clazz;
    }

    // ----------------------------------------------------------------------
    @Override
    public String localToString()
    {
        // The simple name is used, so classes with the same simple name in different packages
        // print alike.
        return clazz.getSimpleName();
    }

    // ----------------------------------------------------------------------
    public Class getComponentType()
    {
        // Returning the class itself makes JavaLocHelper introspect this class, not an element
        // type, when resolving properties.
        return clazz;
    }

    // ----------------------------------------------------------------------
    public boolean sameLocation(JavaLoc other)
    {
        if (other instanceof JavaClassLoc) { 
	    return (((JavaClassLoc) other).getComponentType().equals(clazz)); 
	}

        return false;
    }
    
}
