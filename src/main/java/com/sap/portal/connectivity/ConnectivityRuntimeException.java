package com.sap.portal.connectivity;

/**
 * This class customises the runtime exceptions thrown by the connectivity services (such as {@link com.sap.portal.connectivity.destinations.IDestinationsService
 * 	IDestinationsService}).
 * The java application must use the key obtained by the 'getMessage' method to translate the message in its own localisation
 */
public class ConnectivityRuntimeException extends RuntimeException  
	{
	/**
	 * Keep this value fixed so that serialized instances remain readable across builds of this
	 * class.
	 */
	private static final long	serialVersionUID = -4235154965630933878L;

	/**
	 * @param msg the key identifying the corresponding error message
	 */
	public ConnectivityRuntimeException(String msg)
		{
		// The message is one of the key constants below. It is not display text.
		// MISSING_CREDENTIALS uses the destinations_ prefix rather than gateway_, and equals
		// ConnectivityException.MISSING_CREDENTIALS.
		super(msg);
		}

	/**
	 * @param msg the key identifying the corresponding error message
	 * @param cause the original exception that needs to be wrapped
	 */
	public ConnectivityRuntimeException(String msg, Throwable cause)
		{
		// Keeping the cause lets getCause() and the stack trace still show the underlying failure.
		super(msg, cause);
		}

	
	/**
	 * Represents a general runtime problem within the connectivity service
	 */
	public static final String UNKNOWN = "portal.cf.gateway_001";

	/**
	 * Used when the application is trying to get the connection with super user credentials
	 */
	public static final String ADMIN_CONN = "portal.cf.gateway_002";
	
	/**
	 * Used when a mandatory argument is not supplied
	 */
	public static final String MANDATORY_ARGUMENT = "portal.cf.gateway_003";
	
	/**
	 * Used when the user connection requires the user CredentialProvider which is null
	 */
	public static final String USER_CONN = "portal.cf.gateway_004";
	
	/**
	 * Used when the connection factory used in the getConnectionWithOverridingProps search do not match the search prerequisites
	 */
	public static final String CONN_FACTORY = "portal.cf.gateway_005";
	
	/**
	 * Used when a connection is requested for an user that the application could not get from the User Management
	 */
	public static final String INVALID_USER = "portal.cf.gateway_006";
	

	/**
	 * The key to be associated with the  Runtime exception thrown when the Gateway checks if the system is correct
	 */
	public static final String NO_SYSTEM_FOR_ALIAS = "portal.cf.gateway_007";
	
	/**
	 * The key to be associated with the Connectivity Runtime exception thrown when credentials are missing
	 */
	public static final String MISSING_CREDENTIALS = "portal.cf.destinations_002";
	
	}
