/* Stand-in for the portal runtime's system services of other portal applications (authentication, repository
   adapter, HTMLB, RFC engine) that the runtime's health check looks up by key and nothing in the tree calls. */
package com.sap.portal.standin;

/**
 * A portal service that is present and started, with no API of its own.
 */
public class RuntimeSystemService extends StandInService {
}
