package com.torberel.portal.transport.app;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an EPA as a folder structure: each EPT as a file in the EPT folder, and the PACKAGE-INF.
 */
public class DiscreteEpaOutput extends PackageInfEpaOutput {

    private OutputStream eptOs;

    /**
     * @param aDest the root folder of the EPA structure
     */
    public DiscreteEpaOutput(File aDest) {
        super(aDest);
    }

    /**
     * Records the entry and creates its EPT file.
     */
    public OutputStream putNextEntry(PackageDescriptorHandler.Entry aEntry) throws IOException {
        super.putNextEntry(aEntry);
        closeEpt();
        File eptFile = new File(dest, IPackageFileConstants.EPT_FOLDER + File.separator + aEntry.getFileName());
        eptFile.getParentFile().mkdirs();
        eptOs = new BufferedOutputStream(new FileOutputStream(eptFile));
        return eptOs;
    }

    /**
     * Closes the last EPT file and writes the package descriptor.
     */
    public void close() throws IOException {
        closeEpt();
        super.close();
    }

    private void closeEpt() throws IOException {
        if (eptOs != null) {
            OutputStream os = eptOs;
            eptOs = null;
            os.close();
        }
    }
}
