package com.torberel.portal.transport.app;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Target an EPA is written to, entry by entry.
 */
public interface IEpaOutput {

    /**
     * Adds an entry to the package descriptor and starts its EPT. The stream stays valid until
     * the next entry is started or the output is closed; the caller does not close it.
     *
     * @param aEntry the entry
     * @return the stream for the EPT's content, or <code>null</code> if this output keeps the
     *         package descriptor only
     * @throws IOException if the entry cannot be started
     */
    OutputStream putNextEntry(PackageDescriptorHandler.Entry aEntry) throws IOException;
}
