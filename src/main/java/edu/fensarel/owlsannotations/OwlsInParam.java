package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Representation of an OWL-S input parameter.
 */
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@SuppressWarnings("all")

public @interface OwlsInParam {
  
  /**
   * Java parameter name
   *
   * @return
   */
  String name() default "*";
  
  /**
   * Map java object of @{name()} onto specified class type
   *
   * @return
   */
  String owlType();
  
  /**
   * Java parameter label
   *
   * @return
   */
  String label() default "*";
  
  /**
   * For nested parameters, specify java root object for this parameter.
   *
   * @return
   */
  String javaRoot() default "";
  
  /**
   * Specify bindngs for class-URI map owlType, or Java value to var value in case of literal
   *
   * @return
   */
  OwlsBinding[] bindings() default {};
  
}
