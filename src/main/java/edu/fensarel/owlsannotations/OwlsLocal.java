package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Representation of method-local variable to be used in preconditions and results.
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited

public @interface OwlsLocal {
  /**
   * Variable name
   *
   * @return
   */
  String name();
  
  /**
   * Short name of owl class, or fully qualified rdf uri
   *
   * @return
   */
  String type();
}
