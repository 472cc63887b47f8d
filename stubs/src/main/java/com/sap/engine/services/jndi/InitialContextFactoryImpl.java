/* Stand-in for the application server's naming service: the initial context of plain names (jmx, deploy, adminadapter, ...)
   that the server and its services bind, held in memory for the whole process. jndi.properties in stubs makes it the
   default initial context. */
package com.sap.engine.services.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * Hands out the engine's in-memory naming context.
 */
public class InitialContextFactoryImpl implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return new EngineContext(environment);
    }
}
