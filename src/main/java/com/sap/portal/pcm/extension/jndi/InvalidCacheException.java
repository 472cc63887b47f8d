/*
 * Carries a TargetFailureException through NamingException-typed code, copying its message and
 * exposing the original as a public field.
 */
package com.sap.portal.pcm.extension.jndi;

import javax.naming.NamingException;

public class InvalidCacheException extends NamingException {
    public final TargetFailureException cause;

    public InvalidCacheException(TargetFailureException cause) {
	super(cause.getMessage());
	this.cause = cause;
    }
}
