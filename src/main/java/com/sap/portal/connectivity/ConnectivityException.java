package com.sap.portal.connectivity;

/**
 * This class customises the exception thrown by the connectivity services (such as {@link com.sap.portal.connectivity.destinations.IDestinationsService
 * 	IDestinationsService}).
 * The key of the translated error message is saved as field in the exception.
 * The java application must use this key obtained by the 'getMessage' method to translate the message in its own localisation
 */
public class ConnectivityException extends Exception
	{
	/**
	 * Keep this value fixed so that serialized instances remain readable across builds of this
	 * class.
	 */
	private static final long	serialVersionUID = -5417813082196355234L;

	/**
	 * @param msg the key identifying the corresponding error message
	 */
	public ConnectivityException(String msg)
		{
		// The message is a bundle key such as DESTINATION_NOT_FOUND.
		// ConnectivityRuntimeException.MISSING_CREDENTIALS holds the same key string, so both
		// exceptions translate to the same text.
		super(msg);
		}

	/**
	 * @param msg the key identifying the corresponding error message
	 * @param cause the original exception that needs to be wrapped
	 */
	public ConnectivityException(String msg, Throwable cause)
		{
		super(msg, cause);
		}

	/**
	 * The key to be associated with the exception thrown when no destination can be retrieved
	 */
	public static final String DESTINATION_NOT_FOUND = "portal.cf.destinations_001";

	/**
	 * The key to be associated with the exception thrown when credentials are missing
	 */
	public static final String MISSING_CREDENTIALS = "portal.cf.destinations_002";
	}
