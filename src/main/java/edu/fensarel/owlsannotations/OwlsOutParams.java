/*
 * Holds several OwlsOutParam annotations on one method so that reflection can read the whole array
 * back at run time.
 */
package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Container of output parameters
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OwlsOutParams {
  @SuppressWarnings("all")
  OwlsOutParam [] value();
}
