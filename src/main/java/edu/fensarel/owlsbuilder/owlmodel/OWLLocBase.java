/*
 * Base for location nodes that form a tree. Each node adds itself as a child of its parent while
 * it is being constructed. String form and path checks walk upward through getParent.
 */
package edu.fensarel.owlsbuilder.owlmodel;

import java.util.LinkedList;
import java.util.List;

/**
 * Instance-based used for managing non-instance locations
 *
 */
public abstract class OWLLocBase implements OWLLoc
{

    List<OWLLoc> children = new LinkedList<OWLLoc>();

    public abstract String localToString();

    OWLLocBase(OWLLoc parent)
    {
        if (parent != null)
        {
            parent.addChild(this);
        }
    }

    public List<OWLLoc> getChildren()
    {
        return children;
    }

    public void addChild(OWLLoc child)
    {
        children.add(child);
    }

    public String toString()
    {
        String loc = "";
        // The parent's full text and a dot come first, so a property under a class location reads
        // as {@namespace+name}.{propertyURI}.
        if (getParent() != null)
        {
            loc = getParent().toString() + ".";
        }
        loc = loc + localToString();
        return loc;
    }

    public boolean hasInPath(OWLLoc loc)
    {
        // Compares with equals, so each subclass's own equals decides whether an ancestor matches.
        if (loc.equals(this)) { return true; }
        if (getParent() == null) { return false; }
        return getParent().hasInPath(loc);
    }

    public OWLLoc getRootLoc()
    {
        OWLLoc parent = this;
        while (parent.getParent() != null)
        {
            parent = parent.getParent();
        }
        return parent;
    }

}
