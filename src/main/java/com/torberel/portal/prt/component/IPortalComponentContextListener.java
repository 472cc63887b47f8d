package com.torberel.portal.prt.component;

/**
 * A portal component told when one of its contexts is created and destroyed.
 */
public interface IPortalComponentContextListener {
	void contextInit(IPortalComponentContext context);

	void contextDestroy(IPortalComponentContext context);
}
