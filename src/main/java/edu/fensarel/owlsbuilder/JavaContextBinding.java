/*
 * Holds one pairing of a typed Java location and a typed OWL location, set through setters, with
 * toString rendering the pair as "from … to …".
 */
package edu.fensarel.owlsbuilder;

import edu.fensarel.owlsbuilder.javamodel.TypedJavaLoc;
import edu.fensarel.owlsbuilder.owlmodel.TypedOWLLoc;

/**
 * Connects a java input with a local effect in a service.
 *
 */
public class JavaContextBinding {
  TypedJavaLoc javaLocation;
  TypedOWLLoc owlsLocation;
  
  public TypedJavaLoc getJavaLocation() {
    return javaLocation;
  }
  
  public void setJavaLocation(TypedJavaLoc javaLocation) {
    this.javaLocation = javaLocation;
  }
  
  public TypedOWLLoc getOwlLocation() {
    return owlsLocation;
  }
  
  public void setOwlsLocation(TypedOWLLoc owlsLocation) {
    this.owlsLocation = owlsLocation;
  }

  /**
   * Calls toString on both fields, so it throws NullPointerException if either location is still
   * unset.
   */
  @Override
  public String toString() {
    return "from "+ javaLocation.toString() + " to "+owlsLocation.toString(); 
  }
}
