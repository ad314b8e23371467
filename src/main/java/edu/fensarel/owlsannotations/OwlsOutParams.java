package edu.fensarel.owlsannotations;

/**
 * Container of output parameters
 */
public @interface OwlsOutParams {
  @SuppressWarnings("all")
  OwlsOutParam [] value();
}
