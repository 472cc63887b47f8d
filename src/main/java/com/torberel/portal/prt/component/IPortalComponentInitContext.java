package com.torberel.portal.prt.component;

/**
 * What a portal component gets when it is initialized: its names and its configuration.
 */
public interface IPortalComponentInitContext {
	IPortalComponentConfig getComponentConfig();
}
