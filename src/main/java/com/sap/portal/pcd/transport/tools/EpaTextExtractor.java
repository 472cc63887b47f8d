package com.sap.portal.pcd.transport.tools;

import com.torberel.portal.transport.app.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * This utility can be used to extract all text resources from two given ePAs into a specified output folder. The text
 * resources will be stored separately for each library: for each EPT file in the EPA files a subfolder in the output
 * folder will be generated, where the text files of the respective library are stored.
 * <p>
 * The tool can be invoked as follows:
 * </p>
 * <p>
 * <code>java com.sap.portal.pcd.transport.tools.EpaTextExtractor &lt;srcFile1&gt; &lt;srcFile2&gt; &lt;destFolder&gt; [-v]</code>
 * </p>
 * 
 */
public class EpaTextExtractor {

    /**
     * Compared case-sensitively, so ".EPT" entries are not picked up.
     */
    public static final String TRANSPORTFILE_EXT = ".ept";

    private File srcFile1, srcFile2, destination;
    private boolean verbose = false; // not verbose by default


    /**
     * Constructor.
     * 
     * @param aSrcFile1
     * @param aSrcFile2
     * @param aDestination
     * @throws IOException
     */
    public EpaTextExtractor(File aSrcFile1, File aSrcFile2, File aDestination) throws IOException {
        // The setters check that both sources exist and create the destination, so a constructed
        // instance has already passed these checks.
        super();
        setSrcFile1(aSrcFile1);
        setSrcFile2(aSrcFile2);
        setDestination(aDestination);
    }


    /**
     * Main method. Expected arguments:
     * 
     * <pre>
     * <code>EpaTextExtractor &lt;epafile1&gt; &lt;epafile2&gt; [&lt;destination&gt;] [-v]</code>
     * </pre>
     * 
     * @param args
     *            command line args
     */
    public static void main(String[] args) {
        EpaTextExtractor extractor = null;
        // <cmd> <sourcefile1> <sourcefile2> [<destination>]
        if (args.length < 2) {
            printUsage();
            System.exit(-1);
        }

        // with given destination set destination to class instance
        try {
            // With two arguments the output goes to the current directory. The third argument is
            // always taken as the destination, so "-v" only works as the fourth argument.
            if (args.length < 3)
                // else use '.'
                extractor = new EpaTextExtractor(new File(args[0]), new File(args[1]), new File("."));
            else
                extractor = new EpaTextExtractor(new File(args[0]), new File(args[1]), new File(args[2]));
            if (args.length > 3)
                if (args[3].equals("-v"))
                    extractor.setVerbose(true);
        }
        catch (IOException ioEx) {
            messageErr("Invalid arguments: " + ioEx.getMessage());
            System.exit(-2);
        }

        try {
            extractor.doExtract();
        }
        catch (Exception ex) {
            messageErr("Failed to extract texts from EPA file: " + ex.getMessage());
            // Unlike EpaExtractor, the stack trace is printed even without -v.
            ex.printStackTrace();
            System.exit(-3);
        }
    }


    private static void printUsage() {
        messageErr("Usage: <cmd> <sourcefile1> <sourcefile2> <destination> [-v]");
    }


    private static void messageOut(String message) {
        System.out.println(message);
    }


    private static void messageErr(String message) {
        System.err.println(message);
    }


    /**
     * Call this method to start the extraction.
     * 
     * @throws IOException
     *             if the extraction fails
     */
    public void doExtract() throws IOException {
        messageOut("Extracting texts from archive " + getSrcFile1());
        // Both archives write into the same destination, so an EPT present in both puts its texts
        // into one shared folder, and same-named text files from the second archive replace those
        // from the first.
        extractTextsFromArchive(getSrcFile1(), getDestination());
        messageOut("Extracting texts from archive " + getSrcFile2());
        extractTextsFromArchive(getSrcFile2(), getDestination());
    }


    /**
     * @return destination
     */
    public File getDestination() {
        return destination;
    }


    /**
     * @return srcFile1
     */
    public File getSrcFile1() {
        return srcFile1;
    }


    /**
     * @return srcFile2
     */
    public File getSrcFile2() {
        return srcFile2;
    }


    /**
     * @param aDestination
     *            destination to set
     * @throws IOException
     */
    public void setDestination(File aDestination) throws IOException {
        this.destination = aDestination;

        if (!destination.exists()) {
            if (!destination.mkdirs())
                throw new IOException("Failed to create destination folder " + aDestination);
        }
    }


    /**
     * @param aSrcFile1
     *            srcFile to set
     * @throws IOException
     */
    public void setSrcFile1(File aSrcFile1) throws IOException {
        this.srcFile1 = aSrcFile1;

        if (!aSrcFile1.exists())
            throw new FileNotFoundException("Source file 1 not found: " + aSrcFile1);

    }


    /**
     * @param aSrcFile2
     *            srcFile to set
     * @throws IOException
     */
    public void setSrcFile2(File aSrcFile2) throws IOException {
        this.srcFile2 = aSrcFile2;

        if (!aSrcFile2.exists())
            throw new FileNotFoundException("Source file 2 not found: " + aSrcFile2);
    }


    // loop over the zip file in the epa and get all Text File folders from it
    private void extractTextsFromArchive(File aFile, File aDestination) throws IOException {
        ZipFile zipFile = new ZipFile(aFile);
        ZipEntry entry = null;
        String eptFileName = null;
        InputStream is = null;

        try {
            for (Enumeration zipEnum = zipFile.entries(); zipEnum.hasMoreElements();) {
                entry = (ZipEntry) zipEnum.nextElement();
                eptFileName = entry.getName();
                if (!eptFileName.endsWith(TRANSPORTFILE_EXT))
                    continue;

                // "EPT/lib.ept" becomes the folder name "lib". An entry named exactly ".ept" keeps
                // its extension, which prevents an empty folder name.
                int idx = eptFileName.lastIndexOf('/');
                if (idx > 0 && idx < eptFileName.length())
                    eptFileName = eptFileName.substring(idx + 1);
                if (eptFileName.length() > TRANSPORTFILE_EXT.length())
                    eptFileName = eptFileName.substring(0, eptFileName.length() - TRANSPORTFILE_EXT.length());

                // create a new directory for each ept
                File eptFolder = new File(aDestination, eptFileName);
                // mkdir without parents is enough because the destination already exists after
                // setDestination.
                if (!eptFolder.exists())
                    eptFolder.mkdir();

                try {
                    is = zipFile.getInputStream(entry);
                    if (isVerbose())
                        messageOut("Extracting texts from archive entry " + entry.getName());
                    extractTextsFromEpt(is, eptFolder);
                }
                finally {
                    if (is != null) {
                        try {
                            is.close();
                        }
                        catch (IOException ioEx) {
                            // ignore
                        }
                    }
                }
            }
        }
        finally {
            try {
                zipFile.close();
            }
            catch (IOException ioEx) {
                // ignore
            }
        }
    }


    // loop over an ept and copy all Text files into the destination folder
    private void extractTextsFromEpt(InputStream aInputStream, File aDestination) throws IOException {
        // zipIs is not closed here; the caller closes the stream it wraps after this method
        // returns.
        ZipInputStream zipIs = new ZipInputStream(aInputStream);
        ZipEntry entry = null;
        String entryName = null;
        OutputStream os = null;
        File textFile = null;

        while ((entry = zipIs.getNextEntry()) != null) {
            entryName = entry.getName();
            // Matches any entry name beginning with "Texts", case-sensitively.
            if (!entryName.startsWith("Texts"))
                continue;

            textFile = new File(aDestination, entryName);
            // check on path traversal attacks
            if (!textFile.getCanonicalPath().startsWith(aDestination.getCanonicalPath() + File.separator)) {
                messageErr("Invalid entry name in extracted archive: "
                        + entryName
                        + ", will be ignored due to security considerations");
                continue;
            }

            if (entry.isDirectory()) {
                textFile.mkdirs();
                continue;
            }
            textFile.getParentFile().mkdirs();

            try {
                if (isVerbose())
                    messageOut("Writing text entry " + entryName + " to file " + textFile);
                os = new FileOutputStream(textFile);
                // Copies only the current entry, since a ZipInputStream reports end of data at
                // each entry boundary; getNextEntry then moves to the next one.
                FileUtils.copyStream(zipIs, os);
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
     * @return the verbose
     */
    public boolean isVerbose() {
        return verbose;
    }


    /**
     * @param verbose
     *            the verbose to set
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

}
