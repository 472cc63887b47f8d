package com.sap.portal.pcd.transport.tools.ant.taskdefs;

import com.torberel.portal.transport.EptFile;
import com.torberel.portal.transport.IObjectDescriptor;
import com.torberel.portal.transport.app.DiscreteEpaOutput;
import com.torberel.portal.transport.app.EpaException;
import com.torberel.portal.transport.app.EpaManifest;
import com.torberel.portal.transport.app.EpaOutputStream;
import com.torberel.portal.transport.app.FileUtils;
import com.torberel.portal.transport.app.IEpaOutput;
import com.torberel.portal.transport.app.PackageDescriptorHandler;
import com.torberel.portal.transport.app.PackageInfEpaOutput;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Property;
import org.apache.tools.ant.types.FileSet;

/**
 * This task creates PCD EPA files or EPA directory structures.
 *
 *
 */
public class EpaTask extends Task {

    private static final int BUF_SIZE = 4096;



    private File baseDir;
    private File epaFile;
    private File dest;

    /** List of all fileset nested elements */
    private List eptFileSetList;

    /** The package properties file */
    private File propertiesFile;

    /** The initialized package properties */
    private Properties packageProperties;

    /** List of all properties nested elements of type <property .../> */
    private List propertyList;

    /** true instructs the EPA task to copy copies of all .ept and .par files */
    private boolean copyEptFiles = true;

    /**
     * Maps entry names to entry (absolute) file names
     */
    private Map entryMap;


    /**
     * The lists start empty. Ant fills them with filesets and properties while configuring the
     * element, before execute runs.
     */
    public EpaTask () {
        this.eptFileSetList = new ArrayList();
        this.entryMap = new HashMap();
        this.propertyList = new ArrayList();
    }


    public void setBaseDir(final File aBaseDir) {
        this.baseDir = aBaseDir;
    }

    public void setEpaFile(final File aEpaFile) {
        this.epaFile = aEpaFile;
    }

    public void setDest(final File aDestination) {
        this.dest = aDestination;
    }




    /**
     * This is where the file set passed to us is stored into a list.
     *
     * @param aFileSet the FileSet instance describing String formatted
     *                 EPT object definitions and their resource files
     */
    public void addFileset(final FileSet aFileSet) {
        this.eptFileSetList.add(aFileSet);
    }





    /**
     * Validation runs before properties are loaded and before any file is touched. If epaFile is
     * set, a single archive is written. Otherwise dest receives a full directory structure or,
     * with copyEptFiles false, only PACKAGE-INF. Any exception is rethrown as a BuildException
     * carrying this task's location.
     */
    public void execute() throws BuildException {

        StringBuffer sb = new StringBuffer(200);
        sb.append("Executing Epa Task -  epaFile=").append(this.epaFile).append("  ");
        sb.append(this.eptFileSetList.size()).append(" filesets");
        this.log( sb.toString(), Project.MSG_DEBUG );

        checkAttributes();

        initPackagePropeties();

        try {
            if (this.epaFile != null) {
                this.createEpaFile();
            } else {
                if (this.isCopyEptFiles()) {
                    // create a directory structure
                    this.createEpaDirStructure();
                } else {
                    // create directory structure with PACKAGE-INF dir only
                    this.createEpaPackageInf();
                }
            }
        } catch (Exception ex) {
            throw new BuildException("EPA creation failed: " + ex.getMessage(), ex, getLocation());
        }

    }


    /**
     * Builds an EPA directory structure in the destination directory
     * (<code>dest</code>).
     *
     * @see EpaTask#dest
     */
    private void createEpaDirStructure() throws IOException {

        DiscreteEpaOutput epaOutput = null;

        try {
            epaOutput = new DiscreteEpaOutput(this.dest);
            epaOutput.setPackageProperties(this.packageProperties);
            int count = this.addFiles(epaOutput);

            log("Building EPA structure in directory: " + this.dest + " - " + count + " files added.");
        } finally {
            if (epaOutput != null) {
                try {
                    // A close failure is logged and rethrown. If addFiles already threw, this
                    // exception replaces that one.
                    epaOutput.close();
                } catch (IOException ioEx) {
                    log("Failed to close EPA structure in directory " + this.dest, Project.MSG_ERR);
                    throw ioEx;
                }
            }
        }

    } // end of createEpaDirStructure()


    /**
     * Creates the PACKAGE-INF of an EPA directory structure in the
     * destination directory (<code>dest</code>) without copying the files.
     *
     * @see EpaTask#dest
     */
    private void createEpaPackageInf() throws IOException {

        PackageInfEpaOutput epaOutput = null;

        try {
            epaOutput = new PackageInfEpaOutput(this.dest);
            epaOutput.setPackageProperties(this.packageProperties);
            int count = this.addFiles(epaOutput);

            log("Creating PACKAGE-INF for EPA structure directory: " + this.dest + " - " + count + " files added.");
        } finally {
            if (epaOutput != null) {
                try {
                    epaOutput.close();
                } catch (IOException ioEx) {
                    log("Failed to close EPA structure in directory " + this.dest, Project.MSG_ERR);
                    throw ioEx;
                }
            }
        }

    } // end of createEpaPackageInf()







    /**
     * Builds a new EPA or rewrites an existing one (if the EPA file set was
     * specified, i.e. <code>epaFile</code> != <code>null</code>).<br>
     * All existing entries in the EPA file will be lost.
     *
     * @see EpaTask#epaFile
     */
    private void createEpaFile() throws IOException {

        File backup = null;

        // Backup name example: content.epa becomes content.epa_12345.bak in the same directory.
        // Renaming rather than copying keeps the old archive intact until the new one is complete.
        if (this.epaFile.exists()) {
            // backup existing file
            backup = new File(this.epaFile.getParentFile(), this.epaFile.getName()+"_"+System.currentTimeMillis()+".bak");
            if (!this.epaFile.renameTo(backup)) {
                throw new IOException("Failed to create backup file for " + this.epaFile);
            }
        } else {
            // Parent directories are created only for a new archive; an existing file already has
            // them.
            if (!this.epaFile.getParentFile().exists()) {
                this.epaFile.getParentFile().mkdirs();
            }
        }

        // overwrite existing EPA file
        EpaOutputStream epaOs = null;
        OutputStream os = null;
        try {

            os = new FileOutputStream(epaFile);

            epaOs = new EpaOutputStream(new BufferedOutputStream(os), getEpaManifest());
            epaOs.setPackageProperties(this.packageProperties);
            int count = this.addFiles(epaOs);
            // The archive is closed before the backup is deleted, so the backup is removed only
            // once the new file has been written out completely.
            epaOs.close();
            // EPA file is closed now...

            log("Building EPA: " + epaFile + " - " + count + " files added.");
            if (backup != null) {
                if (!backup.delete()) {
                    log("Failed to remove backup file " + backup, Project.MSG_WARN);
                }
            }

        } catch (IOException ex) {
            // The file handle is closed before rollback so the partial file can be deleted or
            // replaced.
            if (os != null) {
                try {
                    os.close();
                    os = null;
                } catch (IOException ioEx) {
                    log("Failed to close file " + this.epaFile, Project.MSG_WARN);
                }
            }
            // rollback changes
            if (backup != null) {
                // remove corrupt EPA file if existing
                if (this.epaFile.exists()) this.epaFile.delete();
                // The partial archive was removed just above; the backup now takes back the
                // original name.
                if (!backup.renameTo(this.epaFile)) {
                     log("Failed to restore backup file to " + this.epaFile, Project.MSG_WARN);
                } else {
                    log("Restored backup file to " + this.epaFile, Project.MSG_DEBUG);
                }
            } else {
                // With no backup there is nothing to restore, so the partial file is deleted.
                if (this.epaFile.exists()) {
                    if (!this.epaFile.delete()) {
                        log("Failed to delete file " + this.epaFile + " - the file will probably corrupt.", Project.MSG_WARN);
                    } else {
                        log("Corrupt EPA file " + this.epaFile + " deleted.", Project.MSG_DEBUG);
                    }
                }
            }
            // The original IOException is rethrown after rollback.
            throw ex;
        } finally {
            // os is still set after a normal close, so the handle is closed a second time here;
            // closing a FileOutputStream twice has no effect.
            if (os != null) try { os.close(); } catch (IOException ex) {}
        }

    } // end of createEpaFile()






    /**
     * Adds every .ept and .par file from all filesets, in fileset order, and returns how many
     * entries were written. Skipped duplicates and files with other extensions are not counted.
     * Extension matching is case-sensitive, so X.EPT is skipped.
     */
    private int addFiles(final IEpaOutput aEpaOutput) throws IOException {

        FileSet fs;
        DirectoryScanner dirScanner;
        String[] includedFiles;
        int addedFilesCount = 0;

        // eptFileSetList contains all fileset nested elements added
        // by addFileset()
        for (Iterator it = this.eptFileSetList.iterator(); it.hasNext();) {
            fs = (FileSet) it.next();

            // Get a DirectoryScanner instance. The parameter is the
            // Project instance. This is provided by the Task base class
            dirScanner = fs.getDirectoryScanner(getProject());
            // This is where the match is made. The result is put into
            // an array
            includedFiles = dirScanner.getIncludedFiles();

            StringBuffer absFilenameBuffer = new StringBuffer(200);
            // Absolute name = base dir + separator + relative name, e.g. /work/src and a/x.ept
            // give /work/src/a/x.ept. The prefix is built once per fileset.
            absFilenameBuffer.append(dirScanner.getBasedir().getAbsolutePath()).append(File.separator);

            int prefixLen = absFilenameBuffer.length();
            String absFilename = null;

            if (includedFiles == null) {
                log("Fileset is empty.", Project.MSG_DEBUG);
                continue;
            }
            log("Fileset contains: "+includedFiles.length+" files.",Project.MSG_DEBUG);

            for(int i = 0; i < includedFiles.length; i++) {

                absFilenameBuffer.append(includedFiles[i]);
                absFilename = absFilenameBuffer.toString();

                if (absFilename.endsWith(".ept")) {
                    // .ept object-reference file
                    if (this.addEptFile(aEpaOutput, absFilename)) addedFilesCount++;
                } else if (absFilename.endsWith(".par")) {
                // .par client object file
                    if (this.addParFile(aEpaOutput, absFilename)) addedFilesCount++;
                } else {
                    log("Included file " + absFilename + " skipped (unknown extension).", Project.MSG_DEBUG);
                }

                // Truncate back to the base-dir prefix before the next relative name.
                absFilenameBuffer.setLength(prefixLen);
            }

        }

        return addedFilesCount;

    } // end of addFiles()







    /**
     * Entries are keyed by bare file name, so the archive holds one flat namespace across all
     * filesets. The same canonical file seen twice is skipped, and two different files with one
     * name abort the build.
     */
    private boolean addEptFile(final IEpaOutput aEpaOutput, final String aFileName) throws IOException {

        boolean result = false;
        File file = new File(aFileName);
        String entryName = file.getName();
        String entryFileName = file.getCanonicalPath();

        // The name is recorded before the file is read, so it stays in entryMap even if reading
        // fails later.
        String oldEntryFileName = (String) this.entryMap.put(entryName, entryFileName);
        if (oldEntryFileName == null) {
            // first entry of that name to be written
            log("Adding file " + entryFileName, Project.MSG_VERBOSE);
        } else if (oldEntryFileName.equals(entryFileName)) {
            // duplicate file where the entry already exists
            log("Duplicate file " + entryFileName + " skipped.", Project.MSG_WARN);
            return false;
        } else {
            // two different files with same name cannot be added
            throw new EpaException("Cannot add duplicate entries " + oldEntryFileName + " and " + entryFileName);
        }


        EptFile eptFile = null;
        IObjectDescriptor objectDesc = null;

        // The .ept file is opened only to read its descriptor. It is closed again before its
        // content is copied through a fresh stream.
        try {
            // get object descriptor
            eptFile = new EptFile(file);
            objectDesc = eptFile.getObjectDescriptor();
        } finally {
            if (eptFile != null) {
                try {
                    eptFile.close();
                } catch (IOException ioEx) {
                    log("Failed to close file " + file, Project.MSG_WARN);
                }
            }
        }

        // create EPA entry
        PackageDescriptorHandler.Entry entry = new PackageDescriptorHandler.Entry(objectDesc.getObjectURL(),
                objectDesc.getObjectType(), objectDesc.getImportHandler(), entryName);

        // add new entry to epa file and copy file
        OutputStream os = aEpaOutput.putNextEntry(entry);
        // A null stream means this output takes the descriptor only. No content is copied, but the
        // entry still counts as added. The returned stream is not closed here.
        if (os != null) {

            InputStream is = null;
            try {
                // copy content
                is = new BufferedInputStream(new FileInputStream(file));
                FileUtils.copyStream(is, os);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        log("Failed to close file " + file, Project.MSG_WARN);
                    }
                }
            }
        }

        result = true;
        return result;

    } // end of addEptFile()









    /**
     * A .par file is stored as a generated .ept entry: app.par becomes entry app.par.ept, keyed by
     * its canonical path plus .ept. It shares the namespace with real .ept files, so a file
     * literally named app.par.ept elsewhere collides with it.
     */
    private boolean addParFile(final IEpaOutput aEpaOutput, final String aFileName) throws IOException {

        File file = new File(aFileName);
        String entryName = file.getName() + ".ept";
        String entryFileName = file.getCanonicalPath() + ".ept";

        String oldEntryFileName = (String) this.entryMap.put(entryName, entryFileName);
        if (oldEntryFileName == null) {
            // first entry of that name to be written
            log("Adding file " + entryFileName, Project.MSG_VERBOSE);
        } else if (oldEntryFileName.equals(entryFileName)) {
            // duplicate file where the entry already exists
            log("Duplicate file " + entryFileName + " skipped.", Project.MSG_WARN);
            return false;
        } else {
            // two different files with same name cannot be added
            throw new EpaException("Cannot add duplicate entries " + oldEntryFileName + " and " + entryFileName);
        }

        // get object descriptor
        IObjectDescriptor objectDesc = ParToEptTask.getParObjectDescriptor(file);

        // create EPA entry
        PackageDescriptorHandler.Entry entry = new PackageDescriptorHandler.Entry(objectDesc.getObjectURL(),
                objectDesc.getObjectType(), objectDesc.getImportHandler(), entryName);


        // add new entry to epa file
        OutputStream os = aEpaOutput.putNextEntry(entry);

        // write the transport data of the .par file to the entry
        ParToEptTask.writeParTransportData(file, os);

        return true;
    }












    /**
     * Exactly one of epaFile and dest must be set. dest must be an existing directory, an existing
     * epaFile must be writable, and copyEptFiles=false is allowed only together with dest. baseDir
     * is checked only when it is set.
     */
    private void checkAttributes() throws BuildException {

        if (this.baseDir != null) {
            if (!this.baseDir.exists()) {
                throw new BuildException("Base dir " + this.baseDir +" does not exist.", getLocation());
            }
            if (!this.baseDir.isDirectory()) {
                throw new BuildException("Base dir " + this.baseDir + " must be a directory.", getLocation());
            }
        }

        if (this.epaFile == null) {
            if (this.dest == null) {
                throw new BuildException("Either epaFile or dest must be specified.", getLocation());
            }
            if (!this.dest.exists()) {
                throw new BuildException("Destination " + this.dest + " does not exist.", getLocation());
            }
            if (!this.dest.isDirectory()) {
                throw new BuildException("Destination " + this.dest + " must be a directory", getLocation());
            }
        } else {
            if (this.epaFile.exists() && !this.epaFile.canWrite()) {
                throw new BuildException("Cannot overwrite read-only file " + this.epaFile, getLocation());
            }
            if (!this.isCopyEptFiles()) {
                throw new BuildException("Illegal property: copyEptFiles must not be set false if epaFile is set.", getLocation());
            }
            if (this.dest != null) {
                throw new BuildException("Either epaFile or dest must be specified, but not both.", getLocation());
            }
        }

    } // end of checkAttributes()








    /**
     * The properties file is read first and nested properties second, so a nested property
     * overrides the same key from the file. A missing file only warns. With neither source,
     * packageProperties stays null.
     */
    private void initPackagePropeties() throws BuildException {

        if (this.propertiesFile != null) {
            if (this.propertiesFile.exists()) {
                this.packageProperties = new Properties();
                InputStream is = null;
                try {
                    is = new FileInputStream(this.propertiesFile);
                    // Properties.load on a byte stream reads ISO 8859-1.
                    this.packageProperties.load(is);
                } catch (IOException e) {
                    throw new BuildException("Failed to read properties file " + this.propertiesFile + ": maybe file is corrupt or not a .properties file" , e, getLocation());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            log("Failed to close stream for file " + this.propertiesFile, Project.MSG_WARN);
                        }
                    }
                }
            } else {
                log("WARNING: package properties file not found: " + this.propertiesFile, Project.MSG_WARN);
            }
        }

        if (!this.propertyList.isEmpty()) {
            if (this.packageProperties == null) {
                this.packageProperties = new Properties();
            }

            for (Iterator it = this.propertyList.iterator(); it.hasNext();) {
                Property p = (Property) it.next();
                this.packageProperties.setProperty(p.getName(), p.getValue());
            }
        }

    } // end of initPackagePropeties()




    /**
     * Package properties file.
     */
    public void setPropertiesFile(final File pPropertiesFile) {
        this.propertiesFile = pPropertiesFile;
    }



    /**
     * Package properties as &lt;property .../&gt; nested elements.
     *
     * @see Property
     */
    public Property createProperty() {
        // Created through the project so Ant configures its attributes. The task is never executed
        // here; only its name and value are read.
        Property p = (Property) getProject().createTask("property");
        this.propertyList.add(p);
        return p;
    }




    private EpaManifest getEpaManifest() {
        EpaManifest manifest = new EpaManifest();
        // If ant.version is unset, this reads "EPA Task [null]".
        manifest.setCreatorContext("EPA Task [" + getProject().getProperty("ant.version") + "]");
        return manifest;
    }

    public boolean isCopyEptFiles() {
        return this.copyEptFiles;
    }

    public void setCopyEptFiles(boolean copyEptFiles) {
        this.copyEptFiles = copyEptFiles;
    }

}
