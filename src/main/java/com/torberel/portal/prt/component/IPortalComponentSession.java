package com.torberel.portal.prt.component;

import javax.servlet.http.HttpSession;

/**
 * The session of a portal component: values kept across the requests of a user.
 */
public interface IPortalComponentSession {
	HttpSession getHttpSession();
}
