package com.torberel.portal.transport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads an EPT written by {@link EptOutput}: its object descriptor and its transport data entries.
 */
public class EptFile implements ITransportDataInput {

    static final String OBJECT_DESCRIPTOR = "ObjectDescriptor";
    static final String OBJECT_URL = "objectURL";
    static final String OBJECT_TYPE = "objectType";
    static final String IMPORT_HANDLER = "importHandler";

    private final ZipFile zipFile;

    /**
     * @param aFile the EPT file
     * @throws IOException if the file is no zip
     */
    public EptFile(File aFile) throws IOException {
        zipFile = new ZipFile(aFile);
    }

    /**
     * @return the descriptor of the object held by the EPT
     * @throws IOException if the EPT has no readable object descriptor
     */
    public IObjectDescriptor getObjectDescriptor() throws IOException {
        Properties desc = new Properties();
        desc.loadFromXML(getInputStream(new TransportDataEntry(OBJECT_DESCRIPTOR)));
        BasicObjectDescriptor objectDesc = new BasicObjectDescriptor();
        objectDesc.setObjectURL(desc.getProperty(OBJECT_URL));
        objectDesc.setObjectType(desc.getProperty(OBJECT_TYPE));
        objectDesc.setImportHandler(desc.getProperty(IMPORT_HANDLER));
        return objectDesc;
    }

    /**
     * @return the transport data entries, i.e. every entry but the object descriptor
     */
    public List getEntryList() {
        List entries = new ArrayList();
        for (Enumeration en = zipFile.entries(); en.hasMoreElements();) {
            String name = ((ZipEntry) en.nextElement()).getName();
            if (!OBJECT_DESCRIPTOR.equals(name))
                entries.add(new TransportDataEntry(name));
        }
        return entries;
    }

    public InputStream getInputStream(TransportDataEntry aEntry) throws IOException {
        ZipEntry zipEntry = zipFile.getEntry(aEntry.getName());
        if (zipEntry == null)
            throw new TransportException("No entry " + aEntry.getName() + " in EPT file " + zipFile.getName());
        return zipFile.getInputStream(zipEntry);
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
