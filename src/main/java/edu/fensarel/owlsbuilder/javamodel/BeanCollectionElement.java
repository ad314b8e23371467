/*
 * Location of one indexed element of a multi-valued bean property, written as name[index] in a
 * location path. It keeps the property descriptor and parent of JavaBeanPropLoc and adds only the
 * index. getType and getComponentType are inherited, so they report the property's declared type
 * and its element type.
 */
package edu.fensarel.owlsbuilder.javamodel;

import java.beans.PropertyDescriptor;

public class BeanCollectionElement extends JavaBeanPropLoc
{

    /**
     * The index is taken as given; nothing here checks it against the size of the collection.
     */
    int index;

    public BeanCollectionElement(TypedJavaLoc parent,
            PropertyDescriptor propDescriptor, int index)
    {
        super(parent, propDescriptor);
        this.index = index;
    }

    // ----------------------------------------------------------------------
    public int getIndex()
    {
        return index;
    }

    // ----------------------------------------------------------------------
    @Override
    public String localToString()
    {
        // For a property courses with index 2 this gives courses[2].
        return super.localToString() + "[" + index + "]";
    }

}
