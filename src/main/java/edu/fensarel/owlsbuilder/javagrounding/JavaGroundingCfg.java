/*
 * Empty configuration class that ties the Java grounding provider type into GroundingConfig.
 */
package edu.fensarel.owlsbuilder.javagrounding;

import edu.fensarel.owlsbuilder.GroundingConfig;

public class JavaGroundingCfg implements GroundingConfig<JavaGroundingProvider>
{

}
