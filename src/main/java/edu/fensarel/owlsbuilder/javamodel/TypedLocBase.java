/*
 * Shared base for locations that have a Java type, providing the multiplicity checks and
 * find-or-create lookup of bean property children. Property children are found among this
 * location's children by descriptor, and by index for indexed elements. A new child is created
 * only when none matches, and its constructor appends it to the children list, so repeated lookups
 * return the same object.
 */
package edu.fensarel.owlsbuilder.javamodel;

import java.beans.PropertyDescriptor;

public abstract class TypedLocBase extends JavaLocBase implements TypedJavaLoc {

    // ----------------------------------------------------------------------
    public String localToString() {
        // Subclasses override this; the default null would print as "null" in a dotted path.
        return null;
    }

    // ----------------------------------------------------------------------
    public JavaLoc getParent() {
        // A null parent makes a location a root, which is how JavaClassLoc works without
        // overriding this.
        return null;
    }

    // ----------------------------------------------------------------------
    public final boolean isMultiple() {
        return JavaLocHelper.isMultipleType(getType());
    }

    // ----------------------------------------------------------------------
    public boolean isOrdered() {
        // Ordered means multiple and, in addition, an array or a List.
        return isMultiple() && JavaLocHelper.isOrdered(getType());
    }

    // ----------------------------------------------------------------------
    /**
     * creates if necessary
     * 
     * @param prop
     * @param index
     * @return
     */
    public BeanCollectionElement getIndexedPropertyLoc(
            PropertyDescriptor prop, int index) {

        // A linear scan of the children; a match needs an equal descriptor and the same index, so
        // courses[1] and courses[2] are separate children.
        for (JavaLoc loc : getChildren()) {

            if (loc instanceof BeanCollectionElement
                    && ((BeanCollectionElement) loc).getPropertyDescriptor().equals(prop)
                    && ((BeanCollectionElement) loc).getIndex() == index) {

                return (BeanCollectionElement) loc;

            }

        }

        // The BeanCollectionElement constructor adds itself to this location's children, so a
        // later call with the same descriptor and index finds it in the loop above.
        BeanCollectionElement loc = new BeanCollectionElement(this, prop,
                index);

        return loc;
    }

    // ----------------------------------------------------------------------
    /**
     * if we are already being interested in a bean, then we will already have
     * created a child for it
     * 
     * @param prop
     * @return
     */
    public JavaBeanPropLoc getPropertyLoc(PropertyDescriptor prop)
    {

        for (JavaLoc loc : getChildren()) {

            // BeanCollectionElement is a subclass of JavaBeanPropLoc, so it is excluded here.
            // Without that check, a lookup of plain courses could return an existing courses[2]
            // element.
            if (loc instanceof JavaBeanPropLoc
                    && !(loc instanceof BeanCollectionElement)
                    && ((JavaBeanPropLoc) loc).getPropertyDescriptor().equals(
                            prop)) {

                return (JavaBeanPropLoc) loc;

            }

        }

        // The new location registers itself as a child in its constructor, so it is returned by
        // the loop on the next call.
        JavaBeanPropLoc loc = new JavaBeanPropLoc(this, prop);

        return loc;

    }
    
}
