package edu.fensarel.owlsbuilder.owlmodel;

import java.util.Collection;

import org.mindswap.owl.OWLProperty;
import org.mindswap.owl.OWLType;

/**
 * Locations that are guranteed to include reference to a OWL type
 *
 */
public interface TypedOWLLoc extends OWLLoc
{
    Collection<OWLType> getPossibleTypes();

    OWLIDLoc getIDPropLoc();

    OWLPropLoc getOwlPropLoc(OWLProperty property);

    boolean isMultiple();

    /**
     * True marks a terminal location; resolveSvcLoc allows no further step below it.
     */
    boolean isDataProp();

}
