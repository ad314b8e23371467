package edu.fensarel.owlsbuilder.owlmodel;

import edu.fensarel.owlsbuilder.ParserContext;

/**
 * The OWL-side root location of one operation; its parameters are reached with {#name}.
 *
 */
public class OWLSSvcLoc extends OWLLocBase
{
    ParserContext.OpDesc operation;

    public OWLSSvcLoc(ParserContext.OpDesc operation)
    {
        super(null);
        this.operation = operation;
    }

    public ParserContext.OpDesc getOperation()
    {
        return operation;
    }

    /**
     * The operation's own location for the named parameter, or null when it has none.
     */
    public OWLParamLoc getParamLoc(String name)
    {
        for (ParserContext.OpDesc.OwlsParamDesc param : operation.getParameters())
        {
            if (name.equals(param.getName())) { return param.getOwlLoc(); }
        }
        return null;
    }

    @Override
    public String localToString()
    {
        return "{svc:" + operation + "}";
    }

    @Override
    public OWLLoc getParent()
    {
        return null;
    }

    @Override
    public boolean sameLocation(OWLLoc loc)
    {
        return loc instanceof OWLSSvcLoc && ((OWLSSvcLoc) loc).getOperation() == operation;
    }

}
