/* Stand-in for the development tools' portal-content dependency test, which reads the deploy dependencies of a
   development component from the development infrastructure. A runtime has no such infrastructure. */
package com.sap.tc.jtools.jlinee.portalcontent.tests;

/**
 * The deploy dependencies of a development component.
 */
public class DependenciesTest {

    /**
     * @throws IllegalStateException always: no development infrastructure is installed with the engine, so the
     *         dependencies of a component are unknown here
     */
    public static String[] getDependencyList(String vendor, String component) {
        throw new IllegalStateException("No development infrastructure: dependencies of " + vendor + "/" + component
                + " unknown");
    }
}
