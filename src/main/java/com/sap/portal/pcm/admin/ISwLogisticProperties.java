package com.sap.portal.pcm.admin;

import java.util.Date;
import java.util.Locale;

import javax.naming.NamingException;

/**
 * Software logistic properties.
 *
 */
public interface ISwLogisticProperties {

   /**
    * Returns the original locale.
    *
    * @return See description.
    * @throws UnsupportedOperationException See description.
    */
   Locale getOriginalLocale() throws UnsupportedOperationException;

   /**
    * Sets the original locale. To be set upon creation of the PCM node.
    *
    * @param locale See description.
    * @return See description.
    * @throws UnsupportedOperationException See description.
    */
   boolean setOriginalLocale(Locale locale) throws UnsupportedOperationException;

   /**
    * Retrieves the domain.
    *
    * @return See description.
    */
   String getDomain();

   /**
    * Sets the domain. To be set upon creation of the PCM node.
    *
    * @param domain See description.
    * @return See description.
    * @throws UnsupportedOperationException See description.
    */
   boolean setDomain(String domain) throws UnsupportedOperationException;

   /**
    * Retrieves the collection.
    *
    * @return See description.
    */
   String getCollection();

   /**
    * Sets the collection. To be set upon creation of the PCM node.
    *
    * @param collection See description.
    * @return See description.
    * @throws UnsupportedOperationException See description.
    */
   boolean setCollection(String collection) throws UnsupportedOperationException;

   /**
    * Set the development component id (name and vendor) according to the SW-logistic properties.
    * @param environment See description.
    * @param componentName See description.
    * @param vendor See description.
    * @return See description.
    * @throws NamingException See description.
    */
   boolean setDevelopmentComponent(Object environment, String componentName, String vendor)
                                                                throws NamingException;

   /**
    * Returns the development component name.
    *
    * @return See description.
    */
   String getDevelopmentComponentName();

   /**
    * Returns the development component vendor.
    * @return See description.
    */
   String getDevelopmentComponentVendor();

   /**
    * Get the time when this object has been created.
    * @return <code>Date</code> object with the time of creation.
    */
   Date getCreatedAt();

   /**
    * Get the name of the user who created this object.
    * @return name of the creating user.
    */
   String getCreatedBy();

   /**
    * Get the time when this object has last been changed.
    * @return <code>Date</code> object with the time of last change.
    */
   Date getLastChangedAt();

   /**
    * Get the name of the user who last changed this object.
    * @return name of the last changing user.
    */
   String getLastChangedBy();
}
