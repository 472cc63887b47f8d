package com.sap.portal.prt.sapj2ee.api.eventcommunication;

/**
 * Interface of the dispatcher manager.<br> Provides the Listener management
 * (registration, unregistration and getting.).<br>
 * 
 * @see com.sap.portal.prt.sapj2ee.api.eventcommunication.IListener
 */
public interface IDispatcherManager {

	/**
	 * registers an event listener in the Dispatcher.<br> receives an exception
	 * if the listener is not well initialized.
	 * 
	 * @param listener -
	 *            <code> IListener</code> - listener to register.
	 */
	public void registerListener(IListener listener);

	/**
	 * removes the event listener in the Dispatcher.<br> removes the
	 * <code>IListener</code> instance in the Dispatcher.
	 * 
	 * @param listener -
	 *            <code> IListener</code> - listener to remove.
	 */
	public void unregisterListener(IListener listener);

	/**
	 * returns the <code>IListener</code> instance that has the same name than
	 * given name.<br> If this one does not exist, so the return value is null.
	 * 
	 * @param listenerName -
	 *            <code> String</code> - name of the <code>IListener</code>
	 *            instance
	 * @return <code> IListener</code> - the registered listener, or null if it
	 *         doesn't exist
	 */
	public IListener getListener(String listenerName);

}
