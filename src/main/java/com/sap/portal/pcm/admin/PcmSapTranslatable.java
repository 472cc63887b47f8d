package com.sap.portal.pcm.admin;

import java.util.Locale;

/**
 * Provides translation capability for the Portal Content
 * Management API.
 *
 */
public class PcmSapTranslatable implements ISapTranslatable
{
   private PcmAdminBase pcmAdminBase = null;
   
   /**
    * Constructs instance of <em>PcmSapTranslatable</em> using an existing
    * instance of the <em>PcmAdminBase</em> class.
    * 
    * @param pPcmAdminBase instance of the PcmAdminBase class
    */
   public PcmSapTranslatable(PcmAdminBase pPcmAdminBase)
   {
      // Each getter below reads the context again on every call; nothing is cached.
      this.pcmAdminBase = pPcmAdminBase;
   }

   /**
    * The getCollection() method is used to get the SAP Translatable collection
    * the object is in.
    *
    * @return The translatable collection the object is in
    */
   public String getCollection()
   {
	  // The empty name selects the context's own unit. Any failure is logged at level 1 and null
	  // is returned, so null means either no collection or a failed lookup.
	  try
	  {
	    return this.pcmAdminBase.getPcdContext().getUnit("").getCollection();
	  }
	  catch (Exception e)
	  {
	    this.pcmAdminBase.getPcmDefaultImplLogger()
	    		.message(1, "IUnit.getCollection() failed - exception msg: "
	    		+ e.getMessage(), e.getMessage(), e);
	    return null;
	  }
   }

   /**
    * The getDomain() method is used to obtain the SAP Translatable domain
    * the object is in.
    *
    * @return The SAP Translatable domain the object is in
    */
   public String getDomain()
   {
	  try
	  {
	    return this.pcmAdminBase.getPcdContext().getUnit("").getDomain();
	  }
	  catch (Exception e)
	  {
	    this.pcmAdminBase.getPcmDefaultImplLogger()
	    		.message(1, "IUnit.getDomain() failed - exception msg: "
	    		+ e.getMessage(), e.getMessage(), e);
	    return null;
	  }
   }

   /**
    * Use this method to get the original locale of the object.
    *
    * @return The original locale of the object
    */
   public Locale getOriginalLocale()
      throws UnsupportedOperationException
   {
	  try
	  {
	    // UnsupportedOperationException is a RuntimeException and is caught by this handler, so it
	    // never leaves this method. Callers get null instead.
	    return this.pcmAdminBase.getPcdContext().getUnit("").getOriginalLocale();
	  }
	  catch (Exception e)
	  {
	    this.pcmAdminBase.getPcmDefaultImplLogger()
	    		.message(1, "IUnit.getOriginalLocale() failed - exception msg: "
	    		+ e.getMessage(), e);
	    return null;
	  }
   }
   
   /**
    * Obtains the name of the collection attribute name on the content type.
    *
    * @return A string containing the name of the collection attribute
    */
   public String getCollectionAttributeId()
   {
      // The attribute IDs are fixed strings, independent of the object and of pcmAdminBase. They
      // name the attributes that hold the values returned by the getters above.
      return "com.sap.portal.pcd.gl.Collection";
   }
   
   /**
    * Obtains the name of the domain attribute name on the content type.
    *
    * @return A string containing the name of the domain attribute
    */
   public String getDomainAttributeId()
   {
      return "com.sap.portal.pcd.gl.Domain";
   }
   
   /**
    * Obtains the name of the original country attribute name on the content type.
    *
    * @return A string containing the name of the original country attribute
    */
   public String getOriginalCountryAttributeId()
   {
      return "com.sap.portal.pcd.gl.OriginalCountry";
   }
   
   /**
    * Obtains the name of the original language attribute name on the content type.
    *
    * @return A string containing the name of the original language attribute
    */
   public String getOriginalLanguageAttributeId()
   {
      return "com.sap.portal.pcd.gl.OriginalLanguage";
   }
}
