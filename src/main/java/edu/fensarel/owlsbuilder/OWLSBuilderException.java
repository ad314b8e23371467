package edu.fensarel.owlsbuilder;

import edu.fensarel.owlsbuilder.util.MessageHelper;

/**
 * Unchecked base for builder failures. main reports the message and exits with status 1.
 */
public class OWLSBuilderException extends RuntimeException {
	private static final long serialVersionUID = -4014794146430457338L;

	/**
	 * The message is built by MessageHelper.formatMessage, using the same "{}" placeholders as the
	 * command-line errors.
	 */
	public OWLSBuilderException(String fmt, Object... args) {
		super(MessageHelper.formatMessage(fmt,args));
	}

  /**
   * The cause comes first. A call with just a message and a Throwable resolves to the (String,
   * Throwable) constructor instead and is not formatted.
   */
  public OWLSBuilderException(Throwable t, String fmt, Object ... args) {
    super(MessageHelper.formatMessage(fmt,args),t);
  }

  /**
   * An exact single-String call lands here, so the text is used as given without formatting.
   */
  public OWLSBuilderException(String error) {
    super(error);
  }

  public OWLSBuilderException() {
    super();
  }

  /**
   * Constructs a new runtime exception with the specified detail message and
   * cause.  <p>Note that the detail message associated with
   * <code>cause</code> is <i>not</i> automatically incorporated in
   * this runtime exception's detail message.
   *
   * @param message the detail message (which is saved for later retrieval
   *                by the {@link #getMessage()} method).
   * @param cause   the cause (which is saved for later retrieval by the
   *                {@link #getCause()} method).  (A <tt>null</tt> value is
   *                permitted, and indicates that the cause is nonexistent or
   *                unknown.)
   */
  public OWLSBuilderException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructs a new runtime exception with the specified cause and a
   * detail message of <tt>(cause==null ? null : cause.toString())</tt>
   * (which typically contains the class and detail message of
   * <tt>cause</tt>).  This constructor is useful for runtime exceptions
   * that are little more than wrappers for other throwables.
   *
   * @param cause the cause (which is saved for later retrieval by the
   *              {@link #getCause()} method).  (A <tt>null</tt> value is
   *              permitted, and indicates that the cause is nonexistent or
   *              unknown.)
   */
  public OWLSBuilderException(Throwable cause) {
    super(cause);
  }
}
