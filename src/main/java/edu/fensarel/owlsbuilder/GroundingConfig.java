/*
 * Empty marker interface tying a configuration type to one grounding provider type.
 */
package edu.fensarel.owlsbuilder;

public interface GroundingConfig<T extends GroundingProvider> {

}
