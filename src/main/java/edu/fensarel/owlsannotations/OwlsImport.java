package edu.fensarel.owlsannotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Singular version of imported ontology to be loaded and made available to Owls RDF processors.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited

public @interface OwlsImport {
  
  /**
   * Provide an input and output prefix for the ontology for tidying up output.
   *
   * @return
   */
  public String prefix() default "*";
  
  public String value();
  
}
