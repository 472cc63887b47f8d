package com.sap.portal.pcd.textrepository;

import com.torberel.portal.transport.BasicObjectDescriptor;
import com.torberel.portal.transport.IDependenciesDescriptor;
import com.torberel.portal.transport.IExportHandler;
import com.torberel.portal.transport.IObjectDescriptor;
import com.torberel.portal.transport.ITransportDataOutput;
import com.torberel.portal.transport.TransportDataEntry;
import com.torberel.portal.transport.TransportException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * The exporthandler for text containers.
 * 
 */
public class TrExportHandler implements IExportHandler {
    
    private static final String CLASSNAME = TrExportHandler.class.getName();
    
    /**
     * Written as a comment line at the top of every exported properties file.
     */
    private static final String PROPERTY_HEADER =
        "Created by Text Container export " + CLASSNAME;

    protected TextContainerImpl textContainer;

    /**
     * Creates an export handler for the given text container.
     *
     */
    public TrExportHandler(
            TextContainerImpl aTextContainer,
            Hashtable theOptions) {
        // The options are not used.
        this.textContainer = aTextContainer;
    }
    
    /**
     * Returns the object descriptor.
     * 
     * @see IExportHandler#getObjectDescriptor()
     */
    public IObjectDescriptor getObjectDescriptor() throws TransportException {
        BasicObjectDescriptor objectDesc = new BasicObjectDescriptor();
        // This key matches TextRepositoryService.getKey(), and the type matches the schema entry
        // created in setupPcdSchema().
        objectDesc.setImportHandler("com.sap.portal.pcd.textrepository.TextRepositoryService");
        objectDesc.setObjectType("com.sap.portal.pcd.textrepository.TextContainer");
        objectDesc.setObjectURL(this.textContainer.getObjectUrl());
        return objectDesc;
    }
    
    /**
     * Writes one .properties file per locale to the transport data containing
     * the entries for that locale.
     * 
     * The names of the files are built in according to the resource bundle naming
     * conventions, for example:
     * locale en_US --> <resource bundle name>_en_US.properties 
     * EMPTY_LOCALE --> <resource bundle name>.properties 
     * 
     * @see IExportHandler#writeTransportData(com.torberel.portal.transport.ITransportDataOutput)
     */
    public void writeTransportData(ITransportDataOutput aDataOutput) throws IOException {
        String bundleName = this.textContainer.getResourceBundleName();
        int bundleNameLength = bundleName.length();
        // One buffer is reused for all locales and cut back to the bundle name after each entry.
        // Example: bundle "texts" with locale en_US gives "texts_en_US.properties", then the
        // buffer holds "texts" again.
        StringBuffer entryNameBuffer = new StringBuffer(bundleName.length() + 20); // room for locale suffix and extension
        entryNameBuffer.append(bundleName);
        // write resource properties for all registered locales
        Enumeration localeEnum = this.textContainer.getLocales();
        while (localeEnum.hasMoreElements()) {
            Locale locale = (Locale)localeEnum.nextElement();
            Properties properties = null;
            try {
                properties = this.textContainer.getResourceProperties(locale);
            }
            catch (Exception e) {
                throw new TransportException(
                    CLASSNAME + ".writeTransportData(): failed to read resource bundle " +
                    "for locale " + locale, e);
            }
            // A locale listed by getLocales() without properties means the table and bundles
            // disagree.
            if (properties == null) {
                throw new TransportException(
                        CLASSNAME + ".writeTransportData(): inconsitent state: no resource bundle " +
                        "found for locale " + locale);
            }
            if (!TextContainerImpl.EMPTY_LOCALE.equals(locale)) {
                entryNameBuffer.append("_").append(locale.toString());
            }
            entryNameBuffer.append(".properties");
            TransportDataEntry dataEntry = new TransportDataEntry(entryNameBuffer.toString());
            // reset buffer
            entryNameBuffer.setLength(bundleNameLength);
            OutputStream os = null;
            try {
                os = aDataOutput.putNextEntry(dataEntry);
                // Each entry's stream is closed after its locale is written. A failure while
                // closing is ignored.
                properties.store(os, PROPERTY_HEADER);
            }
            finally {
                if (os != null) {
                    try {
                        os.close();
                    }
                    catch (IOException ioEx) {
                        // ignore
                    }
                }
            }
        }
    }
    
    /**
     * Always returns <code>null</code> because there are no dependencies.
     * 
     * @see IExportHandler#getDependenciesDescriptor()
     */
    public IDependenciesDescriptor getDependenciesDescriptor() throws TransportException {
        return null;
    }
}
