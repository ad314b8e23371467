/*
 * Declares an empty class with no fields or methods.
 */
package edu.fensarel.owlsbuilder.owlbinding;

public class BindingValidator
{
}
