/*
 * Represents a root location standing for one OWL class. It has no parent, is single-valued and is
 * not a data property, and its only possible type is the class itself. Two such locations match
 * when their classes are equal. Its text form joins the class's namespace and local name inside
 * braces prefixed by @.
 */
package edu.fensarel.owlsbuilder.owlmodel;

import java.util.Collection;
import java.util.Collections;

import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLType;

/**
 * A special location used only as an origin factory for fully typed properties
 *
 */
public class OWLClassLoc extends TypedOWLLocBase
{
    OWLClass owlClazz;

    public OWLClass getOwlClazz()
    {
        return owlClazz;
    }

    @Override
    public Collection<OWLType> getPossibleTypes()
    {
        return Collections.singleton(owlClazz.castTo(OWLType.class));
    }

    public OWLClassLoc(OWLClass owlclazz)
    {
        // Passing null means the location registers with no parent.
        super(null);
        this.owlClazz = owlclazz;
    }

    @Override
    public String localToString()
    {
        return "{@" + owlClazz.getNamespace() + owlClazz.getLocalName() + "}";
    }

    @Override
    public OWLLoc getParent()
    {
        return null;
    }

    @Override
    public boolean isMultiple()
    {
        return false;
    }

    @Override
    public boolean isDataProp()
    {
        return false;
    }

    @Override
    public boolean sameLocation(OWLLoc loc)
    {
        if (loc instanceof OWLClassLoc) { return ((OWLClassLoc) loc).getOwlClazz().equals(getOwlClazz()); }
        return false;
    }

}
