/*
 * One named bean property reached from a typed parent location, forming a step in a location tree
 * such as {rv}.courses.name. The constructor registers the new location as a child of its parent,
 * so each one is found again through the parent's children. Type information comes from the
 * PropertyDescriptor, and the element type of a collection comes from the generic return type of
 * its read method.
 */
package edu.fensarel.owlsbuilder.javamodel;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Type;
import java.util.Collection;

public class JavaBeanPropLoc extends TypedLocBase
{

    TypedJavaLoc parent;
    PropertyDescriptor propDescriptor;

    JavaBeanPropLoc(TypedJavaLoc parent, PropertyDescriptor propDescriptor)
    {
        this.parent = parent;
        this.propDescriptor = propDescriptor;
        // Registering here lets TypedLocBase.getPropertyLoc find this child and reuse it instead
        // of creating a duplicate.
        parent.addChild(this);
    }

    // ----------------------------------------------------------------------
    public Class getComponentType()
    {
        // An array gives its component type, and a Collection gives the single type argument of
        // its getter; for example, List<Course> getCourses() gives Course. Any other type is
        // returned as is.
        Class proptype = getType();

        if (proptype.isArray()) { return proptype.getComponentType(); }

        if (Collection.class.isAssignableFrom(proptype))
        {
            // Property type alone has lost the generic argument, so the read method's generic
            // signature is needed. resolveCollectionType throws for a raw or non-simple
            // parameterised type.
            Type type = propDescriptor.getReadMethod()
                    .getGenericReturnType();
            return JavaLocHelper
                    .resolveCollectionType(type);
        }

        return getType();
    }

    // ----------------------------------------------------------------------
    @Override
    public void addChild(JavaLoc child)
    {
        super.addChild(child);
    }

    // ----------------------------------------------------------------------
    public PropertyDescriptor getPropertyDescriptor()
    {
        return propDescriptor;
    }

    // ----------------------------------------------------------------------
    @Override
    public String localToString()
    {
        // The property name is this step's part of the dotted path built by JavaLocBase.toString.
        return propDescriptor.getName();
    }

    // ----------------------------------------------------------------------
    public Class getType()
    {
        return propDescriptor.getPropertyType();
    }

    // ----------------------------------------------------------------------
    public TypedJavaLoc getParent()
    {
        return parent;
    }

    // ----------------------------------------------------------------------
    @Override
    public boolean sameLocation(JavaLoc other)
    {
        // Matches when both parents have the same type, the descriptors are equal and any [index]
        // is the same, wherever those parents sit in the tree.
        if (other instanceof JavaBeanPropLoc)
        {
            return getParent()
                    .getType()
                    .equals(
                            ((JavaBeanPropLoc) other).getParent().getType())
                    && ((JavaBeanPropLoc) other).getPropertyDescriptor().equals(propDescriptor)
                    && other.localToString().equals(localToString());
        }

        return false;
    }

}
