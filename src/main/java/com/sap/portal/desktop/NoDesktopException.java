package com.sap.portal.desktop;

/**
 * Signals that no desktop is available.
 */
public class NoDesktopException extends BasicDesktopException
{
    /**
     * Fixed serialization ID; keep it unchanged so serialized instances stay compatible.
     */
    static final long serialVersionUID = -2514194288944193125L;
    
    /**
     * Create a new exception with a null detail message.
     */
    public NoDesktopException() 
    {
        super();
    }
    
    /**
     * Create a new exception.
     * @param s The exception's detail message.
     */
    public NoDesktopException(  String s  )
    {
        super(s);
    }
} // End of class.
