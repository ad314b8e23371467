/*
 * Unchecked exception for an unusable location expression, since its superclass extends
 * RuntimeException. Every constructor hands its arguments to the matching OWLSBuilderException
 * constructor, so fmt/args messages are formatted there.
 */
package edu.fensarel.owlsbuilder;

public class InvalidLocationExpression extends OWLSBuilderException {

	public InvalidLocationExpression() {
	}

	public InvalidLocationExpression(String fmt, Object... args) {
		super(fmt, args);
	}

	public InvalidLocationExpression(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public InvalidLocationExpression(String error) {
		super(error);
	}

	public InvalidLocationExpression(Throwable t, String fmt, Object... args) {
		super(t, fmt, args);
	}

	public InvalidLocationExpression(Throwable throwable) {
		super(throwable);
	}

}
