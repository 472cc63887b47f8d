package com.sap.portal.desktop;

/**
 * Signals that no theme is available.
 */
public class NoThemeException extends BasicDesktopException
{
    /**
     * Fixed serialization ID; keep it unchanged so serialized instances remain compatible.
     */
    static final long serialVersionUID = -5246915650420371500L;

    /**
     * Create a new exception with a null detail message.
     */
    public NoThemeException() 
    {
        super();
    }
    
    /**
     * Create a new exception.
     * @param s The exception's detail message.
     */
    public NoThemeException(  String s  )
    {
        super(s);
    }
} // End of class.
