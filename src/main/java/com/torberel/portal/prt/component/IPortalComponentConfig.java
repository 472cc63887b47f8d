package com.torberel.portal.prt.component;

/**
 * The configuration of a portal component in its portal module descriptor.
 */
public interface IPortalComponentConfig {
	String getProperty(String key);
}
