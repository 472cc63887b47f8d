/* Stand-in for the application server's service frame: the class of a service that the server starts and stops. */
package com.sap.engine.frame;

/**
 * A service the engine starts with its own {@link ApplicationServiceContext} and stops at shutdown.
 */
public interface ApplicationServiceFrame {

    void start(ApplicationServiceContext context) throws ServiceException;

    void stop() throws ServiceRuntimeException;
}
