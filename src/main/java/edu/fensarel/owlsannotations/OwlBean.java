/*
 * Class-level annotation, readable by reflection at run time, with an ontology and a name that
 * both default to "*".
 */
package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)

@Retention(RetentionPolicy.RUNTIME)

public @interface OwlBean {
  String ontology() default "*";
  String name() default "*";
}
