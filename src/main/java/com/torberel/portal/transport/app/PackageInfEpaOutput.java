package com.torberel.portal.transport.app;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Writes only the PACKAGE-INF of an EPA folder structure: the package descriptor listing the
 * entries, whose EPT files are expected to be in place already.
 */
public class PackageInfEpaOutput implements IEpaOutput {

    protected final File dest;
    private final PackageDescriptorHandler packageDescriptor = new PackageDescriptorHandler();

    /**
     * @param aDest the root folder of the EPA structure
     */
    public PackageInfEpaOutput(File aDest) {
        dest = aDest;
    }

    public void setPackageProperties(Properties aProperties) {
        packageDescriptor.setProperties(aProperties);
    }

    /**
     * Records the entry; no content is taken.
     */
    public OutputStream putNextEntry(PackageDescriptorHandler.Entry aEntry) throws IOException {
        packageDescriptor.addEntry(aEntry);
        return null;
    }

    /**
     * Writes the package descriptor.
     *
     * @throws IOException if it cannot be written
     */
    public void close() throws IOException {
        File descFile = new File(dest, IPackageFileConstants.PACKAGE_DESC_FILENAME);
        descFile.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(descFile);
        try {
            packageDescriptor.write(os);
        }
        finally {
            os.close();
        }
    }
}
