package com.torberel.portal.acl;

import javax.naming.NamingException;

/**
 * Subclass of NamingException which adds the 
 * ability to initialize it with the root Exception only.
 */
public class AclImplementationException extends NamingException {
	/**
	 * Constructor.
	 * @param rootCause The root Exception causing this exception and which it will wrap.
	 */
	public AclImplementationException(Exception rootCause) {
		// rootCause must not be null: its message becomes this exception's own message.
		super(rootCause.getMessage());
		setRootCause(rootCause);		
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		String msg = super.getMessage();
		if (rootException != null
				&& !String.valueOf(msg).equals(String.valueOf(rootException.getMessage()))) {
			msg += "\n" + rootException.getMessage();
		}
		return msg;
	}

	/*
	 * @see java.lang.Throwable#getCause()
	 */
	public Throwable getCause() {
		// Returns the cause stored by setRootCause, so standard cause chains reach it.
		return rootException;
	}

}
