package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the service name and description elements. These should, where possible,
 * be used on every specific web service. 
 * 
 */
@Target(value={ElementType.METHOD})
@Retention(value=RetentionPolicy.RUNTIME)
@Inherited

public @interface OwlsService {

  /**
   * Sets the URI name of the service for the localName of the Service instance.
   */
  public String name() default "*";
  
  /**
   * Sets the rdfs:label of the Service instance
   */
  public String label() default "*";
  
  /**
   * Sets the OWL-S process name for the instance.
   */
  public String processName() default "*";
}
