/* Stand-in for the application server's HTTP service interface (service "http"). */
package com.sap.engine.services.httpserver.interfaces;

/**
 * The HTTP service: its response cache can be emptied.
 */
public interface HttpProvider {

    void clearCache();
}
