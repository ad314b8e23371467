package edu.fensarel.owlsbuilder.owlmodel;

import java.util.List;

/**
 * Essentially a path through an OWL ontology
 *
 */
public interface OWLLoc
{
    OWLLoc getParent();

    List<OWLLoc> getChildren();

    void addChild(OWLLoc loc);

    /**
     * Compares what two locations denote, which implementations may define apart from equals.
     */
    boolean sameLocation(OWLLoc loc);

    boolean hasInPath(OWLLoc loc);
}
