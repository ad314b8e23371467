/*
 * Groups URINamespace prefix mappings on a type or package; it is kept at run time, inherited by
 * subclasses, and empty by default.
 */
package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.PACKAGE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited

public @interface URINamespaces {
  public URINamespace [] value() default {};
}
