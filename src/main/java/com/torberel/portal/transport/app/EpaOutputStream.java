package com.torberel.portal.transport.app;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * Writes an EPA file: a zip with the manifest, one entry per EPT in the EPT folder and, on
 * {@link #close()}, the package descriptor.
 */
public class EpaOutputStream extends JarOutputStream implements IEpaOutput {

    private final PackageDescriptorHandler packageDescriptor = new PackageDescriptorHandler();

    /**
     * @param aOutputStream the target, closed by {@link #close()}
     * @param aManifest the manifest, written at once
     * @throws IOException if the manifest cannot be written
     */
    public EpaOutputStream(OutputStream aOutputStream, EpaManifest aManifest) throws IOException {
        super(aOutputStream, aManifest);
    }

    public void setPackageProperties(Properties aProperties) {
        packageDescriptor.setProperties(aProperties);
    }

    /**
     * Records the entry and starts its EPT; the EPT's content is written to this stream.
     */
    public OutputStream putNextEntry(PackageDescriptorHandler.Entry aEntry) throws IOException {
        packageDescriptor.addEntry(aEntry);
        putNextEntry(new ZipEntry(IPackageFileConstants.EPT_FOLDER + '/' + aEntry.getFileName()));
        return this;
    }

    /**
     * Writes the package descriptor and closes the EPA.
     */
    public void close() throws IOException {
        putNextEntry(new ZipEntry(IPackageFileConstants.PACKAGE_DESC_FILENAME));
        packageDescriptor.write(this);
        super.close();
    }
}
