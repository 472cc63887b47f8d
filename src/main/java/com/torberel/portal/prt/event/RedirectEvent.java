/*
 * Bubbling, cancelable event that carries a redirect URL, using an event type created once here
 * and shared by every instance.
 */
package com.torberel.portal.prt.event;

import com.sap.portal.prt.pom.BasicEvent;
import com.torberel.portal.prt.pom.EventType;

public class RedirectEvent extends BasicEvent {
	
	public static final EventType REDIRECT_EVENT = new EventType ("redirectEvent");
	private String mm_redirectUrl;
	
	public RedirectEvent(String redirURL) {
		super(REDIRECT_EVENT, true , true);
		mm_redirectUrl = redirURL;
	}
	
	public String getRedirectUrl() {
		return mm_redirectUrl;
	}

}
