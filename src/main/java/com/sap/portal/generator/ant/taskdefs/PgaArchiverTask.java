package com.sap.portal.generator.ant.taskdefs;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/*******************************************************************************************************************
*  Ant-Task that creates a pgafile from a gc Xmlfile                                                              *
*******************************************************************************************************************
* Name:          PgaArchiverTask                                                                                  *
* Description:   Ant custom task that creates an pga file from a given gc Xmlfile                                 *
*                                                                                                              *
*                                                                                                              *
*******************************************************************************************************************/



public class PgaArchiverTask extends Task {
	

	
	private final static String XML_EXT        = ".xml";
	private final static String PGA_EXT  = ".pga";
	
	/**
	 * Copy buffer of 4096 bytes.
	 */
	private final static int DEFAULT_BUF_SIZE = 1024*4;

	
	/**
	 * This gc Xmlfile from which the pga file shall be created
	 */
	private File _gcXmlSourceFile;

	/**
	 * Destination directory in which the packaged files shall be placed
	 */
	private File _pgaTargetDir;

	/**
	 * List of file sets containing plain gc Xmlfiles to package 
	 */
	private List _fileSetList= new ArrayList();

	/**
	 * Keeps track of already processed files by mapping xml name to file name
	 */
	private Map _xmlNameMap = new HashMap();

	


	// ============================================================
	//          get/set methods for Ant attributes
	// ============================================================

	/**
	 * Sets the gc XML file from which the pga file shall be created
	 */
	public void setFile(File gcXmlFile) {
		_gcXmlSourceFile = gcXmlFile;

	}

	
	/**
	 * Sets the directory in which the pga files shall be placed
	 */
	public void setTodir(File destinationDir) {
		_pgaTargetDir = destinationDir;
	}

	
	/**
	 * Adds a file set containing gc Xmlfiles to package
	 */
	public void addFileset(FileSet fileSet) {
		_fileSetList.add(fileSet);
	}


	// ============================================================
	//                  Ant MetaCommand public methods
	// ============================================================

	/**
	 * Creates the pga file(s) from the given xml file or file sets.
	 * Without a file or file sets, the first xml file in the first folder below
	 * PortalContent/EPT of the target directory is used.
	 */
	public void execute() throws BuildException {
		StringBuffer sb = new StringBuffer(100);
		sb.append("Executing GCScriptPgaArchiverTask Task -  xmlFile=")
		.append(_gcXmlSourceFile)
                .append("; targetDirectory=")
		.append(_pgaTargetDir);
		log(sb.toString(), Project.MSG_DEBUG);	
		// Without a file, only the first entry listed under PortalContent/EPT is searched, and
		// only if it is a directory. File.listFiles gives no guaranteed order, so which folder
		// comes first depends on the file system.
		if (_gcXmlSourceFile == null && _fileSetList.isEmpty() && _pgaTargetDir != null) {
			String xmlPath = _pgaTargetDir.getAbsolutePath()  + File.separator + "PortalContent"+ File.separator + "EPT";

			final File fXmlPath = new File(xmlPath);
			if (fXmlPath.exists()&&fXmlPath.isDirectory()) {
				File[] pgaFolders = fXmlPath.listFiles();
				if (pgaFolders.length>=1) {
					File pgaFolder = pgaFolders[0];
					if (pgaFolder.isDirectory()) {
						File[] files = pgaFolder.listFiles();
						if (files.length>=1) {
							for (int i = 0; i < files.length; i++) {
								File curFile = files[i];
								if (curFile.getName().toLowerCase(Locale.ENGLISH).endsWith(XML_EXT)) {
									_gcXmlSourceFile = curFile;
									break;
								}
							}	
						}
					}
				}
			}
			
				
			
		}
			
		// This check runs after the lookup above, since that lookup may supply the file.
		checkAttributes();
		try {
			if (_gcXmlSourceFile != null) {
				if(!_gcXmlSourceFile.exists())
					throw new BuildException("File not found: " + _gcXmlSourceFile);
				createPgaFile( _gcXmlSourceFile);
				log("1 PGA file created.", Project.MSG_INFO);
			}
			else {
			int count = handleFileSets();
                log(count + " Pga file" + (count != 1 ? "s" : "") + " created.", Project.MSG_INFO);
			}
						
		}
		catch (Exception ex) {
			// Every failure, including a BuildException thrown above, is wrapped with this prefix.
			throw new BuildException("Pga creation failed: " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Creates pga files for all files contained in filesets
	 * 
	 * @throws IOException if writing one ore more pga files fails.
	 */
	private int handleFileSets() throws IOException {
		int addedFilesCount = 0;
		
		// go through all fileSets
		for (Iterator it = _fileSetList.iterator(); it.hasNext();) {
			
			// get files from fileset
			FileSet fs = (FileSet)it.next();
			DirectoryScanner dirScanner = fs.getDirectoryScanner(getProject());
			String[] includedFiles = dirScanner.getIncludedFiles();
			File currentFile = null;
			
			if (includedFiles != null) {
				// process each file in fileset
				log("Fileset contains: " + includedFiles.length + " files.", Project.MSG_DEBUG);
				for (int i = 0; i < includedFiles.length; i++) {
					
					// Included names are relative to the scanner's base directory.
					currentFile = new File(dirScanner.getBasedir(), includedFiles[i]);
					// Matching is case-insensitive. Other files are skipped and not counted.
					if (includedFiles[i].toLowerCase(Locale.ENGLISH).endsWith(XML_EXT)) {
						// Skipped duplicates return false and do not increase the count.
						if (createPgaFile(currentFile))
							addedFilesCount++;
					}
					else {
						log("Included file " + currentFile + " skipped (unknown extension).", Project.MSG_DEBUG);
					}
					
				} // for: processing files in one file set

			}
			else {
				log("Fileset is empty.", Project.MSG_DEBUG);
			}
			
		} // for: processing filesets
		
		return addedFilesCount;			
	}

	/**
	 * Packages a single gc Xmlfile into a pgafile
	 * @return true if file has been created, false if the same file has already been processed
	 */
	private boolean createPgaFile(final File xmlFile) throws IOException {
		// test if a resource with same name has already been mapped by another file -> skip this file?
		String xmlName = xmlFile.getName();
		String xmlFileName = xmlFile.getCanonicalPath();
		// Files are keyed by simple name because the target pga name comes from the file name
		// alone. The same canonical path seen again counts as a duplicate, while a different path
		// with the same name would overwrite another file's target, so it fails.
		String oldXmlFileName = (String)_xmlNameMap.put(xmlName, xmlFileName);
		if (oldXmlFileName != null) {
			if (oldXmlFileName.equals(xmlFileName)) {
				log("Duplicate file " + xmlFileName + " skipped.", Project.MSG_WARN);
				return false;
			}
			else {
				throw new IOException("Files "  + oldXmlFileName + " and " + xmlFileName +
                        " have different origin but would create the same target file.");
			}
		}
		
		// create the name of the pgafile and the full path
		String pgaFileName = xmlName.substring(0, xmlName.toLowerCase(Locale.ENGLISH).lastIndexOf(XML_EXT));
		// The extension index comes from the lower-cased name but is cut from the original, so
		// "Menu.XML" becomes "Menu" and the target is "Menu.pga" in the target directory.
		File pgaFile = new File(_pgaTargetDir, pgaFileName + PGA_EXT);
		// check if we overwrite an existing file
		File backup = null;
		if (pgaFile.exists()) {
			if (!pgaFile.canWrite())
				throw new IOException("Cannot overwrite read-only file " + pgaFile);
			backup = new File(pgaFile.getAbsolutePath() + "_" + System.currentTimeMillis() + ".bak");
			// The existing pga file is moved aside as "<pga path>_<current millis>.bak" so that a
			// failed write can put it back.
			if (!pgaFile.renameTo(backup)) {
				throw new IOException("Failed to create backup file for " + pgaFile);
			}
		}
		
		// write the pga file to the destination directory
		try {
			log("Creating file " + pgaFile, Project.MSG_VERBOSE);
			OutputStream os = null;
			try {
				os = new FileOutputStream(pgaFile);
				writeXmlToPga(xmlFile, os);
			}
			finally {
				if (os != null) {
					try { os.close(); }
					catch (IOException ioEx) {
						log("Failed to close file " + pgaFile, Project.MSG_WARN);
					}
				}
			}
			// if here: success
			if (backup != null) {
				// The backup is removed only after the new file has been written and closed.
				if (!backup.delete())
					log("Failed to delete backup file " + backup, Project.MSG_WARN);
			}
			return true;
		}
		catch (IOException ex) {
			// if here: error
			if (backup != null) {
				// The partly written new file is deleted first so that the backup can be renamed
				// back to the original name.
				if (pgaFile.exists())
					pgaFile.delete();
				if (!backup.renameTo(pgaFile))
					log("Failed to restore file " + pgaFile, Project.MSG_ERR);
			}
			throw ex;
		}
	}
	
	/**
	 * Writes the xml file as single zip entry to the given stream
	 */
	private void writeXmlToPga(File  xmlFile, OutputStream outputstream) throws IOException {
		StringBuffer sb = new StringBuffer(500);
		
		
		sb.append(xmlFile.getName());

		InputStream is = null;
		ZipOutputStream output = new ZipOutputStream(outputstream);
		ZipEntry dataEntry = new ZipEntry(sb.toString());
		// The declared size must equal the bytes copied, or ZipOutputStream rejects the entry when
		// it is closed.
		dataEntry.setSize(xmlFile.length());

		output.putNextEntry(dataEntry);

		try {
			is = new FileInputStream(xmlFile);
			copyStream(is,output);

			// Closing the zip stream ends the entry, writes the archive directory and also
			// closes the underlying file stream.
			output.close();
		}
		finally {
			if (output != null) {
				try { output.close(); }
				catch (IOException ioEx) { } // ignore
			}
			if (is != null) {
				try { is.close(); }
				catch (IOException ioEx) { } // ignore
			}
		}
	}
	/**
	 * Checks the attributes set for this task, i.e. verifies that
	 * 	-either gcxmlfile or fileset, but not both, has been specified
	 *  -the target directory has been specified
	 *  -the target directory is present and is a directory
	 * @throws BuildException if any of the above points is not fulfilled.
	 */
	private void checkAttributes() throws BuildException {

		// Exactly one source is allowed, either one file or one or more file sets.
		if ( (_gcXmlSourceFile == null && _fileSetList.isEmpty())
				|| (_gcXmlSourceFile != null && !_fileSetList.isEmpty()) ) {
			throw new BuildException("Either a file or at least one fileset must be specified, but not both.");	
		}
		if (_pgaTargetDir == null) {
			throw new BuildException("No destination directory specified.");
		}
		if(!_pgaTargetDir.exists()) {
			throw new BuildException("Destination directory " + _pgaTargetDir + " does not exist.");
		}
		if(!_pgaTargetDir.isDirectory()) {
			throw new BuildException("Destination " + _pgaTargetDir + " must be a directory.");
		}
		
	}
	
	private void copyStream(InputStream aInputStream, OutputStream aOutputStream) throws IOException {
		byte[] buffer = new byte[DEFAULT_BUF_SIZE];
		int readBytesCount = 0;
		// read returns -1 only at end of stream. A count of 0 is written and the loop goes on.
		while ((readBytesCount = aInputStream.read(buffer)) >= 0) {
			aOutputStream.write(buffer, 0, readBytesCount);
		}
	}
		
}
