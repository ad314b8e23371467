package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Provide a list of SWRL atom expressions that need to be true in order for the
 * execution to take place. Use the {@link OwlsLocal} annotation to provide bindings
 * from Java object to variable inside the atom.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited

public @interface OwlsPreconditions{
  
  /**
   * SWRL atom must conform to the SWRL rule language grammar
   *
   * @return
   */
  String[] value() default {};
  
}
