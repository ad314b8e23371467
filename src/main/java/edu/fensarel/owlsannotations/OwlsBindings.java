package edu.fensarel.owlsannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Enclosing annotation to allow OwlsBindings to be grouped together.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@SuppressWarnings("all")

public @interface OwlsBindings {
  // The collate helpers read value() reflectively and expect an array of OwlsBinding.
  OwlsBinding [] value();
}
