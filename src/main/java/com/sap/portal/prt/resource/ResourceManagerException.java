package com.sap.portal.prt.resource;

import com.torberel.portal.prt.resource.ResourceException;

/**
 * Thrown when the resource manager cannot find or create a resource. The component and resource
 * concerned may be named after construction; they are added to the message.
 */
public class ResourceManagerException extends ResourceException {
	private String m_componentName;
	private String m_resourceName;

	public ResourceManagerException(String message) {
		super(message);
	}

	public ResourceManagerException(Throwable cause) {
		super(cause);
	}

	public ResourceManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public void setComponentName(String componentName) {
		m_componentName = componentName;
	}

	public void setResourceName(String resourceName) {
		m_resourceName = resourceName;
	}

	public String getMessage() {
		String message = super.getMessage();
		if (m_componentName != null) {
			message += " (component: " + m_componentName + ")";
		}
		if (m_resourceName != null) {
			message += " (resource: " + m_resourceName + ")";
		}
		return message;
	}
}
