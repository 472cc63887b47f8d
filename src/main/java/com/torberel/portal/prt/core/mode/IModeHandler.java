/*
 * Contract for handling a component mode on a request and response, returning a boolean and
 * possibly throwing ModeHandlerException.
 */
package com.torberel.portal.prt.core.mode;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;

public interface IModeHandler {
	public boolean handleMode(IPortalComponentRequest aRequest, IPortalComponentResponse aResponse) throws ModeHandlerException;
}
