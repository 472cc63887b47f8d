/*
 * Supplies localized messages from one fixed resource bundle, handing out one lazily created
 * shared accessor through a synchronized static getter.
 */
package com.sap.portal.prt.parmigration.controller;

import com.sap.localization.ResourceAccessor;

public class ParMigrationResourceAccessor
		extends com.sap.localization.ResourceAccessor {
	
	/**
	 * The name of the resource bundle used as input for <code>ResourceAccessor</code>.
	 */
	public static final java.lang.String RESOURCE_BUNDLE_NAME =
			   "com.sap.portal.prt.parmigration.controller.ParMigrationControllerResourceBundle";
	
	private static ResourceAccessor resAccessor = null;

	/**
	 * The default constructor.
	 */
	public ParMigrationResourceAccessor() {
		super( RESOURCE_BUNDLE_NAME );
	}
	
	public static synchronized ResourceAccessor getResourceAccessor(){
		// Because the method is synchronized on the class, concurrent first calls cannot create
		// two accessors; later calls return the cached instance.
		if (resAccessor == null){
			resAccessor = new ParMigrationResourceAccessor();												
		}
		return resAccessor;
	}

}
