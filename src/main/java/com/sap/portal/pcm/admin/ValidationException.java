package com.sap.portal.pcm.admin;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
* A ValidationException represents a problem during a input validation.
*/
/*
* for example: a value cannot be converted into a java value object because conversion for the value fails.
*/
public class ValidationException extends Exception {
	/**
	 * The original exception is a non-transient field, so it is serialized along with this
	 * exception.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * The line separator for the system.
	 */
	protected static final String NEWLINE = System.getProperty("line.separator", "\n");

	/**
	 * the original exception that was the reason for throwing this exception
	 */
	private Throwable originalException;
	
	/**
	 * Constructs a new instance.
	 */
	public ValidationException(String explanation) {
		super(explanation);
		this.originalException = null;
	}
	/**
	 * Constructs a new instance.
	 */
	public ValidationException(String explanation, Throwable originalException) {
		super(explanation);
		this.setException(originalException);
	}

	/**
	 * Retrieves the original exception that was the reason for throwing this exception
	 */
	public Throwable getException() {
		return this.originalException;
	}
	
    /**
     * Sets the original exception that was the reason for throwing this exception.
     * This may be useful for providing additional debugging information.
     */
    public void setException(Throwable exception) {
        this.originalException = exception;
    }
    
	/**
	 * Overridden to print nested stack trace and original stack trace
	 */
	@Override
	public void printStackTrace(PrintStream ps) {
		// Holding the stream's lock across both traces keeps them together when other code prints
		// to the same stream under that lock.
		synchronized (ps) {
			super.printStackTrace(ps);
			// The original exception is not passed to the superclass constructor, so it is printed
			// here after the base trace.
			if (this.originalException != null) {
				ps.println();
				ps.println("Original exception: ");
				this.originalException.printStackTrace(ps);
			}
		}
	}
    
	/**
	 * Overridden to print nested stack trace and original stack trace
	 */        
	@Override
	public void printStackTrace(PrintWriter pw) {
		synchronized (pw) {
			super.printStackTrace(pw);
			if (this.originalException != null) {
				pw.println();
				pw.println("Original exception: ");
				this.originalException.printStackTrace(pw);
			}
		}
	}

	/**
	 * Overridden to print nested stack trace and original stack trace
	 */
	@Override
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	/**
	 * Retrieves the exception's detail message. If there is a
	 * originalException, the message of the originalException is
	 * appended to the detail message, in the form:
	 *	<detail message>
	 *	<originalException's message>
	 * Otherwise the detail message is returned.
	 */
	@Override
	public String getMessage() {
		String msg = super.getMessage();
		if (this.originalException != null) {
			String originalMsg = this.originalException.getMessage();
			// An original exception without a message leaves the detail message unchanged.
			if (originalMsg != null) {
				// Initial capacity only. For example, "abc" and "de" give 6, and the buffer grows
				// when NEWLINE is longer than one character.
				StringBuffer sb = new StringBuffer((msg != null ? msg.length() : 0) + originalMsg.length() + 1);
				sb.append(msg).append(NEWLINE).append(originalMsg);
				msg = sb.toString();
			}
		}
		return msg;
	}
	
	/**
	 * Retrieves the exception's message in the given locale.
	 */
	public String getMessage(Locale locale)
	{
		// The locale is ignored, and the text is the same as getMessage().
		return getMessage();
	}
}
