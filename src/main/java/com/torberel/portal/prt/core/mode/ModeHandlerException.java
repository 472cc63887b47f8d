/*
 * Exception for mode-handling failures, built from a message, a cause, or both, each passed
 * unchanged to PortalRuntimeException.
 */
package com.torberel.portal.prt.core.mode;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

public class ModeHandlerException extends PortalRuntimeException {

	public ModeHandlerException(String aMessage) {
		super(aMessage);
	}

	public ModeHandlerException(Throwable aThrowable) {
		super(aThrowable);
	}

	public ModeHandlerException(String aMessage, Throwable aThrowable) {
		super(aMessage,aThrowable);
	}

}
