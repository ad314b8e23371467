package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a short prefix onto a URI namespace.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited

public @interface URINamespace {
  
  /**
   *  Short name for this URI
   *
   * @return
   */
  public String prefix();
  
  /**
    URI to map
   *
   * @return The value.
   */
  public String value();
}
