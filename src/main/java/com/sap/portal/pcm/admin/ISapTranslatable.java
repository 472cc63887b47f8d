package com.sap.portal.pcm.admin;

import java.util.Locale;

/**
 * This interface is used by Sap Translatable entities.
 */
public interface ISapTranslatable 
{
    
    /**
     * Determines the locale of a specific Resource. <br>
     * @return locale The locale of a Resource, i.e. the locale it was created or modified in
     * @throws UnsupportedOperationException
     */
    public Locale getOriginalLocale() throws UnsupportedOperationException;
    
    /**
     * Returns the ones attribute ID name of the object that stores the 
     * language value of the original entry.
     * 
     * @return attribute Id name
     */
    public String getOriginalLanguageAttributeId ();
  
    /**
     * Returns the ones attribute ID name of the object that stores the 
     * country value of the original entry.
     * 
     * @return attribute Id name
     */
    public String getOriginalCountryAttributeId ();
  
    /**
     * @return The server compatible domain of this object.
     */
    public String getDomain();
  
    /**
     * Returns the attribute identifier or meta attribute identifier storing
     * the domain of this object.
     * 
     * @return An attribute identifier
     */
    public String getDomainAttributeId();

	/**
	 * @return The server compatible collection of this object.
	 */
	public String getCollection();
    
    /**
     * Returns the attribute identifier or meta attribute identifier storing
     * the collection of this object.
     * 
     * @return An attribute identifier
     */
    public String getCollectionAttributeId();
}
