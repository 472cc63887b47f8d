/*
 * Unpacks an EPA package into a destination directory, copying each package entry to a file under
 * an EPT subfolder and writing the package descriptor to the destination root. main parses the
 * flags and two positional paths, sets them on an instance through its setters, and calls
 * doExtract. doExtract validates the paths, passes every entry to createEptFile, optionally hands
 * each written file to extractEptFile, and finally writes the descriptor. Before a target file is
 * overwritten it is renamed to a timestamped backup, and that backup is renamed back if the write
 * fails.
 */
package com.sap.portal.pcd.transport.tools;

import com.torberel.portal.transport.app.EpaFile;
import com.torberel.portal.transport.app.FileUtils;
import com.torberel.portal.transport.app.IPackageEntry;
import com.torberel.portal.transport.app.IPackageFileConstants;
import com.torberel.portal.transport.app.PackageDescriptorHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * New converting tool for EPA files. Uses new implementation to read EPA library entries.
 * 
 */
public class EpaExtractor {

    private File srcFile;
    private File destination;
    /**
     * Defaults to true in the constructor; while set, createEptFile skips entries of the archive
     * object type and returns null for them.
     */
    private boolean excludePars;
    /**
     * When set, doExtract passes each written EPT file to extractEptFile, which replaces the file
     * with a directory of its unzipped content.
     */
    private boolean isDeep;
    /**
     * Not assigned in the constructor, so it stays false until setConvert is called.
     */
    private boolean convert;
    private boolean verbose;

    /**
     * Holds every output file name already given out while conversion is on. It is only added to,
     * never cleared, so a second doExtract call on the same instance treats names from the first
     * run as duplicates.
     */
    private Set entryNameSet;

    /**
     * Constructor.
     * 
     * @param aSrcFile source file
     * @param aDestination destination directory
     */
    public EpaExtractor(File aSrcFile, File aDestination) {
        this.srcFile = aSrcFile;
        this.destination = aDestination;
        this.excludePars = true;
        this.isDeep = false;
        this.verbose = false;
        entryNameSet = new HashSet();
    }


    /**
     * Set flag to exclude PAR files from extraction.
     * 
     * @param isExcludePars
     *            <code>true</code> if PAR files shall not get copied, <code>false</code> otherwise.
     */
    public void setExcludePars(boolean isExcludePars) {
        excludePars = isExcludePars;
    }


    /**
     * @return flag to exclude PAR files from extraction.
     */
    public boolean isExcludePars() {
        return excludePars;
    }


    /**
     * Set output mode for debugging etc.
     * 
     * @param isVerbose <code>true</code> for additional output, <code>false</code> for standard output only.
     */
    public void setVerbose(boolean isVerbose) {
        verbose = isVerbose;
    }


    /**
     * @return <code>true</code> if additional output is set, <code>false</code> otherwise.
     */
    public boolean isVerbose() {
        return verbose;
    }


    /**
     * Main method to extract EPA archives.
     * 
     * @param aArgs arguments as specified by the usage.
     */
    public static void main(String[] aArgs) {
        boolean verbose = false;
        boolean excludePars = true;
        boolean deep = false;
        boolean convert = false;
        File srcFile = null, destination = null;

        // <cmd> [-v] [-p] [-d] [-c] <sourcefile> <destination>
        for (int i = 0; i < aArgs.length; i++) {
            // Flags are matched case-insensitively, but the help switches below are matched
            // exactly. Any other argument fills source first, then destination, so "-v a.epa out
            // -c" yields source a.epa, destination out, and verbose and convert on.
            if (aArgs[i].equalsIgnoreCase("-v") || aArgs[i].equalsIgnoreCase("-verbose")) {
                verbose = true;
            }
            else if (aArgs[i].equalsIgnoreCase("-p") || aArgs[i].equalsIgnoreCase("-includeParFiles")) {
                excludePars = false;
            }
            else if (aArgs[i].equalsIgnoreCase("-d") || aArgs[i].equalsIgnoreCase("-deep")) {
                deep = true;
            }
            else if (aArgs[i].equalsIgnoreCase("-c") || aArgs[i].equalsIgnoreCase("-convertFilenames")) {
                convert = true;
            }
            else if (aArgs[i].equals("-?") || aArgs[i].equals("-h") || aArgs[i].equals("-help")) {
                printUsage();
                System.exit(0);
            }
            else if (srcFile == null) {
                srcFile = new File(aArgs[i]);
            }
            else if (destination == null) {
                destination = new File(aArgs[i]);
            }
            else {
                // A third non-flag argument ends the process with exit code -1.
                messageErr("Invalid parameter: " + aArgs[i]);
                printUsage();
                System.exit(-1);
            }
        }
        // Exit code -2 marks a missing positional argument, and -3 below marks a failed
        // extraction.
        if (srcFile == null) {
            messageErr("Missing parameter sourcefile");
            printUsage();
            System.exit(-2);
        }
        if (destination == null) {
            messageErr("Missing parameter destination");
            printUsage();
            System.exit(-2);
        }

        EpaExtractor extractor = new EpaExtractor(srcFile, destination);
        extractor.setVerbose(verbose);
        extractor.setExcludePars(excludePars);
        extractor.setIsDeep(deep);
        extractor.setConvert(convert);

        // Any exception from doExtract, not only IOException, ends the process with -3; the stack
        // trace is printed only in verbose mode.
        try {
            extractor.doExtract();
        }
        catch (Exception ex) {
            messageErr("Failed to extract EPA file " + srcFile + " : " + ex.getMessage());
            if (verbose)
                ex.printStackTrace();
            System.exit(-3);
        }
    }


    private static void printUsage() {
        messageErr("Usage: <cmd> [-v|-verbose] [-p|-includeParFiles] [-d|-deep] [-c|convertFilenames] <sourcefile> <destination>");
    }


    /**
     * Start the extraction. Throws Exceptions in case of errors.
     * 
     * @throws IOException if the extraction fails.
     */
    public void doExtract() throws IOException {
        // Validation runs before the archive is opened and may create the destination directory as
        // a side effect.
        checkAttributes();
        EpaFile epaFile = null;
        try {
            epaFile = new EpaFile(srcFile);
            List entryList = epaFile.getEntries();
            IPackageEntry entry = null;
            int count = 0;
            File eptFile = null;
            // Entries for which createEptFile returns null, whether excluded or read-only targets,
            // are neither counted nor deep-extracted.
            for (Iterator it = entryList.iterator(); it.hasNext();) {
                entry = (IPackageEntry) it.next();
                if ((eptFile = createEptFile(epaFile, entry)) != null) {
                    ++count;
                    if (isDeep)
                        extractEptFile(eptFile);
                }
            }

            // The descriptor counts as one extracted file, so an archive with three written
            // entries reports 4.
            if (createPackageDescriptorFile(epaFile) != null)
                ++count;
            messageOut("Extracted " + count + " files to " + destination);
        }
        finally {
            // Close errors are swallowed so they cannot replace an exception already thrown from
            // the try block.
            if (epaFile != null) {
                try {
                    epaFile.close();
                }
                catch (IOException ioEx) {
                    // ignore
                }
            }
        }
    }


    private void checkAttributes() throws IOException {
        if (srcFile == null)
            throw new IOException("No source file specified");
        if (!srcFile.exists())
            throw new IOException("File not found: " + srcFile);

        if (destination == null)
            throw new IOException("No destination directory specified");

        // A missing destination is created with all parent folders; an existing path that is a
        // plain file fails the isDirectory check below.
        if (!destination.exists()) {
            if (!destination.mkdirs())
                throw new IOException("Failed to create destination directory " + destination);
        }
        if (!destination.isDirectory())
            throw new IOException("Destination " + destination + " must be a directory.");
    }


    /**
     * Works in place: the EPT file is unzipped into a sibling folder named after its path plus
     * "_tmp", the file is deleted, and the folder is renamed to the file's own name, so
     * EPT/lib.ept becomes a directory EPT/lib.ept.
     */
    private File extractEptFile(File aEptFile) throws IOException {
        // extract into a temporary directory, then replace the file by that directory
        File tmpDir = new File(aEptFile.getPath() + "_tmp");

        try {
            FileUtils.extractZipFile(aEptFile, tmpDir);
            aEptFile.delete();
            // Setting tmpDir to null after a successful rename stops the finally block from
            // deleting the directory that now lives under the final name.
            if (!tmpDir.renameTo(aEptFile))
                throw new IOException("Failed to rename tmp dir to " + aEptFile);
            else
                tmpDir = null;
        }
        finally {
            if (tmpDir != null)
                tmpDir.delete();
        }
        return aEptFile;
    }


    /**
     * Writes one package entry to destination/EPT/<name> and returns that file, or returns null
     * when the entry is excluded or the target is read-only.
     */
    private File createEptFile(EpaFile aEpaFile, IPackageEntry aEntry) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        if (isExcludePars()
                && "com.torberel.portal.application.applicationrepository.Archive".equals(aEntry.getObjectType())) {
            if (isVerbose())
                messageOut("Excluding PAR entry " + aEntry.getFileName());
            return null;
        }

        // Backslashes are turned into slashes first, so only the last path segment is kept
        // whichever separator the archive used; "a\b\1_x.ept" becomes "1_x.ept".
        String newFileName = aEntry.getFileName().replace('\\', '/');
        int idx = newFileName.lastIndexOf('/');
        if (idx > 0 && idx < newFileName.length())
            newFileName = newFileName.substring(idx + 1);

        // Duplicate detection only happens in convert mode. Without it, two entries with the same
        // last segment go to the same path, and the second one replaces the first through the
        // backup sequence below.
        if (isConvert()) {
            newFileName = convertEptFileName(newFileName);
            if (entryNameSet.contains(newFileName)) {
                // duplicate name: append a running number
                String renamedFileName = null;

                int i = 0;
                StringBuffer sb = new StringBuffer(newFileName.length());
                // The ".ept" suffix is searched case-sensitively; a name without it gets the
                // counter appended at its very end.
                int extIdx = newFileName.lastIndexOf(".ept");
                String extension = "";
                if (extIdx > 0 && extIdx < newFileName.length()) {
                    extension = newFileName.substring(extIdx);
                    sb.append(newFileName.substring(0, extIdx));
                } else {
                    sb.append(newFileName);
                }
                sb.append('~');
                int sbLen = sb.length();

                // Tries ~0, ~1 and so on until a free name turns up; with lib.ept and lib~0.ept
                // taken, the loop yields lib~1.ept. Resetting to sbLen brings the buffer back to
                // the base name plus tilde before each try.
                do {
                    sb.append(i++);
                    sb.append(extension);
                    renamedFileName = sb.toString();
                    sb.setLength(sbLen);
                } while (entryNameSet.contains(renamedFileName));

                if (isVerbose())
                    messageOut("Duplicate entry name: renaming " + newFileName + " to " + renamedFileName);
                newFileName = renamedFileName;
            }

            // The name is recorded even when it was not renamed, so later entries see it as taken.
            entryNameSet.add(newFileName);
        }

        File eptFile = new File(destination, "EPT" + File.separator + newFileName);

        File backup = null;
        if (eptFile.exists()) {
            if (!eptFile.canWrite()) {
                if (isVerbose())
                    messageOut("Read-only file " + eptFile + " skipped.");
                return null;
            }

            // The backup sits directly in destination, not under EPT, and carries the current time
            // in milliseconds to keep it apart from earlier backups.
            backup = new File(destination, eptFile.getName() + System.currentTimeMillis() + ".bak");
            if (!eptFile.renameTo(backup))
                throw new IOException("Failed to create backup file " + backup);
        }

        try {
            if (!eptFile.getParentFile().exists()) {
                if (!eptFile.getParentFile().mkdirs())
                    throw new IOException("Failed to create intermediate directories for file " + eptFile);
            }

            is = aEpaFile.getInputStream(aEntry);
            os = new FileOutputStream(eptFile);
            FileUtils.copyStream(is, os);
            if (isVerbose())
                messageOut("Created file " + eptFile);

            // The backup is removed only after the copy has finished, so the old content survives
            // until the new file is complete.
            if (backup != null) {
                if (!backup.delete())
                    messageErr("Failed to delete backup file " + backup);
            }
        }
        catch (IOException ioEx) {
            // On failure the output stream is closed first, releasing the partly written file
            // before the backup is renamed back over it. os is then nulled so the finally block
            // does not close it a second time.
            if (backup != null) {
                if (os != null) {
                    try {
                        os.close();
                        os = null;
                    }
                    catch (IOException closeEx) {
                        // ignore
                    }
                }
                if (!backup.renameTo(eptFile))
                    messageErr("WARNING: failed to restore file " + eptFile + " from backup.");
            }
            // The exception is rethrown even when the restore worked, so doExtract stops at the
            // first entry that fails.
            throw ioEx;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException ioEx) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException ioEx) {
                }
            }
        }

        return eptFile;
    }


    /**
     * Follows the same backup, write and restore sequence as createEptFile, but writes the
     * descriptor object to a fixed name in the destination root, and has no input stream to close.
     */
    private File createPackageDescriptorFile(EpaFile aEpaFile) throws IOException {
        OutputStream os = null;
        // The descriptor is fetched before the read-only check, so it is read from the archive
        // even when the write is then skipped.
        PackageDescriptorHandler packageDesc = aEpaFile.getPackageDescriptor();

        File packageDescFile = new File(destination, IPackageFileConstants.PACKAGE_DESC_FILENAME);
        File backup = null;
        if (packageDescFile.exists()) {
            if (!packageDescFile.canWrite()) {
                if (isVerbose())
                    messageOut("Read-only file " + packageDescFile + " skipped.");

                return null;
            }

            backup = new File(destination, packageDescFile.getName() + System.currentTimeMillis() + ".bak");
            if (!packageDescFile.renameTo(backup))
                throw new IOException("Failed to create backup file " + backup);
        }

        try {
            if (!packageDescFile.getParentFile().exists()) {
                if (!packageDescFile.getParentFile().mkdirs())
                    throw new IOException("Failed to create intermediate directories for file " + packageDescFile);
            }
            os = new FileOutputStream(packageDescFile);
            packageDesc.write(os);
            if (isVerbose())
                messageOut("Created package descriptor file " + packageDescFile);

            if (backup != null) {
                if (!backup.delete())
                    messageErr("Failed to delete backup file " + backup);
            }
        }
        catch (IOException ioEx) {
            if (backup != null) {
                if (os != null) {
                    try {
                        os.close();
                        os = null;
                    }
                    catch (IOException closeEx) {
                        // ignore
                    }
                }
                if (!backup.renameTo(packageDescFile))
                    messageErr("WARNING: failed to restore file " + packageDescFile + " from backup.");
            }
            throw ioEx;
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException ioEx) {
                }
            }
        }

        return packageDescFile;
    }


    private void messageOut(String message) {
        System.out.println(message);
    }


    /**
     * Static so that main and printUsage can report errors before any instance exists.
     */
    private static void messageErr(String message) {
        System.err.println(message);
    }


    /**
     * Converts new-style file names to old style names.
     * <p>
     * New-style: 1_samplename.PAR
     * </p>
     * <p>
     * Old-style: samplename.PAR
     * </p>
     * 
     * @param aFileName
     *            name to convert
     * @return old-style name
     * @throws IOException
     */
    private String convertEptFileName(String aFileName) throws IOException {
        //remove anything up to including the first underscore
        int idx = aFileName.indexOf('_');
        // Only an integer prefix before the first underscore is stripped, so "1_samplename.PAR"
        // becomes "samplename.PAR". Names like "abc_x.ept", "_x.ept" and "12_" stay unchanged.
        // "-3_x" loses its prefix because parseInt accepts a sign, while a prefix too large for an
        // int fails to parse and is kept.
        if (idx > 0 && idx != aFileName.length() - 1) {
            String prefix = aFileName.substring(0, idx);
            try {
                Integer.parseInt(prefix);
            }
            catch (NumberFormatException nfEx) {
                return aFileName; //this isn't a new style name
            }

            return aFileName.substring(idx + 1);

        }
        else
            return aFileName;
    }


    /**
     * Flag to have the contents of the EPT files extracted as well.
     * 
     * @return <code>true</code> if a deep extraction is to be performed, <code>false</code> otherwise.
     */
    public boolean isDeep() {
        return isDeep;
    }


    /**
     * Set flag for a deep extraction: IF set, the contents of the EPT files will be extracted as well.
     * 
     * @param aIsDeep
     */
    public void setIsDeep(boolean aIsDeep) {
        isDeep = aIsDeep;
    }


    /**
     * Flag to have new style EPT file names converted to the old style.
     * 
     * @return <code>true</code> if new style EPT file names are to be converted, <code>false</code> otherwise.
     */
    public boolean isConvert() {
        return convert;
    }


    /**
     * Set flag to convert new style EPT file names to the old style.
     * 
     * @param isConvert
     */
    public void setConvert(boolean isConvert) {
        this.convert = isConvert;
    }
}
