/*
 * Models the terminal {id} step of an OWL location path, standing for the URI of the individual at
 * its parent location, so it offers no types and nothing below it.
 */
package edu.fensarel.owlsbuilder.owlmodel;

import java.util.Collection;
import java.util.Collections;

import org.mindswap.owl.OWLType;

/**
 * The {id} step: the URI of the individual at its parent location. It is terminal.
 *
 */
public class OWLIDLoc extends TypedOWLLocBase
{
    TypedOWLLoc parent;

    public OWLIDLoc(TypedOWLLoc parent)
    {
        super(parent);
        // Keeping its own parent field lets getParent return the TypedOWLLoc given here.
        this.parent = parent;
    }

    @Override
    public Collection<OWLType> getPossibleTypes()
    {
        return Collections.emptySet();
    }

    @Override
    public String localToString()
    {
        return "{id}";
    }

    @Override
    public TypedOWLLoc getParent()
    {
        return parent;
    }

    @Override
    public boolean isMultiple()
    {
        return false;
    }

    @Override
    public boolean isDataProp()
    {
        // Counts as a data property so that navigation stops at this step.
        return true;
    }

    @Override
    public boolean sameLocation(OWLLoc loc)
    {
        // Two {id} steps match only when their parents are the same location, so the check
        // recurses up the parent chain.
        return loc instanceof OWLIDLoc && parent.sameLocation(loc.getParent());
    }

}
