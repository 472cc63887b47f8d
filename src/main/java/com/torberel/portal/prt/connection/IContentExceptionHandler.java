/*
 * Splits failure handling into two methods that differ only in the exception type they take.
 */
package com.torberel.portal.prt.connection;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.runtime.PortalRuntimeException;

/**
 * Writes the content shown in place of a component whose rendering failed.
 */
public interface IContentExceptionHandler {
	/**
	 * PortalComponentException extends PortalRuntimeException, so a component failure could also
	 * be passed to the second method; the method name picks which one runs.
	 */
	void handlePortalComponentException(IPortalComponentRequest request, IPortalComponentResponse response, PortalComponentException e);

	void handlePortalRuntimeException(IPortalComponentRequest request, IPortalComponentResponse response, PortalRuntimeException e);
}
