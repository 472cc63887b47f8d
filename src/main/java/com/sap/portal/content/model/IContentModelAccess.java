package com.sap.portal.content.model;

import java.util.Hashtable;

/**
 * Provides access to the JCD ContentModel objects on top of the PCM content modeling layer. 
 * 
 */
public interface IContentModelAccess extends IContnetModelDescriptorFactory
{
  /**
   * Gets the content model metadata object, if exists.
   * 
   * @param namingcontext
   * @param path
   * @return The <code>IContentModelObject</code> or <code>null</code> if not found.
   * @throws ContentModelException
   */
  IContentModelObject getContentModelObject(Hashtable namingcontext, String path) throws ContentModelException;

}
