package com.torberel.portal.transport;

import java.util.Hashtable;

/**
 * Imports objects of the types it is registered for.
 */
public interface IImportHandler {

    /**
     * Key under which a {@link ITransportHandlerFactory} hands out its import handler.
     */
    String TRANSPORTHANDLER_ID = "com.torberel.portal.transport.IImportHandler";

    void importObject(IImportDescriptor aImportDescriptor, ITransportDataInput aDataInput, Hashtable theOptions)
        throws TransportException;
}
