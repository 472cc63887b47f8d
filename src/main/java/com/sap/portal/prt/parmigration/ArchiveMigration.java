package com.sap.portal.prt.parmigration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Maps PAR entry paths to their locations in the war, using a fixed table of directory prefixes
 * that is built once per instance.
 */
public class ArchiveMigration {
	private Hashtable mm_pairLocations;
	
	private static ArchiveMigration mms_instance = null;
	
	final static int BUFFER_SIZE = 8192;
	
	final static String WEB_INF = "WEB-INF";
	final static String META_INF = "META-INF";
	final static String PORTAL_INF = "PORTAL-INF";
	final static String TLD_EXT = ".tld";
	final static String CHAR_SEPERATOR = "/";
	
	/**
	 * The instance is created on the first call; later calls return the same instance and the same
	 * table.
	 */
	static ArchiveMigration getInstance() throws FileNotFoundException, IOException {
		if (mms_instance == null) {
			mms_instance = new ArchiveMigration();
		}  
		
		return mms_instance;
	}
	
	private ArchiveMigration() {		
		loadLocations();		
	}
	
	
	/**
	 * Migrate source entry to new location in destination zip
	 * @param sourceZipStream Source Entry
	 * @param destinationZip destination zip
	 * @param destFilePath new Path for file
	 * @param migratePortalapp if true the portalapp.xml file will be migrate
	 * @throws IOException
	 */
	void migrateFile(ZipInputStream sourceZipStream, ZipOutputStream destinationZip, String destFilePath, boolean migratePortalapp) throws IOException {
		// copy the file
		ZipEntry destEntry = new ZipEntry(destFilePath);	
		// Stays false if ZipOutputStream rejects the entry, for example because an entry with that
		// name was already written. The source bytes are then read but dropped.
		boolean entryCreated = false;
		try {
			destinationZip.putNextEntry(destEntry);
			entryCreated = true;
		}
		catch(ZipException zipe) {
			//if the entry is directory it throws the ZipException but there is no folder in the PAR file that conflicts with a folder in the war. if not directory then the message should be logged on level > INFO to the PRT track
			if(!destEntry.isDirectory()) {
//				$JL-EXC$
			}			
		}	
		
		//migrate the file only if its non directory
		if (migratePortalapp && destFilePath.endsWith("portalapp.xml")) {
			PortalappMigrator.migratePortalappXml(sourceZipStream, destinationZip);
		}
			
		else {
			byte [] bytes = new byte [BUFFER_SIZE];
			// ZipInputStream.available() keeps returning 1 until a read has reached the end of the
			// current entry, so the last pass reads -1.
			while (sourceZipStream.available() != 0) {
				int sizeread = sourceZipStream.read(bytes, 0, BUFFER_SIZE);
				// if the real size read is -1, it means the stream is at the end and we don't need to write it to the zip.
				//if entry was not added - just drain streams
				if(sizeread != -1 && entryCreated) {
					destinationZip.write(bytes, 0, sizeread);
				}
			}
		}
	}
	
	/**
	 * This method finds the path of a file in the par after it is migrated to the destination war by comparing it to the original par 
	 * according to rules found in mm_pairLocations hashtable
	 * @param sourceEntryPath
	 * @param parFilename
	 * @return new path of the file inside the war file
	 */
	String getNewLocation(String sourceEntryPath, String parFilename) {
		// The extension test ignores case, but the PORTAL-INF prefix test does not. Example:
		// "tags/x.TLD" becomes "WEB-INF/tags/x.TLD".
		if (sourceEntryPath.toLowerCase(Locale.ENGLISH).endsWith(TLD_EXT) && !sourceEntryPath.startsWith(PORTAL_INF)) {			
			return WEB_INF + CHAR_SEPERATOR + sourceEntryPath;
		}

		String destinationEntryPath = null;
		// Prefixes are tried from the longest down, so the most specific table entry wins.
		// Example: "PORTAL-INF/lib/private/a.jar" matches "PORTAL-INF/lib/private" and gives
		// "WEB-INF/private/lib/a.jar". "PORTAL-INF/classes/p/B.class" matches only "PORTAL-INF"
		// and gives "WEB-INF/classes/p/B.class". A path without "/" is never looked up and is
		// returned unchanged.
		int lastIndexOfSeperator = sourceEntryPath.lastIndexOf(CHAR_SEPERATOR);

		String from = sourceEntryPath;

		StringBuffer dest = new StringBuffer();

		// as long as we didnt fine a match and still we have a seperator 
		while (destinationEntryPath == null && lastIndexOfSeperator != -1) {
			//get file name with seperator and insert to buffer 
			dest.insert(0, from.substring(lastIndexOfSeperator));
			//get the string up to the last index of seperator (not including seperator)
			from = from.substring(0, lastIndexOfSeperator);
			//check ir "from" is a match. 
			destinationEntryPath = (String) mm_pairLocations.get(from);
			//get index of last seperator after effective string
			lastIndexOfSeperator = from.lastIndexOf(CHAR_SEPERATOR);
		}

		//if we found the effective path
		if (destinationEntryPath != null) {
			dest.insert(0, destinationEntryPath);
			return dest.toString();
		}
		else {
			// keep the original path
			return sourceEntryPath;
		}
	}

	/**
	 * load hastable with basic location pur in migration
	 */
	void loadLocations() { 
		// Keys are directory prefixes without a trailing separator and are compared
		// case-sensitively. A value replaces the prefix it matched.
		mm_pairLocations = new Hashtable();
		mm_pairLocations.put( PORTAL_INF, WEB_INF); 
		
		mm_pairLocations.put(PORTAL_INF + CHAR_SEPERATOR + "private" + CHAR_SEPERATOR + META_INF, META_INF); 
		mm_pairLocations.put(PORTAL_INF + CHAR_SEPERATOR + "lib" + CHAR_SEPERATOR +  "private", WEB_INF + CHAR_SEPERATOR + "private" + CHAR_SEPERATOR +  "lib"); 
		mm_pairLocations.put(PORTAL_INF + CHAR_SEPERATOR + "classes" + CHAR_SEPERATOR + "private", WEB_INF + CHAR_SEPERATOR + "private" + CHAR_SEPERATOR + "classes");
		mm_pairLocations.put("lib", WEB_INF + CHAR_SEPERATOR + "lib");  
		mm_pairLocations.put("private" + CHAR_SEPERATOR + "lib", WEB_INF + CHAR_SEPERATOR + "private" + CHAR_SEPERATOR +  "lib"); 
		mm_pairLocations.put("classes", WEB_INF + CHAR_SEPERATOR + "classes"); 
		mm_pairLocations.put("private" + CHAR_SEPERATOR + "classes", WEB_INF + CHAR_SEPERATOR + "private" + CHAR_SEPERATOR + "classes");		
		mm_pairLocations.put("lib" + CHAR_SEPERATOR + "private", WEB_INF + CHAR_SEPERATOR + "private" + CHAR_SEPERATOR +  "lib"); 
		mm_pairLocations.put("classes" + CHAR_SEPERATOR + "private", WEB_INF + CHAR_SEPERATOR + "private" + CHAR_SEPERATOR + "classes");
		mm_pairLocations.put("lib", WEB_INF + CHAR_SEPERATOR + "lib");  
		mm_pairLocations.put("private" + CHAR_SEPERATOR + "lib", WEB_INF + CHAR_SEPERATOR + "private" + CHAR_SEPERATOR +  "lib");		 		
	}
}
