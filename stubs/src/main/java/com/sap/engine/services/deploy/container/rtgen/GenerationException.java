/* Stand-in for the application server's module generation failure. */
package com.sap.engine.services.deploy.container.rtgen;

/**
 * A generator could not make its modules.
 */
public class GenerationException extends Exception {
}
