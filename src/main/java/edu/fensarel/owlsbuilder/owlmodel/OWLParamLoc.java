package edu.fensarel.owlsbuilder.owlmodel;

import edu.fensarel.owlsbuilder.ParserContext;

import java.util.Collection;
import java.util.Collections;

import org.mindswap.owl.OWLDataType;
import org.mindswap.owl.OWLType;

/**
 * The location of one parameter under its service location, typed by the parameter's OWL type
 *
 */
public class OWLParamLoc extends TypedOWLLocBase
{
    OWLSSvcLoc parent;
    ParserContext.OpDesc.OwlsParamDesc target;

    public OWLParamLoc(OWLSSvcLoc parent, ParserContext.OpDesc.OwlsParamDesc target)
    {
        super(parent);
        this.parent = parent;
        this.target = target;
    }

    public ParserContext.OpDesc.OwlsParamDesc getTarget()
    {
        return target;
    }

    @Override
    public Collection<OWLType> getPossibleTypes()
    {
        return Collections.singleton(target.getType());
    }

    @Override
    public String localToString()
    {
        return "{#" + target.getName() + "}";
    }

    @Override
    public OWLSSvcLoc getParent()
    {
        return parent;
    }

    @Override
    public boolean isMultiple()
    {
        return false;
    }

    /**
     * A parameter of a datatype holds a literal, so nothing can be navigated below it.
     */
    @Override
    public boolean isDataProp()
    {
        return target.getType().canCastTo(OWLDataType.class);
    }

    @Override
    public boolean sameLocation(OWLLoc loc)
    {
        return loc instanceof OWLParamLoc && ((OWLParamLoc) loc).getTarget() == target;
    }

}
