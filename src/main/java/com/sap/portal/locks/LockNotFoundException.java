/*
 * Unchecked lock error: a LockingException that carries only a message.
 */
package com.sap.portal.locks;

public class LockNotFoundException extends LockingException
{
	public LockNotFoundException(String message)
	{
		super(message);
	}
}
