package com.torberel.portal.transport;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Source an import handler reads the transport data entries of one object from.
 */
public interface ITransportDataInput {

    /**
     * @return the {@link TransportDataEntry} objects of the object
     */
    List getEntryList();

    /**
     * @param aEntry one of the entries of {@link #getEntryList()}
     * @return the entry's content
     * @throws IOException if the entry cannot be read
     */
    InputStream getInputStream(TransportDataEntry aEntry) throws IOException;
}
