/* Stand-in for the application server's web services query failure. */
package com.sap.engine.services.webservices.espbase.query.exceptions;

/**
 * The web services configuration could not be read.
 */
public class TechnicalException extends Exception {
}
