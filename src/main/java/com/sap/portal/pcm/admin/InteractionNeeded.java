package com.sap.portal.pcm.admin;

import java.util.Locale;
import java.util.Map;

/**
 * Base class for Interaction exceptions. On catching an <code>InteractionNeeded</code>
 * the Recipient may create appropriate UI dialogs taking into account that
 * the user may choose to Cancel the operation.
 * <p>If interaction with the user is needed, this exception
 * has to be given up. It is used to interrupt an operation that is running.
 */
public abstract class InteractionNeeded
      extends Exception {
   /**
    * Serial version uid.
    */
   static final long serialVersionUID = 1L;

   /**
    * Prepares for localizing.
    *
    *@param locale the locale
    */
   public abstract void setLocale(Locale locale);

   /**
    * Returns id to identify what kind of interaction was needed.
    *
    *@return the id of the exception
    */
   public abstract int getID();

   /**
    * Returns message for basis of interaction.
    *
    *@return the exception message
    */
   @Override
   public abstract String getMessage();

   /**
    * Returns options that match the ID.
    *
    *@return the exception options
    */
   public abstract Map getOptions();
}
