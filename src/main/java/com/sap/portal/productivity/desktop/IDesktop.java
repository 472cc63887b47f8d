package com.sap.portal.productivity.desktop;

/**
 * A portal desktop: the framework page and the themes a user's portal is shown with.
 */
public interface IDesktop
{
}
