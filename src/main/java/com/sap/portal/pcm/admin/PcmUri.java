package com.sap.portal.pcm.admin;

import java.io.Serializable;

/**
 * A separate class that encapsulates a URL.
 */
public class PcmUri implements Cloneable, Serializable
{
   /**
    * Changing this value makes instances serialized earlier fail to deserialize.
    */
   static final long serialVersionUID = 1;
   /**
    * The complete URL.
    */
   protected String m_url;

   /**
    * Identifies the application that must resolve this URL.
    */
   protected String m_application;

   /**
    * Contains information about the URL. See URL_TYPE_xxx.
    */
   protected int  m_urlType;

   /**
    * Optional string which has to be appended to a given PcmUri/URL.
    */
   protected String m_queryString;


   /**
    * PcmUri denotes an absolute URL.
    */
   public static final int URL_TYPE_ABSOLUTE   = 0;

   /**
    * PcmUri denotes a JNDI URL.
    */
   public static final int URL_TYPE_JNDI_URL   = 1;

   /**
    * PcmUri denotes an application resource URL.
    */
   public static final int URL_TYPE_APPLICATION_RESOURCE  = 2;

   /**
    * Construct empty URL.
    */
   public PcmUri()
   {
   }

   /**
    * urlType should be one of the URL_TYPE_ constants, but it is not checked. Application and
    * query string stay null.
    */
   public PcmUri(String url, int urlType)
   {
      m_url = url;
      m_urlType = urlType;
   }
   
   /**
    * Returns the URL.
    */
   @Override
   public String toString() {
      // Returns only the URL, without the query string. After the no-argument constructor this is
      // null.
      return m_url;
   }

   /**
    * Set the query string to be appended to the given URL (if any).
    * @param qs see description
    */
   public void setQueryString(String qs) {
      m_queryString = qs;
   }

   /**
    * Get the query string to be used for the given URL (if any).
    * @return see description
    */
   public String getQueryString() {
      return m_queryString;
   }

   /**
    * @param urlType URL type to set, see URL type values above.
    */
   public void setUrlType(int urlType) {
      m_urlType = urlType;
   }


   /**
    * @return the urlType, see URL type values above.
    */
   public int getUrlType() {
      return m_urlType;
   }

   public void setApplication(String app) {
      m_application = app;
   }


   /**
    * Returns the intended application name.
    * @return <code>null</code> if no application or the application name.
    */
   public String getApplication() {
      return m_application;
   }

   /**
    * Performs a shallow clone on this instance.
    * @see java.lang.Cloneable
    * @return A clone of this instance.
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      // A shallow copy suffices here because every field is a String or an int, so the clone
      // shares no mutable state with this instance.
      return super.clone();
   }

}
