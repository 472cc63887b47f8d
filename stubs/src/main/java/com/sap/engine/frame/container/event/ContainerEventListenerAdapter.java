/* Stand-in for the application server's container event adapter: a listener that ignores every event until overridden. */
package com.sap.engine.frame.container.event;

/**
 * A {@link ContainerEventListener} whose methods do nothing; subclasses override the events they want.
 */
public class ContainerEventListenerAdapter implements ContainerEventListener {

    public void serviceStarted(String serviceName, Object serviceInterface) {
    }

    public void serviceStopped(String serviceName) {
    }

    public void interfaceAvailable(String interfaceName, Object interfaceImpl) {
    }

    public void interfaceNotAvailable(String interfaceName) {
    }
}
