package com.torberel.portal.prt.component;

import com.torberel.portal.prt.pom.IEvent;

/**
 * A portal component that receives the events fired at its node.
 */
public interface IEventListenerComponent {
	void handleEvent(IPortalComponentRequest request, IEvent event);
}
