/*
 * Named request event holding a data object; the two-argument constructor makes it non-bubbling
 * and non-cancelable, while the four-argument one passes both flags to the base event with the
 * request event type.
 */
package com.torberel.portal.prt.event;

import com.sap.portal.prt.pom.BasicEvent;
import com.torberel.portal.prt.pom.EventType;

public class PortalRequestEvent extends BasicEvent implements IPortalRequestEvent {

	private String m_name = null;
	private IPortalRequestEventData m_data = null;

    private boolean mm_answered = false;
    
	public PortalRequestEvent(String name,IPortalRequestEventData data) {
		this(name,data, false, false);
	}

	public PortalRequestEvent(String name,IPortalRequestEventData data, boolean bubbles, boolean cancelable) {
		 super(EventType.REQUEST_EVENT, bubbles, cancelable);
         setName(name);
		 setData(data);
	}

	public String getName() {
		return m_name;
	}
	public IPortalRequestEventData getData() {
		return m_data;
	}

	/**
	 * Name and data stay replaceable after construction.
	 */
	public void setData(IPortalRequestEventData data) {
		m_data = data;
	}
	public void setName(String name)
	{
		m_name = name;
	}

}
