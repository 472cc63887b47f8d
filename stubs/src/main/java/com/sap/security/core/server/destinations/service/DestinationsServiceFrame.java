/* Stand-in for the frame of the application server's destinations service: started by the engine, it binds the
   destinations service and the connectors deployed with the engine into the engine's naming. */
package com.sap.security.core.server.destinations.service;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.jca.adapters.ConnectorFactory;
import com.sap.jca.adapters.JDBCConnectorFactory;
import com.sap.security.core.server.destinations.api.DestinationService;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Binds the {@link DestinationService} as {@link #NAME} and each connector as
 * <code>deployedAdapters/&lt;name&gt;/shareable/&lt;name&gt;</code>.
 */
public class DestinationsServiceFrame implements ApplicationServiceFrame {

    public static final String NAME = "tc~sec~destinations~service";

    private static final ConnectorFactory[] CONNECTORS = {new JDBCConnectorFactory(),
        new ConnectorFactory("SAPFactory3", "SystemType", "UserName", "Password", "Language"),
        new ConnectorFactory("ESFFactory", "SystemType", "UserName", "Password", "Language", "cds.channel", "cds.type"),
        new ConnectorFactory("WebServicesFactory", "wsdl_url", "wsdl_caching", "logonmethod", "UserName", "Password")};

    public void start(ApplicationServiceContext context) throws ServiceException {
        try {
            Context naming = new InitialContext();
            naming.rebind(NAME, new DestinationService());
            for (ConnectorFactory connector : CONNECTORS) {
                naming.rebind(adapterName(connector), connector);
            }
        } catch (NamingException e) {
            throw new ServiceException("Cannot bind the destinations service", e);
        }
    }

    public void stop() throws ServiceRuntimeException {
        try {
            Context naming = new InitialContext();
            naming.unbind(NAME);
            for (ConnectorFactory connector : CONNECTORS) {
                naming.unbind(adapterName(connector));
            }
        } catch (NamingException e) {
            throw new ServiceRuntimeException();
        }
    }

    private static String adapterName(ConnectorFactory connector) {
        return "deployedAdapters/" + connector.getName() + "/shareable/" + connector.getName();
    }
}
