package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the name and description of the service profile for the method.
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited

public @interface OwlsProfile {
  
  /**
   * Sets the name of the service profile.
   */
  String serviceName() default "*";
  
  /**
   * Sets the description of the service profile
   */
  String textDescription() default "*";
  
  /**
   * Sets additional RDF properties for bindings in the OWL-S service profile
   *
   * @return
   */
  OwlsBinding[] rdf() default {};
  
}
