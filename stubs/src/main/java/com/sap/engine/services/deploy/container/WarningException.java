/* Stand-in for the application server's deploy warning: the operation went through with warnings. */
package com.sap.engine.services.deploy.container;

/**
 * A deploy step finished with warnings.
 */
public class WarningException extends Exception {
}
