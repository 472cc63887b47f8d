/* Stand-in for the application server's communication service context. */
package com.sap.engine.frame;

/**
 * The context a {@link CommunicationServiceFrame} is started with.
 */
public interface CommunicationServiceContext {
}
