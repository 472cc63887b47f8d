package com.torberel.portal.prt.component;

/**
 * The properties of a portal component, as configured in its module and changed by
 * personalization.
 */
public interface IPortalComponentProfile {
	String getProperty(String propertyName);
}
