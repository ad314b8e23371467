/*
 * Holds several OwlsInParam annotations on one method or parameter; AnnotationHelper's collate
 * methods merge these with single OwlsInParam annotations.
 */
package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Container of input parameters
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OwlsInParams {
  @SuppressWarnings("all")
  OwlsInParam [] value();
}
