/* Stand-in for the application server's deploy communicator: a registered container's handle on the deploy service. */
package com.sap.engine.services.deploy.container;

/**
 * Given to a deploy container when it registers.
 */
public class DeployCommunicator {
}
