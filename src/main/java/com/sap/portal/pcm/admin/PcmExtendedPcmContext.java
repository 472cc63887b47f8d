/*
 * Adds paged listing and a child count to PcmContext, each forwarded to the PCD context of the
 * same admin base with the empty name, so all three cover this object's direct children.
 */
package com.sap.portal.pcm.admin;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Implementation of IExtendedPcmContext
 */
public class PcmExtendedPcmContext extends PcmContext implements IExtendedPcmContext
{
  /**
   * A second reference to the admin base, needed because the one in PcmContext is private; both
   * refer to the same object.
   */
  private PcmAdminBase pcmAdminBase = null;

  /**
   * Constructor
   */
   public PcmExtendedPcmContext(PcmAdminBase pPcmAdminBase)
   {
     super(pPcmAdminBase);
     pcmAdminBase = pPcmAdminBase;
   }
   
   
   /**
    * Start index and entry count are passed to the PCD context unchanged, with no range checks
    * here.
    */
   public NamingEnumeration list(int pFromIndex, int pNumberOfEntries) throws NamingException
   {
     try
     {
       return pcmAdminBase.getPcdContext().list("", pFromIndex, pNumberOfEntries);
     }
     catch (NamingException pEx)
     {
       throw pEx;
     }
   }

   public NamingEnumeration listBindings(int pFromIndex,int pNumberOfEntries) throws NamingException
   {
     try
     {
       return pcmAdminBase.getPcdContext().listBindings("", pFromIndex, pNumberOfEntries);
     }
     catch (NamingException pEx)
     {
       throw pEx;
     }
   }

   public int listSize() throws NamingException
   {
     try
     {
       return pcmAdminBase.getPcdContext().listSize("");
     }
     catch (NamingException pEx)
     {
       throw pEx;
     }
   }

}
