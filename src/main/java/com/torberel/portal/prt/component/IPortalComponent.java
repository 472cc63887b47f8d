package com.torberel.portal.prt.component;

/**
 * A portal component: created once per component of a portal module, initialized, then asked to
 * render its content for each request that shows it.
 */
public interface IPortalComponent {
	void init();

	void service(IPortalComponentRequest request, IPortalComponentResponse response) throws PortalComponentException;

	void destroy();
}
