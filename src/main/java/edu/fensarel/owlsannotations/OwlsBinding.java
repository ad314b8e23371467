package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represents a map from one URI to another. Used in OwlsInParam, OutParam, and ResultVar
 * annotations to map Java objects to an Ontology. 
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@SuppressWarnings("all")

public @interface OwlsBinding {
  
  /**
   * This is the Java-side value being mapped onto an ontology URI.
   *
   * @return Java value
   */
  String from() default "*";
  
  /**
   * This is the string used to create URIs or literals. Depending on 
   * where the OwlBinding is being used, it could refer to a string
   * representation of a class/property URI, or the literal.
   *
   * @return OWL side value
   */
  String to();
  
}
