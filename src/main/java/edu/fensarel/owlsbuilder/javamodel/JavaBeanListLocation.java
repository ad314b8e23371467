/*
 * Bean property location that also carries the JavaListLocation marker, built with the same parent
 * registration.
 */
package edu.fensarel.owlsbuilder.javamodel;

import java.beans.PropertyDescriptor;

public class JavaBeanListLocation extends JavaBeanPropLoc implements
        JavaListLocation
{

    JavaBeanListLocation(TypedJavaLoc parent, PropertyDescriptor propDescriptor)
    {
        super(parent, propDescriptor);
    }

}
