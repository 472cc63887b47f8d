/*
 * Declares a subtype of DirOperationFailedException that adds no state or behavior: each of its
 * six constructors passes its arguments unchanged to the superclass constructor with the same
 * parameter list, so callers can only tell it apart by its type.
 */
package com.sap.portal.pcm.admin.exceptions;

import com.sap.portal.pcm.admin.util.ITextMessage;

public class DirOperationFailedInfoLogException
        extends DirOperationFailedException
{
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	static final long   serialVersionUID        = 1L;

    public DirOperationFailedInfoLogException( java.lang.String message )
	{
		super( message );
	} //  DirOperationFailedInfoLogException !!

    public DirOperationFailedInfoLogException( java.lang.String message,
								  java.lang.Throwable exception )
	{
		super( message, exception );
	} //  DirOperationFailedInfoLogException !!

    /**
     * The base name and key go to the superclass as they are, alongside the message.
     */
    public DirOperationFailedInfoLogException( java.lang.String message,
                                  java.lang.String baseName, java.lang.String key )
	{
		super( message, baseName, key );
	} //  DirOperationFailedInfoLogException !!

   public DirOperationFailedInfoLogException( java.lang.String message,
								  java.lang.String baseName,
								  java.lang.String key,
								  java.lang.Throwable exception )
    {
        super( message, baseName, key, exception );
	} //  DirOperationFailedInfoLogException !!

     /**
      * Takes an ITextMessage in place of the base name and key.
      */
     public DirOperationFailedInfoLogException( java.lang.String message,
     											ITextMessage txtmsg )
      {
          super( message, txtmsg );
	} //  DirOperationFailedInfoLogException !!

     public DirOperationFailedInfoLogException( java.lang.String message,
     		ITextMessage txtmsg,
								  java.lang.Throwable exception )
	{
		super( message, txtmsg, exception );
    } //  DirOperationFailedInfoLogException !!

}
