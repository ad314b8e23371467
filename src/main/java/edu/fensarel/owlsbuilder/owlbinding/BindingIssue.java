/*
 * Mutable record that pairs a location in the Java model with a location in the OWL model and a
 * message; all three fields start null and are filled only through the plain setters.
 */
package edu.fensarel.owlsbuilder.owlbinding;

import edu.fensarel.owlsbuilder.javamodel.JavaLoc;
import edu.fensarel.owlsbuilder.owlmodel.OWLLoc;

public class BindingIssue
{
    JavaLoc javaLoc;
    OWLLoc  owlLoc;

    /**
     * Free text describing the issue; getMessage returns null until it is set.
     */
    String  message;

    public BindingIssue()
    {
    }

    public JavaLoc getJavaLoc()
    {
        return javaLoc;
    }

    public void setJavaLoc(JavaLoc javaLoc)
    {
        this.javaLoc = javaLoc;
    }

    public OWLLoc getOwlLoc()
    {
        return owlLoc;
    }

    public void setOwlLoc(OWLLoc owlLoc)
    {
        this.owlLoc = owlLoc;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

}
