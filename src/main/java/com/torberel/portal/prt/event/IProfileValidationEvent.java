package com.torberel.portal.prt.event;

import com.torberel.portal.prt.component.IPortalComponentProfile;
import com.torberel.portal.prt.pom.IEvent;

import java.util.Enumeration;

/**
 * Asks a component to check new values of its profile properties; it reports an error message per
 * property it rejects.
 */
public interface IProfileValidationEvent extends IEvent {
	Enumeration getPropertyNames();

	String getPropertyValue(String propertyName);

	void setPropertyValue(String propertyName, String propertyValue);

	void setPropertyErrorMessage(String propertyName, String errorMessage);

	String getPropertyErrorMessage(String propertyName);

	IPortalComponentProfile getComponentProfile();
}
