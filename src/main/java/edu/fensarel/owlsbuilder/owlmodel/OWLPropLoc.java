/*
 * Represents one step along an OWL property beneath a typed parent location. Its possible types
 * come from the property's ranges and restrictions through SvcLocHelper, and its multiplicity from
 * whether the property is functional. TypedOWLLocBase.getOwlPropLoc reuses an existing child for
 * the same property before it creates a new one.
 */
package edu.fensarel.owlsbuilder.owlmodel;

import java.util.Collection;

import org.mindswap.owl.OWLDataProperty;
import org.mindswap.owl.OWLProperty;
import org.mindswap.owl.OWLType;

/**
 * Maps a property fragments of the OWL location expression
 *
 */
public class OWLPropLoc extends TypedOWLLocBase
{
    /**
     * Stored with its typed interface, in addition to the base class's registration, so that
     * getParent can return a TypedOWLLoc.
     */
    TypedOWLLoc  parent;
    OWLProperty  property;

    OWLPropLoc(TypedOWLLoc parent, OWLProperty property)
    {
        super(parent);
        this.parent = parent;
        this.property = property;
    }

    @Override
    public Collection<OWLType> getPossibleTypes()
    {
        return SvcLocHelper.getAllApplicableRangeTypes(property);
    }

    @Override
    public String localToString()
    {
        return "{" + property.getURI() + "}";
    }

    @Override
    public TypedOWLLoc getParent()
    {
        return parent;
    }

    public OWLProperty getProperty()
    {
        return property;
    }

    @Override
    public boolean isMultiple()
    {
        return SvcLocHelper.isMultipleProperty(property);
    }

    @Override
    public boolean isDataProp()
    {
        // A property that can be cast to a data property counts as terminal; SvcLocHelper refuses
        // to resolve any further step below it.
        return (property.canCastTo(OWLDataProperty.class));
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((parent == null) ? 0 : parent.hashCode());
        result = prime * result + ((property == null) ? 0 : property.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        OWLPropLoc other = (OWLPropLoc) obj;
        if (parent == null)
        {
            if (other.parent != null) return false;
        }
        else if (!parent.equals(other.parent)) return false;
        if (property == null)
        {
            if (other.property != null) return false;
        }
        else if (!property.equals(other.property)) return false;
        return true;
    }

    @Override
    public boolean sameLocation(OWLLoc loc)
    {
        if (loc instanceof OWLPropLoc)
        {
            // Unlike equals, which compares the parent and property objects, this matches by
            // structure: parents are compared through sameLocation recursively, and properties by
            // URI.
            return getParent().sameLocation(loc.getParent())
                    && ((OWLPropLoc) loc).getProperty().getURI().equals(getProperty().getURI());
        }
        return false;
    }

}
