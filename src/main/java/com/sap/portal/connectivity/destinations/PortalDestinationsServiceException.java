package com.sap.portal.connectivity.destinations;

/**
 * PortalDestinationsServiceException is thrown by the destinations service if an
 * exception occurs during the execution. In many cases exceptions must
 * be wrapped and rethrown within implemented methods of the framework,
 * therefore the constructor taking a cause will come in handy.
 * Example:
 * <pre>
 *     try {
 *        ... do something ...
 *     } catch( AnyException e ) {
 *        throw new PortalDestinationsServiceException( msg, e );
 *     }
 * </pre>
 *
 */
public class PortalDestinationsServiceException extends Exception {

	/**
	 * Keep this value fixed so that serialized instances remain readable across builds of this
	 * class.
	 */
	private static final long serialVersionUID = -1561399094214436291L;

	/**
	 * @param msg
	 *            this just describes the exception without providing
	 *            information of causing exceptions.
	 */
	public PortalDestinationsServiceException(String msg) {
		// Use this constructor when there is no underlying exception to wrap.
		super(msg);
	}

	/**
	 * @param msg
	 *            this describes the exception.
	 * @param e
	 *            this is the exception that causes the exception.
	 */
	public PortalDestinationsServiceException(String msg, Throwable e) {
		// Passing the cause keeps the original exception available through getCause() and in the
		// stack trace.
		super(msg, e);
	}

}
