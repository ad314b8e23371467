package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use this annotation in a package-info.java to indicate the URL for a package's
 * corresponding ontology.
 *
 */
@Target(ElementType.PACKAGE)

@Retention(RetentionPolicy.RUNTIME)

public @interface OwlOntology {
    // returns URI string of ontology to associate with package
    String value();
}
