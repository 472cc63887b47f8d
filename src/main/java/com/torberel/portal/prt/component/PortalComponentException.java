package com.torberel.portal.prt.component;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

/**
 * Thrown when a portal component cannot be created, initialized or rendered. The details name the
 * component concerned and are added to the message.
 */
public class PortalComponentException extends PortalRuntimeException {
	private String m_detail;

	public PortalComponentException(String message) {
		super(message);
	}

	public PortalComponentException(Throwable cause) {
		super(cause);
	}

	public PortalComponentException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Takes the details from the component context of the request.
	 */
	public void setDetail(IPortalComponentRequest request) {
		IPortalComponentContext context = request.getComponentContext();
		if (context != null) {
			setDetail(context.getApplicationName(), context.getComponentName(), context.getContextName());
		}
	}

	public void setDetail(String applicationName, String componentName, String contextName) {
		m_detail = "application: " + applicationName + ", component: " + componentName + ", context: " + contextName;
	}

	public String getMessage() {
		String message = super.getMessage();
		return (m_detail == null) ? message : message + " (" + m_detail + ")";
	}
}
