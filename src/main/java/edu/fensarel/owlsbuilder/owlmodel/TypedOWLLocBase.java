/*
 * Adds lazy child lookup to typed locations: the ID child and the property children are found by
 * scanning the children list, and a new one is created when no match is found.
 */
package edu.fensarel.owlsbuilder.owlmodel;

import org.mindswap.owl.OWLProperty;

/**
 * Instance based see {@link OWLLocBase}
 *
 */
public abstract class TypedOWLLocBase extends OWLLocBase implements TypedOWLLoc
{

    TypedOWLLocBase(OWLLoc parent)
    {
        super(parent);
    }

    public OWLIDLoc getIDPropLoc()
    {
        for (OWLLoc child : children)
        {
            if (child instanceof OWLIDLoc) { return (OWLIDLoc) child; }
        }
        OWLIDLoc idProp = new OWLIDLoc(this);
        return idProp;
    }

    public OWLPropLoc getOwlPropLoc(OWLProperty property)
    {
        for (OWLLoc child : children)
        {
            if (child instanceof OWLPropLoc)
            {
                OWLPropLoc plChild = (OWLPropLoc) child;
                if (plChild.getProperty().equals(property)) { return plChild; }
            }
        }
        // OWLPropLoc's constructor passes this as the parent, so the new node joins children, and
        // a later call with an equal property returns it.
        OWLPropLoc propLoc = new OWLPropLoc(this, property);
        return propLoc;
    }

}
