/* Stand-in for the application server's container event listener: told when services start or stop and when interfaces
   come and go in the object registry. */
package com.sap.engine.frame.container.event;

/**
 * Receives the container events chosen by the mask it was registered with, for the names it was registered for.
 */
public interface ContainerEventListener {

    int MASK_SERVICE_STARTED = 4;
    int MASK_SERVICE_STOPPED = 32;
    int MASK_INTERFACE_AVAILABLE = 64;
    int MASK_INTERFACE_NOT_AVAILABLE = 128;

    void serviceStarted(String serviceName, Object serviceInterface);

    void serviceStopped(String serviceName);

    void interfaceAvailable(String interfaceName, Object interfaceImpl);

    void interfaceNotAvailable(String interfaceName);
}
