package com.sap.portal.prt.sapj2ee;

import com.sap.engine.services.deploy.container.rtgen.GenerationException;
import com.sap.engine.services.deploy.container.rtgen.Generator;
import com.sap.engine.services.deploy.ear.Module;
import com.sap.tc.logging.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Deploy generator that copies ".configarchive" entries out of a ".par" file into tempDir and
 * returns each one as a "Content Container" module.
 */
public class ConfigArchiveGenerator implements Generator{

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the par URIs whose generate call wrote at least one archive.
	 * parContainedConfigArchives removes them again.
	 */
	private Set<String> parsWithConfigArchives = new HashSet<String>();
    
    
    private static Location mm_location = Location.getLocation(ConfigArchiveGenerator.class.getPackage().getName());
    
    private static final String CONFIG_ARCHIVE_SUFFIX = ".configarchive";
    private static final String CONFIG_ARCHIVE_MODULE_TYPE = "Content Container";
    
    private static final int BUFFER_SIZE = 2048;
    
	private static final String ZIP_ENTRY_SEPARATOR = "/";
    
    @Override
	public boolean supportsFile(String moduleRelativeFileUri) {
		// Null gives false. The suffix test uses the English locale, so "X.PAR" matches whatever
		// the default locale is.
		return (moduleRelativeFileUri != null) && 
					moduleRelativeFileUri.toLowerCase(Locale.ENGLISH).endsWith(".par");
	}

	@Override
	public Module[] generate(File tempDir, String moduleRelativeFileUri) throws GenerationException {
		List<Module> moduleList = new ArrayList<Module>();
		File parFile = new File (tempDir, moduleRelativeFileUri);	
		// A missing par gives an empty array and is not recorded.
		if (parFile.exists()){
			ZipInputStream zis = null;
			try{
				zis = new ZipInputStream(new FileInputStream(parFile));
				ZipEntry entry = zis.getNextEntry();
				for ( ; entry != null; entry = zis.getNextEntry()){
					String name = entry.getName();
					if (name.toLowerCase(Locale.ENGLISH).endsWith(CONFIG_ARCHIVE_SUFFIX)){
						//the atomic content container name
						String atomicName = name;
						// The folder part is dropped: "a/b/c.configarchive" becomes
						// "c.configarchive". All archives therefore land directly in tempDir.
						int separatorIndex = atomicName.lastIndexOf(ZIP_ENTRY_SEPARATOR);
						//determine if the content container is located on the root/dir level.
						if (separatorIndex >= 0){
							atomicName = atomicName.substring(separatorIndex+1);
						}
						File destination = new File (tempDir, atomicName);
						// An existing file is neither overwritten nor returned. Of two entries
						// with the same base name, only the first is used.
						if (!destination.exists()) { 
							OutputStream os = null;
							try{
								destination.createNewFile();
								os = new FileOutputStream(destination);
								// zis is positioned at the current entry, so only that entry's
								// data is copied.
								copyEntryContent(zis, os);
								moduleList.add(new Module(tempDir, atomicName, CONFIG_ARCHIVE_MODULE_TYPE));
							}catch (IOException e) {
								mm_location.traceThrowableT(500,"Error while copying config archive " + name, e);
							}
							finally{
								if (os != null) {
									try {
										os.close();
									} catch (IOException e) {
										mm_location.traceThrowableT(500,"Error while copying config archive " + name, e);
									}
								}
							}
						}
					}
				}
			}catch (IOException e) {
				// A read error ends the scan, but the modules collected so far are still returned.
				mm_location.traceThrowableT(500,"Error while trying to extract config archives from a deprecated par", e);
			}
			finally{
				if (zis != null) {
					try {
						zis.close();
					} catch (IOException e) {
						mm_location.traceThrowableT(500,"Error while trying to extract config archives from a deprecated par", e);
					}
				}
			}
		}
		if (!moduleList.isEmpty()) {
			parsWithConfigArchives.add(moduleRelativeFileUri);
		}
		return moduleList.toArray(new Module[moduleList.size()]);
	}

	@Override
	public boolean removeModule(String moduleRelativeFileUri) {
		//do nothing in case of config archives
		return false;
	}

	/**
	 * Returns true if the par file with the specified name contains config archives.
	 * 
	 * @param moduleRelativeFileUri the uri of the par file that has its config archives extracted
	 * @return true if the par file with the specified name contains config archives
	 */
	public boolean parContainedConfigArchives(String moduleRelativeFileUri){
		// Removing makes this a one-shot query: a second call returns false until generate records
		// the uri again.
		return parsWithConfigArchives.remove(moduleRelativeFileUri);
	}

	/**
	 * Copies the content of the <code>InputStream is</code> to <code>OutputStream os</code>.
	 * 
	 * @param is  input stream
	 * @param os output stream
	 * @throws IOException  in case of errors
	 */
	private void copyEntryContent(InputStream is, OutputStream os) throws IOException{
		byte[] bytes = new byte[BUFFER_SIZE];
		// ZipInputStream.available() returns 0 only once the current entry has reached its end, so
		// this loop copies exactly one entry.
		while (is.available() != 0){
			int sizeread = is.read(bytes, 0, BUFFER_SIZE);
			// -1 marks the end of the entry, and nothing is written for it.
			if (sizeread != -1) { 
				os.write(bytes, 0, sizeread);
			}
		}
	}
}
