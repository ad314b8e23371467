package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Representation of an OWL-S service result.
 *
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited

public @interface OwlsResult {
  /**
   * SWRL atom must conform to the SWRL rule language grammar
   *
   * @return
   */
  public String effect() default "";
  
  /**
   * SWRL atom must conform to the SWRL rule language grammar
   *
   * @return
   */
  public String condition() default "";
  
  /**
   * List of SWRL variables
   *
   * @return
   */
  public OwlsResultVar[] vars() default {};
  
  /**
   * Specify list of output variables to be included in result 
   *
   * @return
   */
  public String[] outputs() default {};
  
}
