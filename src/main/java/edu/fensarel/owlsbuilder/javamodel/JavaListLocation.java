/*
 * Marker for typed locations that stand for a list-like value.
 */
package edu.fensarel.owlsbuilder.javamodel;

public interface JavaListLocation extends TypedJavaLoc
{

}
