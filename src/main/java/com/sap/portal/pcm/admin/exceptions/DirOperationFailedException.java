package com.sap.portal.pcm.admin.exceptions;

import com.sap.portal.pcm.admin.util.ITextMessage;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Carries a debugging message, an optional original exception, an optional localized text, and the
 * names for which the directory operation failed.
 */
public class DirOperationFailedException  extends Exception	{

	/**
	 * The java serial version uid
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
	private String[]  dirOperationFailedFailedNames	= null;
	/**
	 * Transient, so after deserialization getMessage(Locale) falls back to the plain detail
	 * message.
	 */
	private transient ITextMessage txtMessage = null;

	/**
	 * Constructs a new instance.
	 */
	public DirOperationFailedException(String explanation) {
		super(explanation);
		this.originalException = null;
	}

	/**
	 * Constructs a new instance.
	 */
	public DirOperationFailedException(String explanation, Throwable originalException) {
		super(explanation);
		this.setException(originalException);
	}
	/**
	 * Constructs a new instance.
	 * @param explanation Untranslated explanation for development debugging.
	 * @param bundleName Qualified class name of the resource bundle.
	 * @param key Key of the locale dependent text.
	 */
	public DirOperationFailedException(String explanation, String bundleName, String key) {
		super(explanation);
		this.originalException = null;
	}

	/**
	 * Constructs a new instance.
	 * @param explanation Untranslated explanation for development debugging.
	 * @param bundleName Locale sensitive explanation to be shown to the enduser.
	 */
	public DirOperationFailedException(String explanation, ITextMessage bundleName) {
		super(explanation);
		this.txtMessage = bundleName;
		this.originalException = null;
	}

	/**
	 * Constructs a new instance.
	 * @param explanation Untranslated explanation for development debugging.
	 * @param bundleName Qualified class name of the resource bundle.
	 * @param key Key of the locale dependent text.
	 * @param originalException the original exception causing this exception to be thrown.
	 */
	public DirOperationFailedException(String explanation, String bundleName, String key, Throwable originalException) {
		super(explanation);
		this.setException(originalException);
	}

	/**
	 * Constructs a new instance.
	 * @param explanation Untranslated explanation for development debugging.
	 * @param bundleName Locale sensitive explanation to be shown to the enduser.
	 * @param originalException the original exception causing this exception to be thrown.
	 */
	public DirOperationFailedException(String explanation, ITextMessage bundleName, Throwable originalException) {
		super(explanation);
		this.txtMessage = bundleName;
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
		// under the same lock.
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
		// Goes through the PrintStream overload so the original exception reaches System.err too.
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
			if (originalMsg != null) {
				// Initial capacity only. For example, "abc" and "de" give 6, and the buffer grows
				// when NEWLINE is longer.
				StringBuffer sb = new StringBuffer((msg != null ? msg.length() : 0) + originalMsg.length() + 1);
				sb.append(msg).append(NEWLINE).append(originalMsg);
				msg = sb.toString();
			}
		}
		return msg;
	}
	
	public String getMessage(Locale locale)
	{
		if (txtMessage != null) {
			return txtMessage.get(locale);
		}
		// super.getMessage() is Throwable's, so this fallback is the detail message without the
		// original exception's message.
		return super.getMessage();
	}

	/**
	 * returns all names for which the directory operation has failed
	 * @return array of the failed names; empty if none were set
	 *
	 */
	public String[] getDirOperationFailedFailedNames()
	{
		if (dirOperationFailedFailedNames == null) {
			return new String[0];
		}
		// The stored array itself is returned, so changes made by the caller show in this
		// exception.
		return dirOperationFailedFailedNames;
	}
	public void setDirOperationFailedFailedNames(String[] aArray)
	{
		// Stored without copying; null makes the getter return an empty array again.
		dirOperationFailedFailedNames = aArray;
	}

}
