package com.sap.portal.pcm.admin.acl;

public class PermissionsException extends Exception
{
	public PermissionsException()
	{
	}
	
	/**
	 * The message becomes e.toString(), or stays null when e is null.
	 */
	public PermissionsException(Exception e)
	{
		super(e);
	}
    /**
     * Creates a new instance with the given details.
     *
     * @param  msg  The message for this exception.
     */
	public PermissionsException(String msg)
  {
    super(msg);
  }	
}
