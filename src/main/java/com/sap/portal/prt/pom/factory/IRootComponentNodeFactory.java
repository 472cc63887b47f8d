/*
 * Root node factories are fetched under their own ID rather than IComponentNodeFactory.ID.
 */
package com.sap.portal.prt.pom.factory;

public interface IRootComponentNodeFactory extends IComponentNodeFactory {
	
	public final static String ID = "IRootComponentNodeFactory";	
	
}
