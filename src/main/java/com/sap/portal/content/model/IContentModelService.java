package com.sap.portal.content.model;

/**
 * Main entry point for accessing the content base using the generic content
 * model API.
 */
public interface IContentModelService extends IContentModelAccess
{
	/**
	 * The KEY under which this service is registered.
	 */
	public final static String KEY = "com.sap.portal.pcm.admin.pcdimplservice.ContentModelService";
}
