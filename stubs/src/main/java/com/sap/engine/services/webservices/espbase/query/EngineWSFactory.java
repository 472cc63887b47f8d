/* Stand-in for the application server's web services query factory. The stand-in engine runs no web services runtime, so
   it holds no logical destinations. */
package com.sap.engine.services.webservices.espbase.query;

import com.sap.engine.services.webservices.espbase.query.exceptions.TechnicalException;

/**
 * Answers queries about the engine's web services configuration.
 */
public class EngineWSFactory {

    public static EngineWSFactory newInstance() {
        return new EngineWSFactory();
    }

    /**
     * @return the logical destinations configured in the engine (none in the stand-in)
     */
    public WSLogicalDestination[] getLogicalDestinations() throws TechnicalException {
        return new WSLogicalDestination[0];
    }
}
