package com.torberel.portal.prt.event;

import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.pom.IEvent;

/**
 * An event one portal component sends to the components registered for its name and namespace.
 */
public interface IPortalComponentEvent extends IEvent {
	String getName();

	String getNameSpace();

	IPortalComponentContext getSource();

	IPortalComponentEventData getEventData();
}
