/*
 * Wraps Ant-supplied .par archives into .ept transport files in a destination directory, one file
 * per distinct par name. execute validates the attributes and then sends either the single par
 * file or every file matched by the filesets to createEptFile. createEptFile guards the target
 * name and handles backup and restore, and it delegates the actual serialization to
 * writeParTransportData. parNameMap is the state shared across these calls: it records which
 * canonical source path claimed each par name, so a repeated source is skipped and two different
 * sources with the same name fail the build.
 */
package com.sap.portal.pcd.transport.tools.ant.taskdefs;

import com.torberel.portal.transport.BasicObjectDescriptor;
import com.torberel.portal.transport.EptOutput;
import com.torberel.portal.transport.IObjectDescriptor;
import com.torberel.portal.transport.TransportDataEntry;
import com.torberel.portal.transport.app.FileUtils;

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
import java.util.Locale;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Creates an EPT file for each par file.
 */
public class ParToEptTask extends Task {
    
    public static final String PAR_IMPORTHANDLER = "com.sap.portal.runtime.system.repository.application_repository";
    /**
     * The object URL is this root, a slash and the par's file name, e.g.
     * "com.sap.portal.system/archives/foo.par".
     */
    public static final String PAR_ROOT_URL= "com.sap.portal.system/archives";
    public static final String PAR_OBJECTTYPE = "com.torberel.portal.application.applicationrepository.Archive";
    /**
     * handleFileSets compares this against the lower-cased name, so "FOO.PAR" also matches.
     */
    public static final String PAR_EXT = ".par";

    private File parFile;
    private File destination;
    /**
     * Holds the FileSet objects passed to addFileset, in the order they were added; handleFileSets
     * scans them in that order.
     */
    private List fileSetList = new ArrayList();
    /**
     * Maps a par file name without its path, e.g. "foo.par", to the canonical path of the source
     * that first used it; it is filled by createEptFile.
     */
    private Map parNameMap = new HashMap();
    
    public ParToEptTask() {
    }

    /**
     * Sets the source par file to use.
     * 
     * @param aParFile a "xxx.par" file
     */
    public void setFile(File aParFile) {
        parFile = aParFile;
    }

    /**
     * Sets the destination directory to put the generated ept file(s) in.
     * 
     * @param aDestination an existing directory
     */
    public void setTodir(File aDestination) {
        destination = aDestination;
    }

    /**
     * Adds filesets to the file list.
     * 
     * @param aFileSet a fileset pointing to a collection of "xxx.par" files
     */
    public void addFileset(FileSet aFileSet) {
        fileSetList.add(aFileSet);
    }

    public void execute() throws BuildException {
        StringBuffer sb = new StringBuffer(100);
        sb.append("Executing ParToEpt Task - ").
                append(" parFile=").append(parFile);
        
        log(sb.toString(), Project.MSG_DEBUG);
        
        // Validation runs before any file is touched, so a bad configuration fails without
        // creating or backing up anything.
        checkAttributes();
        
        try {
            if(parFile != null) {
                //transform a single par
                if(!parFile.exists()) {
                    throw new BuildException("File not found: " + parFile, getLocation());
                }
                
                createEptFile(parFile);
                log("1 EPT file created.", Project.MSG_INFO);
            }
            else {
                //transform one or more par's
                int count = handleFileSets();
                // Pluralizes by count, e.g. 1 gives "1 EPT file created." and 0 gives "0 EPT files
                // created."; skipped duplicates are not counted.
                log(count + " EPT file" + (count != 1 ? "s" : "") + " created.", 
                        Project.MSG_INFO);
            }
        } 
        catch(BuildException bEx) {
            // A BuildException is rethrown unchanged so the generic handler below does not wrap it
            // a second time.
            throw bEx;
        }
        catch (Exception ex)
        {
            // Any other failure, such as the IOException for a name clash, becomes a
            // BuildException that keeps the cause and the task location.
            throw new BuildException("Ept creation failed: " + ex.getMessage(), ex, getLocation());
        }
    }
    
    /**
     * Provides the store idiom for known object types
     * @return object descriptor for the object type
     */
    public static IObjectDescriptor getParObjectDescriptor(File aParFile) {
        // Builds a descriptor with the same type, handler and URL that writeParTransportData
        // builds inline.
        BasicObjectDescriptor objectDescriptor = new BasicObjectDescriptor();
        objectDescriptor.setObjectType(PAR_OBJECTTYPE);
        objectDescriptor.setImportHandler(PAR_IMPORTHANDLER);
        objectDescriptor.setObjectURL(PAR_ROOT_URL + "/" + aParFile.getName());
        return objectDescriptor;
    }
    
    /**
     * The serialization code for a par object descriptor and its transport entry data.
     * 
     * @param aParFile a "xxx.par" file
     * @param aOutputStream a stream to send the transport data to
     * @throws IOException in case an i/o error occurs
     */
    public static void writeParTransportData(File aParFile, OutputStream aOutputStream) 
            throws IOException {
        String parName = aParFile.getName();

        BasicObjectDescriptor objectDescriptor = new BasicObjectDescriptor();
        objectDescriptor.setObjectType(PAR_OBJECTTYPE);
        objectDescriptor.setImportHandler(PAR_IMPORTHANDLER);
        objectDescriptor.setObjectURL(PAR_ROOT_URL + "/" + parName);

        // The descriptor is handed over before any entry is written.
        EptOutput output = new EptOutput(aOutputStream, objectDescriptor);

        // The single data entry is named after the par file, and its content is the raw par bytes
        // copied below.
        TransportDataEntry dataEntry = new TransportDataEntry(parName);

        InputStream is = null;
        OutputStream os = null;
        try {
            os = output.putNextEntry(dataEntry);
            is = new FileInputStream(aParFile);
            FileUtils.copyStream(is, os);
            // finish is reached only after a complete copy; if the copy throws, the output is not
            // finished and the exception propagates.
            output.finish();
        }
        finally {            
            // Close failures are swallowed so they cannot hide an exception from the try block;
            // aOutputStream itself is not closed here, and createEptFile closes the stream it
            // opened.
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException ioEx) {
                    // ignore
                }
            }
                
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
    
    /**
     * Checks the various input and output constraints of this task.
     */
    private void checkAttributes() throws BuildException {
        // Exactly one source kind is allowed: no file and no fileset fails, and a file together
        // with filesets also fails.
        if((parFile == null && fileSetList.isEmpty()) || (parFile != null && !fileSetList.isEmpty())) {
            throw new BuildException("Either a file or at least one fileset must be specified, but not both.", getLocation());
        }
        
        if(destination == null) {
            throw new BuildException("No destination directory specified.", getLocation());
        }
        
        if(!destination.exists()) {
            throw new BuildException("Destination directory " + destination + " does not exist.", getLocation());
        }

        if(!destination.isDirectory()) {
            throw new BuildException("Destination " + destination + " must be a directory.", getLocation());
        }
    }
    
    /**
     * Performs the conversion from one parFile to an eptFile.
     * 
     * @param aParFile a "xxx.par" file
     * @return true if this file has not yet been transformed before also taking into consideration
     * other source filenames
     */
    private boolean createEptFile(File aParFile) throws IOException {
        String parName = aParFile.getName();
        String parFileName = aParFile.getCanonicalPath();
        // put both registers this source and returns any earlier one, which gives three cases: a
        // new name, the same path again, or a different path with the same name.
        String oldParFileName = (String)parNameMap.put(parName, parFileName);
        
        if(oldParFileName != null) {
            // The same canonical path can arrive twice, e.g. when filesets overlap; it is skipped
            // and returns false so it is not counted.
            if(oldParFileName.equals(parFileName)) {
                log("Duplicate file " + parFileName + " skipped.", Project.MSG_WARN);
                
                return false;
            }
            
            // E.g. a/foo.par and b/foo.par would both write foo.par.ept, so the build fails
            // instead of letting the second overwrite the first.
            throw new IOException("Files " + oldParFileName + " and " + parFileName + 
                    " have different origin but would create the same target file.");
        }

        // The .par extension is kept, so foo.par becomes foo.par.ept.
        File eptFile = new File(destination, parName + ".ept");
        File backup = null;
        
        if(eptFile.exists()) {
            if(!eptFile.canWrite()) {
                throw new IOException("Cannot overwrite read-only file " + eptFile);
            }
            
            // The backup name is the target path with a timestamp, e.g. foo.par.ept_<millis>.bak,
            // so earlier backups are not reused.
            backup = new File(eptFile.getAbsolutePath() + "_" + System.currentTimeMillis() + ".bak");
            
            if(!eptFile.renameTo(backup)) {
                throw new IOException("Failed to create backup file for " + eptFile);
            }
        }
        
        try {
            log("Creating file " + eptFile, Project.MSG_VERBOSE);

            OutputStream os = null;
            try {
                os = new FileOutputStream(eptFile);
                
                ParToEptTask.writeParTransportData(aParFile, os);
            }
            finally {
                if(os != null ) {
                    try {
                        os.close();
                    }
                    catch(IOException ioEx) {
                        log("Failed to close file " + eptFile, Project.MSG_WARN);
                    }
                }
            }
            
            // The backup is removed only after the new file was written and closed without an
            // IOException.
            if(backup != null && !backup.delete()) {
                log("Failed to delete backup file " + backup, Project.MSG_WARN);
            }
        }
        catch(IOException ex) {
            // On failure the partial output is deleted and the backup is renamed back, so the
            // previous ept file survives.
            if(backup != null) {
                if(eptFile.exists()) {
                    eptFile.delete();
                }
                
                if(!backup.renameTo(eptFile)) {
                    log("Failed to restore file " + eptFile, Project.MSG_ERR);
                }
            }
            
            // Rethrown so execute turns it into a BuildException.
            throw ex;
        }
        
        return true;
    }

    /**
     * Iterates the filesets and forwards all par files to createEptFile()
     * @see #createEptFile(File)
     */
    private int handleFileSets() throws IOException {
        int addedFilesCount = 0;
        
        for(Iterator it = fileSetList.iterator(); it.hasNext(); ) {
            FileSet fs = (FileSet)it.next();
            // The scanner resolves the fileset's includes and excludes against the current
            // project.
            DirectoryScanner dirScanner = fs.getDirectoryScanner(getProject());
            String[] includedFiles = dirScanner.getIncludedFiles();
            File currentFile = null;

            if(includedFiles != null) {
                log("Fileset contains: " + includedFiles.length + " files.", Project.MSG_DEBUG);

                for(int i = 0; i < includedFiles.length; i++) {
                    // Included names are relative to the scanner's base directory, so they are
                    // joined to it to get a usable file.
                    currentFile = new File(dirScanner.getBasedir(), includedFiles[i]);
                                
                    // A fixed English locale keeps the lower-casing independent of the default
                    // locale, so the ".par" test gives the same result everywhere.
                    if(includedFiles[i].toLowerCase(Locale.ENGLISH).endsWith(PAR_EXT)) {
                        // Only files that were actually written are counted; skipped duplicates
                        // return false.
                        if(createEptFile(currentFile)) {
                            addedFilesCount++;
                        }
                    }
                    else {
                        log("Included file " + currentFile + " skipped (unknown extension).", Project.MSG_DEBUG);
                    }
                }
            }
            else {
                log("Fileset is empty.", Project.MSG_DEBUG);
            }
        }

        return addedFilesCount;
    }
}
