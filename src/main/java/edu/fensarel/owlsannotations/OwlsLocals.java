package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Container for multiple {@link OwlsLocal} annotations on the same method
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited

public @interface OwlsLocals {
  /**
   * The collate helpers read value() reflectively and expect an array of OwlsLocal.
   */
  OwlsLocal [] value();
}
