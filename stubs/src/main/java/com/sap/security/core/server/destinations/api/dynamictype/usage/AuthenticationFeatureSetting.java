/* Stand-in for the application server's destinations service: how a dynamic destination signs in. */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

/**
 * The authentication setting of a dynamic destination.
 */
public interface AuthenticationFeatureSetting {
}
