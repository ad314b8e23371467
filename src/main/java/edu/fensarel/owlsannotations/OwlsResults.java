package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Container of result specifications for the web service
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)

public @interface OwlsResults {
  // This is not @Inherited, but the helpers walk supertypes themselves anyway.
  OwlsResult [] value();
}
