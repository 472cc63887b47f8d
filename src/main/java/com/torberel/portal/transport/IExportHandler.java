package com.torberel.portal.transport;

import java.io.IOException;

/**
 * Exports one object: its descriptor and its transport data.
 */
public interface IExportHandler {

    /**
     * Key under which a {@link ITransportHandlerFactory} hands out its export handler.
     */
    String TRANSPORTHANDLER_ID = "com.torberel.portal.transport.IExportHandler";

    IObjectDescriptor getObjectDescriptor() throws TransportException;

    void writeTransportData(ITransportDataOutput aDataOutput) throws IOException;

    /**
     * @return the dependencies, or <code>null</code> if there are none
     */
    IDependenciesDescriptor getDependenciesDescriptor() throws TransportException;
}
