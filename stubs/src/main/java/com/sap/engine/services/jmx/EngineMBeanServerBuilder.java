/* Stand-in for the application server's JMX service: its MBean server's default domain is com.sap.default, so names
   given without a domain (":type=...") are those of the server's own beans. Set as the JDK's MBean server builder
   (javax.management.builder.initial) before the platform MBean server is made. */
package com.sap.engine.services.jmx;

import javax.management.MBeanServer;
import javax.management.MBeanServerBuilder;
import javax.management.MBeanServerDelegate;

/**
 * Builds MBean servers whose default domain is {@value #DOMAIN} unless another is asked for.
 */
public class EngineMBeanServerBuilder extends MBeanServerBuilder {

    public static final String DOMAIN = "com.sap.default";

    public MBeanServer newMBeanServer(String defaultDomain, MBeanServer outer, MBeanServerDelegate delegate) {
        return super.newMBeanServer(defaultDomain == null ? DOMAIN : defaultDomain, outer, delegate);
    }
}
