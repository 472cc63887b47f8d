/* Stand-in for the application server's module of an enterprise archive. */
package com.sap.engine.services.deploy.ear;

/**
 * A module of a deployed application; {@link #java} names the plain Java module type.
 */
public class J2EEModule {

    public static final String java = "java";
}
