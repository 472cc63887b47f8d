/*
 * Converts .par archives into .ear files and repackages the SDA and SCA archives that carry them,
 * leaving .bak copies and logs beside the input. migrateFile sends each input by extension to
 * convertPar, convertSDA or convertSCA. convertSCA unpacks its deployables and passes each one
 * through convertSDA. convertSDA either takes the FS path (migrateFSSDA, one .ear per embedded
 * par) or converts the pars in place (convertMixedScenario). Every converted par passes through
 * migrateParToWar, and migrateParToEar wraps that war with generated descriptors. An optional
 * directory of replacement pars, keyed by application name, overrides embedded pars. The static
 * log and the per-instance counters are shared state that each convert call sets and the helpers
 * read.
 */
package com.sap.portal.prt.parmigration;

import com.sap.portal.prt.parmigration.ep5.EP5DescriptorMigrator;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/* package */ class ParConvertor {

	/**
	 * Extensions that sdaContainsPar looks for among archive entry names, dot included and matched
	 * case-sensitively; the static block fills it with .par only.
	 */
	static Set             parset    = new HashSet();
	
	/**
	 * Maps an application name (file name without its directory and last four characters) to the
	 * replacement par with that name. It stays null when the constructor gets no existing
	 * directory, and every replacement branch tests for null first.
	 */
	private Map 	       replaceParFiles = null;
	/**
	 * Application names from the replacement directory that have not been used yet. convertPar,
	 * convertMixedScenario and migrateFSSDA remove a name when they use its par, so whatever
	 * remains once all inputs are handled drives cleanReplacmentDir.
	 */
	private Set            uniquepars = new HashSet();

	/**
	 * Statistics for the current SCA. convertSCA zeroes them at its start and prints them in its
	 * summary; most increments happen only while log is non-null.
	 */
	private int            parSDAs = 0;
	private int            convertedPars = 0;
	private int            filesKeptAsIs = 0;
	private int            mixed = 0;
	private int            duplicates = 0;
	private int            notConvertedBecauseNotInPCD = 0;
	
	/**
	 * Writer shared by every instance and by the static helpers. Each convert method stores its
	 * caller's writer here before working, so extractArchive and the helpers log to whichever
	 * writer was set last; null means no logging.
	 */
	static PrintWriter     log = null;
	
	static {
		parset.add(".par");
	}

	private static final String DEF_VENDOR = "sap.com";
	/**
	 * Seeded from the clock at class load; supplies the random part of the guid.txt entry written
	 * into each war.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Indexes only the top level of the replacement directory. Each file ending in .par, in any
	 * case, is stored under its application name (replacements/Foo.par under Foo), and that name
	 * is marked unused. A later file with the same application name replaces the earlier one in
	 * the map. Any other argument, including null or a plain file, leaves replaceParFiles null, so
	 * no replacement happens.
	 */
	ParConvertor(File replaceFiles) {
		
		if (replaceFiles != null && replaceFiles.exists() && replaceFiles.isDirectory()) {
			replaceParFiles = new HashMap();
			File[] contents = replaceFiles.listFiles();
			for (int i = 0; i < contents.length; i++) {
				String filename = contents[i].getName();
				if (endsWithIgnoreCase(filename, ".par")) {
					String appname = getApplicationName(filename);
					replaceParFiles.put(appname, contents[i]);
					uniquepars.add(appname);
				}
			}
		} 
	}
	
	/**
	 * Splits the replacement files after conversion. Names still in uniquepars were never used and
	 * are returned so they can be converted separately. Used ones are renamed to name.par.bak.
	 * With no replacement directory the list is empty.
	 */
	private List cleanReplacmentDir() {
		List rval = new LinkedList();
		if (replaceParFiles == null ) return rval;
		Iterator i = replaceParFiles.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry element = (Map.Entry) i.next();
			if (uniquepars.contains(element.getKey())) {
				rval.add(((File)element.getValue()));
			} else {
				File newname = new File(((File)element.getValue()).getPath()+".bak");
				((File)element.getValue()).renameTo(newname);
			}
		}
		return rval;
	}
	
	/**
	 * Entry point. pathFile may be one archive or a directory whose top-level entries are all
	 * processed; a missing path yields no inputs. The first failing input stops the run: its stack
	 * trace goes to the log and to <input>.err, and the error is rethrown as a MigrationException.
	 * The returned list holds the resulting archives. It also holds the .ear files of replacement
	 * pars that no input matched, unless their application name is in exclusionSet.
	 */
	public static List migrateFile(File pathFile, File replaceFiles, Set exclusionSet) throws MigrationException, IOException {
		String  path = pathFile.getPath();
		// The log name is appended directly to the path string, so /data/in gives
		// /data/inconversion.log. This writer is handed to every convert call.
		PrintWriter log = new PrintWriter(new FileWriter(new File(path+"conversion.log")));
		log.println("Version 1");
		
		List rval = new LinkedList();
		try {
			if (exclusionSet == null)
				exclusionSet = new HashSet();
			
			// One convertor serves all inputs, so uniquepars records the replacement names used
			// across the whole run.
			ParConvertor convertor = new ParConvertor(replaceFiles);
			
			File[] files = null;
			if (!pathFile.exists()) {
				files = new File[0];
			} else if (pathFile.isDirectory()){
				files = pathFile.listFiles();
			} else {
				files = new File[] { pathFile };
			}
			// The exclusion set is only logged here; it is applied later, and only to leftover
			// replacement pars.
			log.println("starting conversion of "+path+" exclusion set is:");
			Iterator exclusions = exclusionSet.iterator();
			while (exclusions.hasNext()) {
				String element = (String) exclusions.next();
				log.println(element);
			}
			
			// The extension, compared case-insensitively, picks the handler. .par and .zar both go
			// to convertPar, .sda and .ear may expand into several results, and any other
			// extension aborts the run.
			for (int i = 0; i < files.length; i++) {
				String file = files[i].getPath();
				try {
					if (file == null) {
						throw new MigrationException("PARMigration aborted: path can't be null");
					} else if (endsWithIgnoreCase(file, ".par")) {
						rval.add(convertor.convertPar(file, log));
					} else if (endsWithIgnoreCase(file, ".zar")) {
						rval.add(convertor.convertPar(file, log));
					} else if (endsWithIgnoreCase(file, ".sda") || endsWithIgnoreCase(file, ".ear")) {
						rval.addAll(convertor.convertSDA(file, log));
					} else if (endsWithIgnoreCase(file, ".sca")) {
						rval.add(convertor.convertSCA(file, log));
					} else {
						throw new MigrationException(file+"PARMigration aborted:  file "+file+" type isn't valid must be par/sda/sca");
					}
				} catch ( Exception t) {
					if (log != null){
						t.printStackTrace(log);
					}
					PrintWriter err = new PrintWriter(new FileWriter(new File(file+".err")));
					t.printStackTrace(err);
					err.close();
					if (t instanceof MigrationException) {
						throw (MigrationException) t;
					} else {
						throw new MigrationException("problem when converting file "+file, t);
					}
				}
			}

			// Replacement pars that no input used are moved into the target directory and
			// converted on their own. A fresh ParConvertor with no replacement directory is used,
			// so convertPar converts the copied file itself instead of looking it up again.
			List leftoverpars = convertor.cleanReplacmentDir();
			Iterator leftovers = leftoverpars.iterator();
			// Results and backups go to the input directory, or to the parent directory when a
			// single file was given.
			String targetDir = pathFile.isDirectory()? path:pathFile.getParent();
			while (leftovers.hasNext()) {
				File element = (File) leftovers.next();
				String appname = element.getName();
				appname = getApplicationName(appname);
				if (!exclusionSet.contains(appname)) {
					String leftoverpar = copyFile(element.getPath(), targetDir, true).getPath();
					rval.add(new ParConvertor(null).convertPar(leftoverpar, log));
				}	
			}
			log.close();
		
			// After a successful run, the whole replacement directory is emptied into
			// logsAndBackups, including the .bak files made by cleanReplacmentDir.
			File logDir = new File(targetDir+File.separator+"logsAndBackups");
			logDir.mkdirs();
			if (replaceFiles != null && replaceFiles.exists()) {
				File[] replacementfiles = replaceFiles.listFiles();
				for (int i = 0; i < replacementfiles.length; i++) {
					File file = replacementfiles[i];
					file.renameTo(new File(logDir, file.getName()));
				}
			}
			
			// Collects files in the target directory by their .bak, .err or .log suffix.
			File[] logsBacksAndErrs = new File(targetDir).listFiles(new FileFilter() {
				
				public boolean accept(File pathname) {
					String fname = pathname.getPath();
					return fname.endsWith(".bak") 
							|| fname.endsWith(".err")
							|| fname.endsWith(".log");
					
				}
			});
			for (int i = 0; i < logsBacksAndErrs.length; i++) {
				File file = logsBacksAndErrs[i];
				String fname = file.getPath();
				// For a directory input, every collected file is moved. For a single input, only
				// files whose name is the input path plus a four-character suffix are moved; for
				// /in/app.sca these are /in/app.sca.bak or /in/app.sca.err.
				if (    pathFile.isDirectory() || 
						fname.substring(0 , fname.length()-4).equals(path)) {
					file.renameTo(new File(logDir, file.getName()));
				}
			}
		} finally {
			log.close();
		}
		
		return rval;
		
	}

	File convertSCA(String filename, PrintWriter iLog) throws MigrationException {
		try {
			notConvertedBecauseNotInPCD = 0;
			duplicates = 0;
			mixed = 0;
			filesKeptAsIs = 0;
			convertedPars = 0;
			parSDAs = 0;
			String scafilename = filename.substring(0, filename.length() - 4);
			
			log = iLog;

			String tempdir = scafilename + "_SCA_tmp" + File.separator;
			String newDeployablesDir = scafilename + "_SCA_converted";
 
			//get the deployables
			File[] deployables = extractArchive(filename, "DEPLOYARCHIVES", tempdir);
			// extractArchive returns null when nothing was extracted under DEPLOYARCHIVES. In that
			// case the whole SCA is extracted instead, and an empty array is used if that also
			// yields nothing.
			if (deployables == null) {
				deployables = extractArchive(filename, null, tempdir);
				if (deployables == null) {
					deployables = new File[0];
				}
			}
			log.println("Conversion Report for " + filename + "\n");
			
			log.println("Original SCA contains " + deployables.length + " files");
			// convert them
			List contentsOfNewSCA = new LinkedList();
			for (int i = 0; i < deployables.length; i++) {
				log.flush();
				File file = deployables[i];
				
				try {
					
					// Every result file lies inside the temp directory (the converted ears, the
					// rebuilt SDA or the untouched deployable), so all of them must be packed
					// before that directory is deleted below.
					contentsOfNewSCA.addAll(convertSDA(deployables[i].getPath(), log));					
				} catch ( Exception e) {
					log.println("Archive "+file.getName()+" could not be converted. Cause: ");
					e.printStackTrace(log);
					if (e instanceof MigrationException) {
						throw (MigrationException) e;
					} else {
						throw new MigrationException("problem when converting file "+file, e);
					}
				}
			}
			
			// When two deployables yield the same file name, only the first is kept; see
			// getUniqueFileSet.
			File[] uniqueFiles = getUniqueFileSet(contentsOfNewSCA);
			
			Properties manifest = getManifest(new File(filename));
			new SCACreator().createSCA(scafilename+"_converted.sca", uniqueFiles, manifest);
			
			if(deleteDirectory(new File(tempdir))) {
				deleteDirectory(new File(tempdir)); // to erase redundat directory in some cases
			}

			log.println("Conversion of SCA "+filename+" complete.");
			log.println(deployables.length+" files where contained in original archive.");
			log.println(parSDAs+" Files contained pars and where converted to "+convertedPars+" ear files");
			log.println(mixed+" Files contained pars in 'mixed scenario' which where converted inside the original file");
			log.println(filesKeptAsIs+" files where taken as-is");
			log.println(duplicates+" files where discarded as duplicate");
			log.println(notConvertedBecauseNotInPCD+" files where discarded because they are not in the PCD");
			
			log.println("The output file "+scafilename+"_converted.sca contains a total of "+uniqueFiles.length+" files:");
			for (int i = 0; i < uniqueFiles.length; i++) {
				log.println(uniqueFiles[i].getName());
			}
			
			if(deleteDirectory(new File(tempdir))) {
				deleteDirectory(new File(tempdir)); // to erase redundat directory in some cases
			}

			// Renames the original to .bak, then moves the converted archive onto the original
			// name, so the result sits at the path the caller passed in.
			File newName = new File(filename+".bak");
			File old = new File(filename);
			old.renameTo(newName);
			newName = new File(filename); 
			old = new File(scafilename+"_converted.sca");
			old.renameTo(newName);
			return newName;
		} catch( Exception e) {
			if (log != null) {
				log.println("Conversion failed - exception:");
				e.printStackTrace(log);
			}
			e.printStackTrace();
			throw new MigrationException("failed to migrate SCA "+filename, e);
		}
	}
	
	/**
	 * Only .sda and .ear files that contain a .par entry are changed; anything else is returned
	 * unchanged as a one-element list. With pars, the manifest's softwaretype decides the path.
	 * FS, in any case, turns the archive into one .ear per embedded par and renames the original
	 * to .bak. Any other type has its pars converted to wars inside the archive, which keeps its
	 * path. The manifest is expected to declare softwaretype.
	 */
	List convertSDA(String filename, PrintWriter iLog) throws ZipException, MigrationException, IOException {
		log = iLog;
		
		
		
		File file = new File(filename);
		if (sdaContainsPar(file)) {
			Properties manifest = getManifest(file);
 			String type = manifest.getProperty("softwaretype").trim();
 			if ("FS".equalsIgnoreCase(type)) {
 				List result = migrateFSSDA(file.getPath());
				if (log != null) {
					// Each produced .ear is counted in convertedPars, and the archive itself in
					// parSDAs, only when a log is present.
					log.write("Archive "+file.getName()+" is FS type and was converted to files ");
					Iterator it = result.iterator();
					while (it.hasNext()) {
						File thisresult = (File) it.next();
						convertedPars++;
						log.write(thisresult.getName());
						if (it.hasNext()) log.write(", ");
					}
					log.println(".");
					parSDAs++;
				}
				File newName = new File(filename+".bak");
				File old = new File(filename);
				old.renameTo(newName);
 				return result;
 			} else {
 				if (log != null) {
					log.println("Archive "+file.getName()+"J2EE type. Pars where converted inside it.");
					mixed++;
 				}
				List rval = new LinkedList();
				rval.add(convertMixedScenario(file));
				return rval;
 			}
		} else {
			if (log != null) {
				log.println("File "+file.getName()+" was kept as-is");
				filesKeptAsIs++;
			}
			List rval = new LinkedList();
			rval.add(file);
			return rval;
		}
	}
	
	/**
	 * Converts one par into an .ear in the same directory and renames the par at parPath to .bak.
	 * With a replacement directory, the par is converted only if a replacement with the same
	 * application name exists. In that case the original is deleted, the replacement is copied
	 * into its directory and its name is marked used. Without such a replacement nothing is
	 * converted and null is returned. Without a replacement directory the file is converted as it
	 * is.
	 */
	File convertPar(String parPath, PrintWriter iLog) throws IOException, MigrationException {
		log = iLog;
		File rval = null;
		File parFile = null;
		if (replaceParFiles != null) {
			File replacementpar = (File) replaceParFiles.get(getApplicationName(parPath));
			if (replacementpar == null) {
				parFile = null;
			} else {
				parFile = new File(parPath);
				if (!parFile.delete()) {
					throw new MigrationException("could not delete file: "+parPath+" SDA ");
				}
				copyFile(replacementpar.getPath(), parFile.getParent(), false);	
				uniquepars.remove(getApplicationName(parPath));
			}
			
		} else {
			parFile = new File(parPath);
		}
		if (parFile != null ) {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(parFile));
			String workdir = parFile.getParent();
			rval = migrateParToEar(zis, parFile.getName(), workdir, parFile);
			zis.close();
		}
		
		// Runs even when nothing was converted, so a par without a replacement is still moved
		// aside as .bak.
		File newName = new File(parPath+".bak");
		File old = new File(parPath);
		old.renameTo(newName);
		
		return rval;
	}

	/**
	 * True when an .sda or .ear has any entry whose extension is exactly .par. Other file names
	 * give false without being opened.
	 */
	static boolean sdaContainsPar(File sdaFile) throws ZipException, IOException {
		
		
		return sdaContainsFileType(sdaFile, parset);
		
	}
	
	/**
	 * Works like sdaContainsFileType, but an .sca is first unpacked into <stem>_SCA_tmp
	 * (DEPLOYARCHIVES first, the whole archive as fallback) and each deployable is checked. The
	 * temp directory is deleted on both the match and the no-match return. Other files are checked
	 * directly.
	 */
	static boolean archiveContainsFileType(File archive, Set fileTypes) throws IOException {
		if (endsWithIgnoreCase(archive.getName(),".sca")) {
			Set pars = new HashSet();
			
			String filename = archive.getPath();
			String scafilename = filename.substring(0, filename.length() - 4);

			String tempdir = scafilename + "_SCA_tmp" + File.separator;
			File[] contents = extractArchive(archive.getPath(), "DEPLOYARCHIVES", tempdir);
			if (contents == null) {
				contents = extractArchive(archive.getPath(), null, tempdir);
				if (contents == null) {
					contents = new File[0];
				}
			}
			
			for (int i = 0; i < contents.length; i++) {
				File file = contents[i];
				if (sdaContainsFileType(file, fileTypes)) {
					deleteDirectory(new File(tempdir));
					return true;
				}
			}
			deleteDirectory(new File(tempdir));
			return false;
		} else {		
			return sdaContainsFileType(archive, fileTypes);
		}
	}
		
	/**
	 * Looks among the entry names of an .sda or .ear for one whose suffix, taken from the last dot
	 * in the whole name, is in fileTypes. The lookup is case-sensitive: with parset, app/x.par
	 * matches but app/x.PAR does not. Entries without a dot are skipped, and the zip is closed
	 * before each return.
	 */
	private static boolean sdaContainsFileType(File sdaFile, Set fileTypes) throws IOException {
		
		if (!(endsWithIgnoreCase(sdaFile.getName(), ".sda") || endsWithIgnoreCase(sdaFile.getName(), ".ear"))) {
			return false;
		} else {
			ZipFile sda = new ZipFile(sdaFile);
			Enumeration entries = sda.entries();
			while (entries.hasMoreElements()) {
				ZipEntry element = (ZipEntry) entries.nextElement();
				if ( element.getName().indexOf(".")<0) {
					continue;
				}
				String fileType = element.getName().substring(element.getName().lastIndexOf("."));
				if (fileTypes.contains(fileType)) {
					sda.close();
					return true;
				}
			}
			sda.close();
			return false;
		}
	}
	
	/**
	 * Returns the par names found, each being the entry path with its last four characters removed
	 * (entry lib/foo.par gives lib/foo). For an .sca, every extracted deployable is scanned; other
	 * files are scanned directly, and only .sda and .ear names contribute. I/O failures become
	 * MigrationException.
	 */
	static Set containedParsInArchive(File archive) throws MigrationException {
		if (endsWithIgnoreCase(archive.getName(),".sca")) {
			Set pars = new HashSet();
			
			String filename = archive.getPath();
			String scafilename = filename.substring(0, filename.length() - 4);

			String tempdir = scafilename + "_SCA_tmp" + File.separator;
			try{ 
				File[] contents = extractArchive(archive.getPath(), "DEPLOYARCHIVES", tempdir);
				if (contents == null) {
					contents = extractArchive(archive.getPath(), null, tempdir);
				}
				for (int i = 0; i < contents.length; i++) {
					File file = contents[i];
					pars.addAll(containedParsInSDA(file));
				}
				return pars;
			} catch (IOException e) {
				throw new MigrationException("problem occured while listing pars in archive "+archive.getPath());
			}
		} else {
			try {
				return containedParsInSDA(archive);
			} catch (ZipException e) {
				throw new MigrationException("problem occured while listing pars in archive "+archive.getPath(), e);
			} catch (IOException e) {
				throw new MigrationException("problem occured while listing pars in archive "+archive.getPath(), e);
			} 	
		}
		
	}
	/**
	 * Converts the pars inside a non-FS SDA and rebuilds it at the same path. The archive is
	 * extracted to <stem>_SDA_tmp, and both META-INF/application.xml and
	 * META-INF/application-j2ee-engine.xml are read as text. Every .par at the top of the temp
	 * directory is replaced by a war with the same base name. Its module entry is cut from the
	 * engine descriptor, its config files are added as additional modules, and a web module is
	 * appended to application.xml. The rewritten descriptors, a fresh sda-dd.xml and the original
	 * manifest go into a new SDA under the original name; the original is kept as .bak.
	 */
	private File convertMixedScenario(File sdaFile)
			throws ZipException, IOException,
			MigrationException {
		File rval = null;
		String tempdir = sdaFile.getPath().substring(0, sdaFile.getPath().length() - 4)+ "_SDA_tmp" + File.separator;
 		// appName is the SDA file name without its extension. With a replacement directory, only a
 		// par with this same application name is rebuilt from its replacement.
 		String appName = sdaFile.getName().substring(0, sdaFile.getName().length() - 4);
		extractArchive(sdaFile.getPath(), null, tempdir);
		Properties originalManifest = getManifest(sdaFile);
		File applicationJ2EEdescriptorFile = new File(tempdir+"META-INF"+File.separator+"application-j2ee-engine.xml");
		// Both descriptors must exist in the extracted tree. They are edited as plain strings,
		// with each line ended again by a newline.
		BufferedReader applicationJ2EEdescriptorReader = new BufferedReader(new FileReader(applicationJ2EEdescriptorFile));
		String  applicationJ2EEdescriptor = "";
		String line = applicationJ2EEdescriptorReader.readLine();
		while (line != null) {
			line = line + "\n";
			applicationJ2EEdescriptor += line;
			line = applicationJ2EEdescriptorReader.readLine();
		}
		applicationJ2EEdescriptorReader.close();
		
		File applicationDescriptorFile = new File(tempdir+"META-INF"+File.separator+"application.xml");
		BufferedReader applicationDescriptorReader = new BufferedReader(new FileReader(applicationDescriptorFile));
		String applicationDescriptor = "";
		line = applicationDescriptorReader.readLine();
		while (line != null) {
			line = line + "\n";
			applicationDescriptor += line;
			line = applicationDescriptorReader.readLine();
		}
		applicationDescriptorReader.close();
		
		List pars = new LinkedList();
		File tempDirFile = new File(tempdir);
		// Only .par files directly in the temp directory are handled; pars in subdirectories stay
		// untouched.
		File[] pars2 = tempDirFile.listFiles(new FilenameFilter() {
			
			public boolean accept(File dir, String name) {
				return endsWithIgnoreCase(name, ".par");
			}
		});
		for (int i = 0; i < pars2.length; i++) {
			// The par's module is cut out before any replacement check, so even a par that ends up
			// deleted loses its entry in the engine descriptor.
			applicationJ2EEdescriptor = removeDescriptorEntry(pars2[i].getName(), applicationJ2EEdescriptor);
			// With a replacement directory, a par that has no replacement is deleted and counted
			// as not converted. A par that has one is deleted too, and is rebuilt from the
			// replacement only when its application name equals appName; otherwise it is simply
			// dropped. Without a replacement directory the extracted par is converted as found.
			if (replaceParFiles != null) {
				File replacementpar = (File) replaceParFiles.get(getApplicationName(pars2[i].getName()));
				if (replacementpar == null) {
					if (log != null) {
						notConvertedBecauseNotInPCD++;
						log.println("par "+getApplicationName(pars2[i].getName())+" is not in pars from PCD not will not be converted.");
					}
					if (!pars2[i].delete()) {
						throw new MigrationException("could not delete file: "+pars2[i].getPath()+" SDA "+ sdaFile.getName()+" could not be converted");
					}
					continue;
				}
				if (!pars2[i].delete()) {
					throw new MigrationException("could not delete file: "+pars2[i].getPath()+" SDA "+ sdaFile.getName()+" could not be converted");
				}
				if (!getApplicationName(pars2[i].getName()).equals(appName)) continue;
				copyFile(replacementpar.getPath(), pars2[i].getParent() , false);
				uniquepars.remove(getApplicationName(pars2[i].getName()));
			}
			ZipInputStream zs = new ZipInputStream(new FileInputStream(pars2[i]));
			ByteArrayOutputStream warBytes = migrateParToWar(zs, pars2[i].getName(), pars2[i]);
			zs.close();
			
			// The war is written beside the par under the same base name (tempdir/foo.par gives
			// tempdir/foo.war). That is the name the web module added below refers to.
			writeArchiveToFile(warBytes, pars2[i].getPath().substring(0, pars2[i].getPath().length() - 4), "war");

			// Config files are taken from the par itself and written into the temp directory root
			// under their last path segment.
			List configFiles = extractConfigFiles(pars2[i]);
			if (configFiles != null && configFiles.size() > 0) {
				applicationJ2EEdescriptor = injectAdditionalModuleEntries(configFiles, applicationJ2EEdescriptor);
			}
			applicationDescriptor = injectDescriptorEntry(applicationDescriptor, pars2[i].getName().substring(0, pars2[i].getName().length() - 4));
			if (!pars2[i].delete()) {
				throw new MigrationException("could not delete file: "+pars2[i].getPath()+" SDA "+ sdaFile.getName()+" could not be converted");
			}
		}
		
		// The descriptors are written back only after every par is processed, since each pass of
		// the loop edits the in-memory strings.
		FileWriter applicationDescriptorWriter = new FileWriter(applicationDescriptorFile);
		applicationDescriptorWriter.write(applicationDescriptor);
		applicationDescriptorWriter.close();
		
		
		
		FileWriter  applicationJ2EEDescriptorWriter = new FileWriter(applicationJ2EEdescriptorFile);
		applicationJ2EEDescriptorWriter.write(applicationJ2EEdescriptor);
		applicationJ2EEDescriptorWriter.close();
		
		// sda-dd.xml is regenerated from appName and overwrites any extracted copy.
		ByteArrayOutputStream bytes = DescriptorBuilder.createSdaDD(appName);
		BufferedWriter out = new BufferedWriter(new FileWriter(tempdir+"META-INF" + File.separatorChar + "sda-dd.xml"));
		out.write(bytes.toString());
		out.close();

		// createSDA packs the temp directory under the original file name. The original is then
		// moved to .bak, the new archive is renamed onto the original path, and that original path
		// is returned.
		rval = SDUCreation.createSDA(tempdir, sdaFile.getName(), originalManifest);
		File newName = new File(sdaFile.getPath()+".bak");
		sdaFile.renameTo(newName);
		rval.renameTo(sdaFile);
		deleteDirectory(tempDirFile);
		
		return sdaFile;
	}
	

	/**
	 * Names other than .sda or .ear give an empty set without the file being opened. The .par
	 * match is case-insensitive here, unlike in sdaContainsFileType.
	 */
	private static Set containedParsInSDA(File sdaFile) throws ZipException, IOException{
		
		if (!(endsWithIgnoreCase(sdaFile.getName(), ".sda") || endsWithIgnoreCase(sdaFile.getName(), ".ear")))
			return new HashSet();
		
		ZipFile sda = new ZipFile(sdaFile);
			Enumeration entries = sda.entries();
			Set rval = new HashSet();
			while (entries.hasMoreElements()) {
				ZipEntry element = (ZipEntry) entries.nextElement();
				if (!endsWithIgnoreCase(element.getName(), ".par")) { 
					continue;
				}
				rval.add(element.getName().substring(0, element.getName().length()-4));
			}
		sda.close();
		return rval;
	}
		
	/**
	 * Reads the archive's manifest entry in META-INF line by line and keeps only the seven listed
	 * keys. A trimmed line matches a key when it starts with the key followed directly by a colon.
	 * The value is trimmed and one leading double quote removed, plus a trailing one if present,
	 * so keyname: "myapp" gives myapp. Each key is taken at its first match and then dropped from
	 * the search, and reading stops once all are found. Keys missing from the manifest are missing
	 * from the result.
	 */
	private static Properties getManifest(File sdaFile) throws ZipException, IOException {
		List propertiesToFind = new LinkedList();
		propertiesToFind.add("keyname");
		propertiesToFind.add("keyvendor");
		propertiesToFind.add("keylocation");
		propertiesToFind.add("softwaretype");
		propertiesToFind.add("pr_release");
		propertiesToFind.add("pr_servicelevel");
		propertiesToFind.add("pr_patchlevel");
		Properties rval = new Properties();
		ZipFile sda = new ZipFile(sdaFile);
		try {
		InputStream inStream = sda.getInputStream(sda.getEntry("META-INF/SAP_MANIFEST.MF"));
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
		String line = reader.readLine();
		while (line!=null && !propertiesToFind.isEmpty()) {
			line = line.trim();
			Iterator i = propertiesToFind.iterator();
			while (i.hasNext()) {
				String propName = (String) i.next();
				if (line.startsWith(propName) && line.startsWith(propName+":")) {
					String value = line.substring(propName.length()+1).trim();
					if (value.startsWith("\"")) {
						value = value.substring(1);
						if (value.endsWith("\"")) {
							value = value.substring(0, value.length() -1);
						}
					}
					rval.put(propName, value);
					propertiesToFind.remove(propName);
					break;
				}
			}
			
			line = reader.readLine();
		}
		reader.close();
		return rval;
		} finally {
			sda.close();
		}
	}

	/**
	 * Extracts every non-directory entry, or only those whose names start with directoryToExtract,
	 * into tempLocation. It returns the listing of tempLocation or of its directoryToExtract
	 * subfolder. File.listFiles gives null for a folder that does not exist, so a null result
	 * means nothing was extracted under that prefix; callers use this to fall back to a full
	 * extraction.
	 */
	private static File[] extractArchive(String filename, String directoryToExtract, String tempLocation) throws IOException {
		
		//create directory to extract to
		if (! tempLocation.endsWith(File.separator)) {
			tempLocation = tempLocation + File.separator;
		}
		File extractionDir = new File(tempLocation);
		// mkdir creates only the last directory level. A failure, for example because the
		// directory already exists, is logged and extraction continues.
		boolean succeed = extractionDir.mkdir();
		if (!succeed && log != null) {
			log.println("directory couldn't created: "+extractionDir.getName());
		}
		
		ZipFile sca = null;
		InputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			sca = new ZipFile(filename);
			Enumeration entries = sca.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (!entry.isDirectory() && (directoryToExtract==null || entry.getName().startsWith(directoryToExtract))) {
					inStream = sca.getInputStream(entry);
					File targetFile = new File(extractionDir.getPath()+File.separator+entry.getName());
					// Rejects entry names such as ../x that would resolve outside the extraction
					// directory.
					if (!isInsideDirectory(extractionDir, targetFile)) {
						throw new IOException("archive entry "+entry.getName()+" resolves outside of "+extractionDir.getPath());
					}
					new File(targetFile.getParent()+File.separator).mkdirs();
					outStream = new FileOutputStream(targetFile);
					byte[] bytes = new byte[8192];
					while (inStream.available() != 0) {
						int sizeread = inStream.read(bytes, 0, 8192);
						if (sizeread != -1) {
							outStream.write(bytes, 0, sizeread);
						}
					}
					inStream.close();
					outStream.close();
				}
			}
		} finally {
			if (sca != null) {
				sca.close();
			}
			if (inStream != null) {
				inStream.close();
			}
			if (outStream != null) {
				outStream.close();
			}
			
		}
		if (directoryToExtract == null) {
			return new File(extractionDir.getPath()).listFiles();
		} else {
			return new File(extractionDir.getPath()+File.separator + directoryToExtract).listFiles();
		}
	
	}

	/**
	 * Builds the war in memory from a par stream. Each entry is copied through ArchiveMigration to
	 * the location that getNewLocation gives it, except .jar entries recorded with size 0. If no
	 * entry ends in portalapp.xml, one is generated from the par file on disk and written as
	 * WEB-INF/portalapp.xml. If none ends in web.xml, a default WEB-INF/web.xml for the
	 * application name is added. A WEB-INF/guid.txt entry is always added, and the par stream is
	 * closed on return.
	 */
	private ByteArrayOutputStream migrateParToWar(ZipInputStream par
												, String parName
												, File parFile) throws IOException, MigrationException  {
		
		ZipOutputStream warFile = null;
		try {
			String appName = parName.substring(0, parName.length()-4);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			warFile = new ZipOutputStream(bytes);
			ArchiveMigration archiveMigration = ArchiveMigration.getInstance();
			boolean portalDescriptorFound = false;
			boolean webxmlFound = false;
			
			for (ZipEntry entry = par.getNextEntry(); entry != null; entry = par.getNextEntry()) {
				if (endsWithIgnoreCase(entry.getName(), "portalapp.xml")) {
					portalDescriptorFound = true;
				}
				if (endsWithIgnoreCase(entry.getName(), "web.xml")) {
					webxmlFound = true;
				}
				//ignore empty jar entries
				if (!(endsWithIgnoreCase(entry.getName(), ".jar") && entry.getSize() == 0)) {
					String destination = archiveMigration.getNewLocation(entry.getName(), parName);
					archiveMigration.migrateFile(par, warFile, destination, true);
				}
			}
			
			//add portalapp descriptor
			if (!portalDescriptorFound) {
				ByteArrayOutputStream file = new ByteArrayOutputStream();
				EP5DescriptorMigrator.generateEP60DescriptorFomEP50Archive(parFile, file);
				ZipEntry archiveEntry = new ZipEntry("WEB-INF/portalapp.xml") ;
				warFile.putNextEntry(archiveEntry);
				InputStream portalapp = new ByteArrayInputStream(file.toByteArray());
				PortalappMigrator.migratePortalappXml(portalapp, warFile);
			}

			//add web.xml descriptor
			if (!webxmlFound) {
				ByteArrayOutputStream file = DescriptorBuilder.createWebXml(appName);
				ZipEntry archiveEntry = new ZipEntry("WEB-INF/web.xml") ;
				warFile.putNextEntry(archiveEntry);
				warFile.write(file.toByteArray());
			}

			//add entry with guid
			String guid = new Date(System.currentTimeMillis()).toString() + " - " + ParConvertor.random.nextLong();
			// The entry's text combines the current date with a random long from the shared
			// generator.
			ZipEntry archiveEntry = new ZipEntry("WEB-INF/guid.txt");
			warFile.putNextEntry(archiveEntry);
			warFile.write(guid.getBytes());

			
			// Closing the zip writes its central directory, so the returned bytes form a complete
			// archive.
			warFile.close();
			return bytes;
		} finally {
		par.close();
		if (warFile != null) {
			warFile.close();
		}
		}
	}

	/**
	 * Parses WEB-INF/portalapp.xml from the written war with a SAX parser; the handler's getters
	 * supply the vendor, startup and fail-over settings that migrateParToEar reads. External
	 * general and parameter entities are turned off before parsing. On any failure, including a
	 * missing entry, the failure is logged and the handler is returned as it stands, holding
	 * whatever it had collected when parsing stopped.
	 */
	private PortalappXMLParser getPortalappProperties(String warPath) throws IOException {
		
		PortalappXMLParser handler = new PortalappXMLParser();
		ZipFile warFile = null;
		try {
			warFile = new ZipFile(warPath);
			InputStream inputStream = warFile.getInputStream(warFile.getEntry("WEB-INF/portalapp.xml"));
			SAXParserFactory   factory = SAXParserFactory.newInstance();
			// no external entities from archive content
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse( inputStream, handler );
			return handler;
		} catch  (Exception e) {
			Properties prop = new Properties();
			prop.setProperty("Vendor", DEF_VENDOR);
			
			prop.setProperty("startup", "false");
			prop.setProperty("fail-over-enable","disable");
			if (log != null) {
				log.println("exception while parsing portalapp.xml in file "+warPath+" default values where set.");
				if (log != null) {e.printStackTrace(log);}
			} else {
				e.printStackTrace();
			}
			return handler;
		} finally {
	
			if (warFile != null) warFile.close();
		}
	}

	/**
	 * Opens the SDA as a stream and converts it with results written to the SDA's own directory;
	 * the stream is closed on every return.
	 */
	private List migrateFSSDA(String sdaPath) throws MigrationException, IOException {
		File sdaFile = new File(sdaPath);
		ZipInputStream zis = new ZipInputStream(new FileInputStream(sdaFile));
		try {
			return  migrateFSSDA(zis, sdaFile.getName(),  new File(sdaPath).getParent()+File.separator);
		} finally {
			zis.close();
		}
		
	}

	/**
	 * Rewrites an FS SDA. Every entry is copied into an in-memory archive while its bytes are also
	 * kept. Each .par entry is converted to an .ear in fullPath. With a replacement directory, the
	 * replacement par with the same application name is used, and a par with no replacement is
	 * skipped and counted. Without one, the embedded bytes are used. Only when no entry is a .par
	 * is the in-memory copy written back as <stem>.sda in fullPath. Returns the .ear files in
	 * entry order.
	 */
	private List migrateFSSDA(ZipInputStream sda, 
                                  String name, 
                                  String fullPath) 
										throws MigrationException, IOException {
		ZipOutputStream sdaFile  = null;
		ZipInputStream parStream = null;
		try {
			// The stem drops any directory part and the last four characters, so
			// DEPLOYARCHIVES/app.sda gives app.
			int location = name.lastIndexOf("/");
			String scafilename = name.substring(location+1, name.length()-4);
			String workdir = fullPath;
			boolean containPar = false;
			ByteArrayOutputStream fullSdaStream = new ByteArrayOutputStream();
			sdaFile = new ZipOutputStream(fullSdaStream);
			ZipEntry entry = sda.getNextEntry();
			List results = new LinkedList(); 
			while (entry != null){
				ByteArrayOutputStream entryStream = new ByteArrayOutputStream();			
	           		// A compressed size of -1 lets ZipOutputStream compute it again, since the
	           		// recompressed data need not match the size stored in the source entry.
	           		entry.setCompressedSize(-1);
	           		sdaFile.putNextEntry(entry);
	           		while (sda.available() != 0) {
	           			byte[] bytes = new byte[2000];
	           			int sizeread = sda.read(bytes,0, 2000);
	           			if (sizeread!=-1) {
	           				entryStream.write(bytes, 0, sizeread);
	           				sdaFile.write(bytes,0, sizeread);
	           			}
	           		}
	           		
					if (endsWithIgnoreCase(entry.getName(), ".par")) {
						parStream = null;
						containPar = true;
						String appname = getApplicationName(entry.getName());
						File replacementPar = null;
						if (replaceParFiles != null) {
							replacementPar = (File) replaceParFiles.get(appname);
							if (replacementPar != null) {
								uniquepars.remove(appname);
								parStream = new ZipInputStream(new FileInputStream(replacementPar));
							} else {
								notConvertedBecauseNotInPCD++;
								if (log != null) {
									log.println("par "+appname+" is not in pars from PCD not will not be converted.");
								}
							}
						} else {
							parStream = new ZipInputStream(new ByteArrayInputStream(entryStream.toByteArray()));
							// An EP5 descriptor is read from a par file, so the embedded par is also written to one.
							replacementPar = File.createTempFile("par", ".par");
							// The temporary copy is removed when the JVM exits, not right after
							// conversion.
							replacementPar.deleteOnExit();
							FileOutputStream parCopy = new FileOutputStream(replacementPar);
							entryStream.writeTo(parCopy);
							parCopy.close();
						}
						// parStream stays null for a par without a replacement, so that entry
						// yields no .ear.
						if (parStream != null) {
							results.add(migrateParToEar(parStream, entry.getName(), workdir, replacementPar));
							parStream.close();
						}
					}
	           
	               entry = sda.getNextEntry();
	           }
	           // The in-memory archive is finished before its bytes are used below.
	           sdaFile.close();              
	           if (!containPar) {
	           	writeArchiveToFile(fullSdaStream, workdir+scafilename, "sda");
	           }
	           return results;
		   } finally {
			   if (sdaFile != null) {
			   	sdaFile.close();
			   } 
			   if (sda != null) {
					sda.close();
				}
			   if (parStream != null) {
			   	parStream.close();
			   }
		   }
	}
	
	private File migrateParToEar(ZipInputStream par, 
								 String parName,
								 String workingdir,
								 File parFile) throws IOException, MigrationException {
		return migrateParToEar(par, parName, workingdir,null, parFile);    
	}
	                        
	/**
	 * Converts one par into <workingdir>/<app>.ear, where app is parName without its
	 * four-character extension. The work happens in a fresh <workingdir>/<app>/ folder. The war is
	 * built and written there, and its config files are extracted beside it. META-INF gets
	 * application.xml, application-j2ee-engine.xml and sda-dd.xml, and SDUCreation packs the
	 * folder as <app>.ear. The ear then moves up to workingdir and the folder is deleted. A null
	 * manifest is replaced by one holding the vendor from portalapp.xml, a fixed key location and
	 * the application name.
	 */
	private File migrateParToEar(ZipInputStream par, String parName, String workingdir, Properties manifest, File parFile) throws IOException, MigrationException {
		BufferedWriter out = null;
		try {
			String appName = parName.substring(0, parName.length() - 4);
			String thisParWorkdir = workingdir+File.separatorChar+appName+File.separatorChar;
			String currentDir = workingdir;
			if (log != null) {
				log.println("Start converting the file ["+parName+"]...");
			}
			long startTimestamp = System.currentTimeMillis();	
			File file = new File(thisParWorkdir);
			// The work folder must resolve inside workingdir, since an application name containing
			// .. could point elsewhere. An existing folder of that name is wiped first, so stale
			// files do not enter the ear.
			if (!isInsideDirectory(new File(workingdir+File.separatorChar), file)) {
				throw new MigrationException("Migration aborted: working directory "+file.getPath()+" is outside of "+workingdir);
			}
			if (file.exists()) deleteDirectory(file);
			boolean succeed = file.mkdir();
			if (!succeed) {
				throw new MigrationException("Migration aborted: could not create working directory"+file.getPath()+" for coverting "+ parName);
			};
			ByteArrayOutputStream warBytes = migrateParToWar(par, parName, parFile);
			File warFile = writeArchiveToFile(warBytes, thisParWorkdir+appName, "war"); 
		
			// extract config packages
			List configFiles = extractConfigFiles(warFile);
		
			file = new File(thisParWorkdir+"META-INF");
			if (!file.exists()) {
				succeed = file.mkdir();
				if (!succeed) {
					if (log != null) {
						log.println("directory couldn't created: "+file.getName()+" for par "+parName);
					}
				}
			}
		
			ByteArrayOutputStream bytes = DescriptorBuilder.createApllicationXml(appName);
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(thisParWorkdir+"META-INF"+File.separatorChar+"application.xml"), "UTF-8"));
			out.write(bytes.toString("UTF-8"));
			out.close();
			
			// The properties are read back from the war just written, so a generated portalapp.xml
			// is honoured as well.
			PortalappXMLParser parser =  getPortalappProperties(thisParWorkdir+appName+".war");
			
			if (manifest == null) {
				manifest = new Properties();
				manifest.setProperty("keyvendor",parser.getVendor());
				manifest.setProperty("keylocation",  "SAP AG");
				manifest.setProperty("keyname", appName);
			}
			boolean startUpMode = parser.getStartUpMode();
			boolean failOverEnable = parser.getFailOverEnableMode();
			bytes = DescriptorBuilder.createApplicationJ2eeEngineXml(appName, manifest.getProperty("keyvendor"),startUpMode, failOverEnable, configFiles);
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(thisParWorkdir+"META-INF"+File.separatorChar+"application-j2ee-engine.xml"), "UTF-8"));
			out.write(bytes.toString("UTF-8"));
			out.close();
		
			bytes = DescriptorBuilder.createSdaDD(appName);
			out = new BufferedWriter(new FileWriter(thisParWorkdir+"META-INF"+File.separatorChar+"sda-dd.xml"));
			out.write(bytes.toString());
			out.close();
			// The par stream is closed before packing; the finally block closes it again.
			par.close();
			
			SDUCreation.createSDA(thisParWorkdir, appName+".ear", manifest);
			// Failures to remove META-INF or the war here are only logged, not thrown.
			succeed = deleteDirectory(new File(thisParWorkdir+"META-INF"+File.separatorChar));
			if (!succeed) {
				if (log != null) {
					log.println("couldn't delete directory "+thisParWorkdir+"META-INF"+File.separatorChar+" for par "+parName);
				}
			}
			succeed = new File(thisParWorkdir+appName+".war").delete();
			if (!succeed) {
				if (log != null) {
					log.println("couldn't delete file "+thisParWorkdir+appName+".war for par "+parName);
				}
			}
			// Moves the ear into workingdir by copying it and deleting the original; the work
			// folder is deleted afterwards.
			copyFile(thisParWorkdir+appName+".ear",currentDir, true);
			deleteDirectory(new File(thisParWorkdir));
			
			if (log != null) {
				log.println("Finish converting the file ["+parName+"]");
			}
			// The separator is added only to build the returned path; copyFile adds its own.
			if (!currentDir.endsWith("" + File.separatorChar)) {
				currentDir += File.separatorChar;
			}
			return new File(currentDir+appName+".ear");
		} finally {
			if (out != null) out.close();
			if (par != null) par.close();
		}
	}

	/**
	 * Writes every entry ending in .configarchive or .cfg, in any case, into the archive's own
	 * directory under its last path segment. So a/x.cfg and b/x.cfg both land as x.cfg, and the
	 * later one overwrites the earlier. Returns the written files in entry order, possibly none;
	 * callers add them as additional modules.
	 */
	private static List extractConfigFiles(File warFile) throws IOException {
		List rval = new LinkedList();
		FileOutputStream outStream = null;
		ZipInputStream zipIn = null;
		try {
 			String targetDir = warFile.getParent()+File.separator;
			zipIn = new ZipInputStream(new FileInputStream(warFile));
			ZipEntry entry = zipIn.getNextEntry();
			while (entry != null) {
				if (endsWithIgnoreCase(entry.getName(), ".configarchive") || endsWithIgnoreCase(entry.getName(), ".cfg")) {
					String atomicname = entry.getName().substring(entry.getName().lastIndexOf("/")+1);
					File targetFile = new File(targetDir+atomicname);
					if (!isInsideDirectory(new File(targetDir), targetFile)) {
						throw new IOException("archive entry "+entry.getName()+" resolves outside of "+targetDir);
					}
					new File(targetDir).mkdirs();
					outStream = new FileOutputStream(targetFile);
					while (zipIn.available() != 0) {
						byte[] bytes = new byte[8192];
						int sizeread = zipIn.read(bytes, 0, 8192);
						if (sizeread != -1) {
							outStream.write(bytes, 0, sizeread);
						}
					}
					outStream.close();
					rval.add(targetFile);
				}
				entry = zipIn.getNextEntry();
			}
			zipIn.close();
		
		} finally {
			if (outStream != null) {
				outStream.close();
			}
			if (zipIn != null) zipIn.close();
		}
		
		return rval;
	
	}
	
	/**
	 * Reads the in-memory archive again and writes each entry, under its own name, through
	 * ArchiveMigration.migrateFile to archiveFilename.filePostfix. For example ("/w/app", "war")
	 * gives /w/app.war, which is returned. The zip, buffered and file streams are closed in the
	 * finally block.
	 */
	private static File writeArchiveToFile(ByteArrayOutputStream archiveBytes
										, String archiveFilename
										, String filePostfix) throws IOException, IOException {
		FileOutputStream out = null;
	   	ZipInputStream inputArchive = null;
	   	ZipOutputStream archiveFile = null;
	   try {	
		   	ByteArrayInputStream archive = new ByteArrayInputStream(archiveBytes.toByteArray());
		   	inputArchive = new ZipInputStream(archive);
		   	out = new FileOutputStream(archiveFilename+"."+filePostfix);
		   	archiveFile = new ZipOutputStream(new BufferedOutputStream(out));
		   	ArchiveMigration archiveMigration = ArchiveMigration.getInstance();
		   	for (ZipEntry entry = inputArchive.getNextEntry(); entry != null; entry = inputArchive.getNextEntry()) {
		   		archiveMigration.migrateFile(inputArchive, 
                                             archiveFile, 
                                             entry.getName(), 
                                             false);
		   	}
		   	return new File((archiveFilename+"."+filePostfix));
	   	} finally {
		   	if (archiveFile != null) archiveFile.close();
		   	if (out != null) out.close();
		   	if (inputArchive != null) inputArchive.close();
	   	}
	}
 

 	/**
 	 * Deletes a file, or a directory tree depth-first, and returns whether the top-level delete
 	 * succeeded; a path that does not exist returns false. Failed deletions of children are not
 	 * reported, but they make the final delete of a non-empty directory fail.
 	 */
 	public static boolean deleteDirectory(File dir) {
		  if (dir.exists()) {
			 if (dir.isDirectory()) {
				 File[] files = dir.listFiles();
				 for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				 }
			 }
		  } else {
			 return false;
		  }
		  return(dir.delete());
	  }

 
	/**
	 * Copies source into targetDir. A directory is recreated under its own name and its children
	 * are copied into it recursively; a file is copied under its own name. Returns the new
	 * top-level file or directory.
	 */
	public static File copyRecursively(File source, File targetDir) throws IOException, MigrationException {
		if (source.isDirectory()) {
			File[] children = source.listFiles();
			File newTarget = new File(targetDir, source.getName());
			newTarget.mkdirs();
			for (int i = 0; i < children.length; i++) {
				File file = children[i];
				copyRecursively(file, newTarget);
			}
			return newTarget;
		} else {
			return copyFile(source.getPath(), targetDir.getPath(), false);
		}
	}
	
	/**
	 * Copies filePath into destDir under the same file name, creating destDir as needed. When
	 * removeOriginal is set, the source is deleted afterwards, which makes this a move. Any
	 * failure while copying becomes a MigrationException naming both paths. Returns the target
	 * file.
	 */
	private static File copyFile(String filePath, String destDir, boolean removeOriginal) throws IOException, MigrationException
	{
		// destDir gets a trailing separator, and mkdirs creates it along with any missing parents.
		if (!destDir.endsWith(File.separator)) destDir = destDir+File.separator;
		File source_file = new File(filePath);
		File target_dir = new File(destDir);
		target_dir.mkdirs();
		
		FileInputStream in = null;
	    FileOutputStream out = null;
	    File target = null;
		try {
			
		    in = new FileInputStream(source_file);
		    target = new File(target_dir, source_file.getName());
		    out = new FileOutputStream(target);
			byte[] bytes = new byte[8192];
			while (in.available() != 0) {
				int sizeread = in.read(bytes, 0, 8192);
				if (sizeread != -1) {
					out.write(bytes, 0, sizeread);
				}
			}
			in.close();
			out.close();
			if (removeOriginal)
				source_file.delete();
		} catch (Exception e) {
			throw new MigrationException(" could not move "+filePath+" to "+destDir,e);
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	    return target;
	}

	/**
	 * Takes the part after the last separator, checking both the platform separator and '/' when
	 * they differ, and drops the last four characters whatever they are. C:\in\foo.par gives foo
	 * on Windows, DEPLOYARCHIVES/bar.par gives bar, and baz.zar gives baz. The name must have at
	 * least four characters after its directory part.
	 */
	private static String getApplicationName(String filename) {
			int firstIndex = filename.indexOf(File.separator) == -1? 0 :  filename.lastIndexOf(File.separator)+1;
			if ( !"/".equals(File.separator)) {
				int firstIndex2 = filename.indexOf("/") == -1? 0 : filename.lastIndexOf("/")+1;
				if (firstIndex2 > firstIndex) {
					firstIndex = firstIndex2;
				}
			}
			return filename.substring(firstIndex, filename.length()-4);
	}

	/**
	 * Cuts out the module element that holds the first occurrence of parName, from the last
	 * <module> before it through the first </module> after it. If parName does not occur, the
	 * descriptor is returned unchanged. If it does occur, a <module> is expected before it and a
	 * </module> after it.
	 */
	private String removeDescriptorEntry(String parName, String descriptor) {
		if (descriptor.indexOf(parName) < 0) return descriptor;
		String before = descriptor.substring(0,	descriptor.indexOf(parName));
		String newBefore = before.substring(0, before.lastIndexOf("<module>"));
		String after = descriptor.substring(descriptor.indexOf(parName));
		String newAfter = after.substring(after.indexOf("</module>")+"</module>".length());
		return newBefore+newAfter;
	}
	
	/**
	 * Inserts one <module> per config file, with the file name as entry-name and container type
	 * ConfigFwkContainer. They go directly after the first <modules-additional> opening tag, which
	 * the descriptor is expected to contain, so existing children follow the new ones.
	 */
	private String injectAdditionalModuleEntries(List additionalModules,String descriptor ) {
		String before = descriptor.substring(0, descriptor.indexOf("<modules-additional>")+"<modules-additional>".length());
		String after = descriptor.substring(descriptor.indexOf("<modules-additional>")+"<modules-additional>".length());
		
		StringBuffer sb = new StringBuffer();
		sb.append(before);
		Iterator modules = additionalModules.iterator();
		while (modules.hasNext()) {
			File element = (File) modules.next();
			sb.append("<module>");
			sb.append("<entry-name>"+element.getName()+"</entry-name>");
			sb.append("<container-type>ConfigFwkContainer</container-type>");
			sb.append("</module>");
		}
		sb.append(after);
		return sb.toString();
	}
	
	/**
	 * Appends the web module just before the last </application> and closes the element again
	 * after a newline. Any text after that closing tag is dropped, and the descriptor must contain
	 * </application>.
	 */
	private String injectDescriptorEntry(String descriptor, String moduleName) {
		String before = descriptor.substring(0, descriptor.lastIndexOf("</application>"));
		String entry = getModuleEntry(moduleName);
		return before + entry + "\n</application>";
	}
	
	/**
	 * For moduleName foo the result is <module> <web> <web-uri>foo.war
	 * </web-uri><context-root>foo</context-root> </web> </module>, so the context root equals the
	 * war's base name.
	 */
	private String getModuleEntry(String moduleName) {
		StringBuffer sb = new StringBuffer();
		sb.append("<module> <web> <web-uri>");
		sb.append(moduleName);
		sb.append(".war </web-uri>");
		sb.append("<context-root>");
		sb.append(moduleName);
		sb.append("</context-root> </web> </module>");
		return sb.toString();
	}

	/**
	 * De-duplicates by file name, not by path. The first file with a given name is kept; later
	 * ones are logged as duplicates and counted while log is non-null. The result is copied out of
	 * a HashSet, so its order does not follow the input list.
	 */
	File[] getUniqueFileSet(List files) {
		Set uniqueContent = new HashSet();
		Map unique = new HashMap();
		for (Iterator filelist = files.iterator(); filelist.hasNext();) {
			File element = (File) filelist.next();
			if (unique.get(element.getName()) == null) {
				// Any non-null value serves only to mark the name as seen.
				unique.put(element.getName(), "Yesh");
				uniqueContent.add(element);
			} else {
				if (log != null) {
					log.println("WARNING: File "+element.getName()+" is duplicate - will be discarded");
					duplicates++;
				}
			}
		}
		
		File[] uniqueFiles = new File[uniqueContent.size()];
		int index = 0;
		for (Iterator uniquefilelist = uniqueContent.iterator(); uniquefilelist.hasNext();) {
			File element = (File) uniquefilelist.next();
			uniqueFiles[index] = element;
			index++;
		}
		
		return uniqueFiles;
	}

	/**
	 * Compares canonical paths, so .. segments are resolved first. The added trailing separator
	 * keeps a sibling with a longer name from passing, so /tmp/ab is not inside /tmp/a.
	 */
	private static boolean isInsideDirectory(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Suffix test that ignores case, so APP.PAR ends with .par; an expression shorter than the
	 * suffix gives false.
	 */
	private static boolean endsWithIgnoreCase(String expression, String suffix) {
		if (expression.length() < suffix.length()) 
			return false;
		return expression.substring(expression.length() - suffix.length()).equalsIgnoreCase(suffix);
	}
	
public static void main(String[] args) {
	
}
	
}
