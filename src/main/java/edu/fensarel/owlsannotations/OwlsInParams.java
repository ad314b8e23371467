package edu.fensarel.owlsannotations;

/**
 * Container of input parameters
 */
public @interface OwlsInParams {
  @SuppressWarnings("all")
  OwlsInParam [] value();
}
