package com.sap.portal.prt.broker;

/**
 * This class represents the Exception thrown if no cachable portal component
 * is present for the key.
 *
 */
public class CachablePortalComponentNotFoundException extends PortalComponentNotFoundException {

	/**
	 * Standard Constructor.
	 * @param using The name of the component that was not found.
	 */
	public CachablePortalComponentNotFoundException(String using) {
		// The arguments go unchanged to PortalComponentNotFoundException, so code catching that
		// type also catches this one.
		super(using);
	}

	/**
	 * Constructor with a cause.
	 * @param caughtException The exception that caused this one.
	 * @param logID           The message.
	 * @param using           The name of the component that was not found.
	 */
	public CachablePortalComponentNotFoundException(Throwable caughtException, String logID, String using) {
		// The cause and message are passed through unchanged.
		super(caughtException, logID, using);
	}

}
