package com.torberel.portal.transport.app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Reads an EPA file written by {@link EpaOutputStream}: its package descriptor and its EPTs.
 */
public class EpaFile {

    private final ZipFile zipFile;
    private PackageDescriptorHandler packageDescriptor;

    /**
     * @param aFile the EPA file
     * @throws IOException if the file is no zip
     */
    public EpaFile(File aFile) throws IOException {
        zipFile = new ZipFile(aFile);
    }

    /**
     * @return the {@link IPackageEntry} objects of the package descriptor
     * @throws IOException if the package descriptor cannot be read
     */
    public List getEntries() throws IOException {
        return getPackageDescriptor().getEntries();
    }

    /**
     * @param aEntry an entry of {@link #getEntries()}
     * @return the content of its EPT
     * @throws IOException if the EPA does not hold the EPT
     */
    public InputStream getInputStream(IPackageEntry aEntry) throws IOException {
        ZipEntry zipEntry = zipFile.getEntry(IPackageFileConstants.EPT_FOLDER + '/' + aEntry.getFileName());
        if (zipEntry == null)
            throw new EpaException("EPA file " + zipFile.getName() + " lacks the EPT " + aEntry.getFileName());
        return zipFile.getInputStream(zipEntry);
    }

    /**
     * @return the package descriptor, read on first use
     * @throws IOException if the EPA has no readable package descriptor
     */
    public PackageDescriptorHandler getPackageDescriptor() throws IOException {
        if (packageDescriptor == null) {
            ZipEntry descEntry = zipFile.getEntry(IPackageFileConstants.PACKAGE_DESC_FILENAME);
            if (descEntry == null)
                throw new EpaException("EPA file " + zipFile.getName() + " has no "
                    + IPackageFileConstants.PACKAGE_DESC_FILENAME);
            PackageDescriptorHandler handler = new PackageDescriptorHandler();
            InputStream is = zipFile.getInputStream(descEntry);
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                factory.newSAXParser().parse(is, handler);
            }
            catch (SAXException | ParserConfigurationException ex) {
                throw new EpaException("Invalid package descriptor in EPA file " + zipFile.getName() + ": "
                    + ex.getMessage());
            }
            finally {
                is.close();
            }
            packageDescriptor = handler;
        }
        return packageDescriptor;
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
