package com.torberel.portal.transport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes an EPT: a zip holding the object descriptor (entry {@link EptFile#OBJECT_DESCRIPTOR}, a
 * properties XML) followed by the object's transport data entries, each under its own name.
 */
public class EptOutput implements ITransportDataOutput {

    /**
     * Takes the place of a missing target: an EPA output that keeps descriptors only hands out
     * no stream, and the EPT written for it is then dropped.
     */
    private static final OutputStream DISCARD = new OutputStream() {
        public void write(int b) {
        }

        public void write(byte[] b, int off, int len) {
        }
    };

    private final ZipOutputStream zipOs;

    /**
     * Writes the object descriptor at once.
     *
     * @param aOutputStream the target; left open by {@link #finish()}. <code>null</code> discards the EPT
     * @param aObjectDescriptor the descriptor of the exported object
     * @throws IOException if the descriptor cannot be written
     */
    public EptOutput(OutputStream aOutputStream, IObjectDescriptor aObjectDescriptor) throws IOException {
        zipOs = new ZipOutputStream(aOutputStream != null ? aOutputStream : DISCARD);
        Properties desc = new Properties();
        desc.setProperty(EptFile.OBJECT_URL, aObjectDescriptor.getObjectURL());
        desc.setProperty(EptFile.OBJECT_TYPE, aObjectDescriptor.getObjectType());
        desc.setProperty(EptFile.IMPORT_HANDLER, aObjectDescriptor.getImportHandler());
        zipOs.putNextEntry(new ZipEntry(EptFile.OBJECT_DESCRIPTOR));
        desc.storeToXML(zipOs, null);
        zipOs.closeEntry();
    }

    /**
     * Starts a transport data entry. The stream returned ends the entry when closed; the next
     * entry or {@link #finish()} also ends it.
     */
    public OutputStream putNextEntry(TransportDataEntry aEntry) throws IOException {
        zipOs.putNextEntry(new ZipEntry(aEntry.getName()));
        return new FilterOutputStream(zipOs) {
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            public void close() throws IOException {
                zipOs.closeEntry();
            }
        };
    }

    /**
     * Completes the EPT without closing the target stream.
     *
     * @throws IOException if the EPT cannot be completed
     */
    public void finish() throws IOException {
        zipOs.finish();
    }
}
