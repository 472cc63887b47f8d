package com.torberel.portal.transport;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Target an export handler writes the transport data entries of one object to.
 */
public interface ITransportDataOutput {

    /**
     * Starts a new entry.
     *
     * @param aEntry the entry
     * @return the stream for the entry's content; closing it ends the entry
     * @throws IOException if the entry cannot be started
     */
    OutputStream putNextEntry(TransportDataEntry aEntry) throws IOException;
}
