package com.sap.portal.prt.broker;

import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The PortalComponentItem holds a loaded portal component. This could be either an old style Portal Component,
 * a servlet, a servlet2 or a jsp file.
 *
 *
 */
public interface IPortalComponentItem {

	/**
	 * Defines the type of portal component implementation.
	 */
	short PORTALCOMPONENTTYPE_NATIVE = (short)0;
	/**
	 * These codes are the values getPortalComponentType returns and must stay distinct.
	 * JSPComponentItem always reports PORTALCOMPONENTTYPE_JSPNATIVE.
	 */
	short PORTALCOMPONENTTYPE_SERVLET = (short)1;
	short PORTALCOMPONENTTYPE_JSPNATIVE = (short)2;

	String getPortalComponentName();

	String getClassName();

	String getBaseName();
	String getSubName();

	short getPortalComponentType();

	ClassLoader getClassLoader();

	IPortalComponent getComponentInstance();

	ResourceBundle getResourceBundle(Locale locale);

	IConfiguration getConfiguration();
}
