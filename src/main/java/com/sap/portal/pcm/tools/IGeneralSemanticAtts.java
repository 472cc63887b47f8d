/*
 * Shared constants: the platform and content application categories, default domain, collection,
 * namespace and locale values, and the object class identifiers for iViews, pages and layouts.
 */
package com.sap.portal.pcm.tools;

import java.util.Locale;

public interface IGeneralSemanticAtts {
	// possible application categories
	final String APPS_CATEGORY_PLATFORM = "platform";
	final String APPS_CATEGORY_CONTENT  = "content";
	
	// default domain used when creating new objects
	final String DEFAULT_DOMAIN = "EP";
	final String DEFAULT_COLLECTION = "IP_PTL_INITIAL_CONTENT";
	final String DEFAULT_NAMESPACE = "com.sap.portal";
	
	/**
	 * Interface fields are implicitly public static final, so each implementer shares this single
	 * English locale.
	 */
	final  Locale DEFAULT_LOCALE = Locale.ENGLISH;
	
	final  String OCLASS_IVIEW = "com.torberel.portal.iview";
	final  String OCLASS_PAGE  = "com.torberel.portal.page"; 
	final  String OCLASS_LAYOUT = "com.torberel.portal.layout"; 
}
