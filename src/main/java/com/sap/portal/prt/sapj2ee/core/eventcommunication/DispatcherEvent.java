package com.sap.portal.prt.sapj2ee.core.eventcommunication;

import com.sap.portal.prt.sapj2ee.api.eventcommunication.IDispatcherManager;
import com.sap.portal.prt.sapj2ee.api.eventcommunication.IListener;

import java.util.Hashtable;

/**
 * Dispatcher Event
 */
public class DispatcherEvent implements IDispatcherManager {
	/**
	 * Listeners are keyed by name. The table is null after destroy, from which point registration
	 * is ignored and lookups return null.
	 */
	private Hashtable mm_listeners = null;

	/**
	 * Constructor
	 */
	public DispatcherEvent() {
		this.mm_listeners = new Hashtable();
	}

	/** 
	 * (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.eventcommunication.IDispatcherManager#registerListener(com.sap.portal.prt.sapj2ee.api.eventcommunication.IListener)
	 */
	public void registerListener(IListener listener) {
		if (this.mm_listeners != null) {
			// A listener with a name already in use replaces the earlier one. Hashtable rejects a
			// null name with NullPointerException.
			this.mm_listeners.put(listener.getName(), listener);
		}
	}

	/** 
	 * (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.eventcommunication.IDispatcherManager#unregisterListener(com.sap.portal.prt.sapj2ee.api.eventcommunication.IListener)
	 */
	public void unregisterListener(IListener listener) {
		if (this.mm_listeners != null) {
			// Removal goes by name, so it drops whichever listener currently holds that name, even
			// if that is a different instance.
			this.mm_listeners.remove(listener.getName());
		}
	}

	/**
	 * Get the listener instance by the listener name
	 * 
	 * @param name the listener name
	 * @return the listener instance or null
	 */
	public IListener getListener(String name) {
		if (this.mm_listeners == null) {
			return null;
		}
		return (IListener) this.mm_listeners.get(name);
	}

	/** 
	 * Clears and releases the listener table.
	 */
	public void destroy() {
		if (this.mm_listeners != null) {
			this.mm_listeners.clear();
		}
		this.mm_listeners = null;
	}
}
