package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation maps a getter-style method onto an OWL property. The destination ontology 
 * is given by {@link OwlOntology} or {@link OwlBean#ontology()}.
 *
 */
@Target(ElementType.METHOD)

@Retention(RetentionPolicy.RUNTIME)

public @interface OwlProp {
  
  // local name of property
  String value() default "*";
  
  // overrides default ontology 
  String ontology() default "*";
  
}
