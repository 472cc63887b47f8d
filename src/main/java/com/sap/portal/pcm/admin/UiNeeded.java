package com.sap.portal.pcm.admin;

import java.util.Locale;

/**
 * Signals that the PCM instance UI has to be started.
 * This abstraction encloses the UI properties including the particular parameters.
 * 
 */
public abstract class UiNeeded extends Exception
{
	/**
	 * private serial version UID.
	 * 
	 */
	static final long serialVersionUID = 1L;

    /**
     * Return the UI properties describing the custom UI
     *    
     * @return      UiProperties
     */
    public abstract UiProperties getUiProperties(); 

    /**
     * Set locale 
     * 
     * @param locale
     */
    public abstract void setLocale( Locale locale );
    
    /**
     * Return the id of the tab that the UI is rendered in.
     * 
     * @return      The tab identifier
     */
    public abstract String getTabID();

    /**
     * Return the title of the tab that the UI is rendered in.
     * 
     * @return      The tab title
     */
    public abstract String getTabTitle();

}
