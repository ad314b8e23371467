package edu.fensarel.owlsbuilder.javamodel;

/**
 * used in the process of walking a tree as per the visitor pattern
 */
public interface JavaLocVisitor {

	// ----------------------------------------------------------------------
	public void visitStart(JavaLoc loc);

	// ----------------------------------------------------------------------
	public void visitEnd(JavaLoc loc);

}
