/* Stand-in for the application server's communication service frame (a service started with a communication context). */
package com.sap.engine.frame;

/**
 * A service the engine starts with a {@link CommunicationServiceContext}.
 */
public interface CommunicationServiceFrame {

    void start(CommunicationServiceContext context) throws ServiceException;

    void stop() throws ServiceRuntimeException;
}
