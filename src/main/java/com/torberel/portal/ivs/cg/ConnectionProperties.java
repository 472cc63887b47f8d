package com.torberel.portal.ivs.cg;

import com.sap.security.api.IPrincipal;

import java.util.Locale;

/**
 * <p>
 * Holds additional properties for IConnection creation
 * </p>
 * 
 */
public class ConnectionProperties {

	/**
	 * Every field starts null, and the no-argument constructor leaves them all unset.
	 */
	private com.sap.security.api.IPrincipal user = null;

	private String logLevel = null;

	private String logPath = null;

	/**
	 * Log levels are kept as strings. setLogLevel accepts any string without checking it against
	 * these constants.
	 */
	public static final String JDBC_DRIVER_LOG_LEVEL_MSG_ONLY = "1";

	public static final String JDBC_DRIVER_LOG_LEVEL_MSG_AND_EXCEPTIONS = "2";

	/**
	 * Constructor to called from connectors, who need to know the authenticated
	 * user and the locale or the user
	 * 
	 */
	public ConnectionProperties(final Locale locale, final IPrincipal user) {
		// The locale field is declared further down. Its null initializer runs before this body,
		// so this assignment is kept.
		this.locale = locale;
		this.user = user;
	}

	/**
	 * Standard constructor
	 */
	public ConnectionProperties() {
		super();
	}

	// end constructors -----------------------------------------------

	private java.util.Locale locale = null;

	/**
	 * Gets the locale
	 * 
	 * @return The locale
	 */
	public java.util.Locale getLocale() {
		return this.locale;
	}

	/**
	 * Gets the authenticated user for IVS Connector
	 * 
	 * @return The authenticated User
	 */
	public IPrincipal getUser() {
		return this.user;
	}

	/**
	 * Set the Locale
	 * 
	 * @param locale
	 */
	public void setLocale(final Locale locale) {
		this.locale = locale;
	}

	/**
	 * Set the Authenticated User
	 * 
	 * @param user
	 */
	public void setUser(final IPrincipal user) {
		// No null check, so passing null clears the user.
		this.user = user;
	}

	/**
	 * Gets the log level
	 * 
	 * @return String the log level
	 */
	public String getLogLevel() {
		return this.logLevel;
	}

	/**
	 * Gets the log path
	 * 
	 * @return String the log path
	 */
	public String getLogPath() {
		return this.logPath;
	}

	/**
	 * Set the log level
	 * 
	 * @param logLevel
	 */
	public void setLogLevel(final String logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * Set the log path
	 * 
	 * @param logPath
	 */
	public void setLogPath(final String logPath) {
		this.logPath = logPath;
	}

}
