package com.torberel.portal.transport;

import java.util.Hashtable;

/**
 * Hands out the transport handlers of an object or a service.
 */
public interface ITransportHandlerFactory {

    /**
     * @param aHandlerKey {@link IExportHandler#TRANSPORTHANDLER_ID} or {@link IImportHandler#TRANSPORTHANDLER_ID}
     * @param theOptions handler options
     * @return the handler, or <code>null</code> if the key is not supported
     */
    Object getTransportHandler(String aHandlerKey, Hashtable theOptions) throws TransportException;
}
