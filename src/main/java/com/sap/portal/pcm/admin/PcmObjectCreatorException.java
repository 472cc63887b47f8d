package com.sap.portal.pcm.admin;

import javax.naming.NamingException;

/**
 * Signals a problem occurred during PCM-based object creation.
 */
public class PcmObjectCreatorException extends NamingException
{
    /**
     * private serial version UID.
     * 
     */
    static final long serialVersionUID = 1L;


    /**
     * Only the message is set, so getRootCause returns null.
     */
    public PcmObjectCreatorException( String explanation )
    {
        super( explanation );
    }

}
