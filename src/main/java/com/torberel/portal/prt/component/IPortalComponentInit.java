package com.torberel.portal.prt.component;

/**
 * A portal component that wants its configuration when it is initialized.
 */
public interface IPortalComponentInit {
	void init(IPortalComponentInitContext context) throws PortalComponentException;
}
