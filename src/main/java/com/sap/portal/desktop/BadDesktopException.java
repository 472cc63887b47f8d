package com.sap.portal.desktop;

/**
 * Signals that a desktop that was retrieved from the directory is corrupt/bad/wrong
 */
public class BadDesktopException extends BasicDesktopException
{
    /**
     * Fixed serialization ID; keep it unchanged so serialized instances stay compatible.
     */
    static final long serialVersionUID = -8911696721724064906L;
    /**
     * Create a new exception with a null detail message.
     */
    public BadDesktopException() 
    {
        super();
    }
    
    /**
     * Create a new exception.
     * @param s The exception's detail message.
     */
    public BadDesktopException(  String s  )
    {
        super(s);
    }
} // End of class.
