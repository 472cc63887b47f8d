/*
 * Defers deployment when no real deployment handler is present by copying each archive into a temp
 * directory and recording the EAR name, vendor and archive paths in a per-EAR .deploy.properties
 * file. When a handler arrives, handOverDeployment feeds every pending properties file through
 * handOverOneDeployment, which passes the archives to the handler's deployArchives. Outcomes are
 * recorded by renaming files: a .inProcess marker exists while a hand-over runs, success turns the
 * properties file and archives into .bak files, and failure turns them into .err files and writes
 * the stack trace to a .log file. The temp directory is the only state shared between storing and
 * handing over.
 */
package com.sap.portal.prt.sapj2ee.deployment;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.SimpleLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public final class FSDeploymentAccess implements IPortalDeploymentAccess {

	/**
	 * Holds the copied archives, the .deploy.properties files and the .inProcess, .bak, .err and
	 * .log files derived from them.
	 */
	private File _tempdir;

	private String[] _extensions;

	/**
	 * standard constructor
	 * 
	 * @param extensions
	 *            list of extensions
	 * @param tempdir
	 *            temp dir for delayed deployment
	 */
	public FSDeploymentAccess(final String[] extensions, final File tempdir) {
		PrintWriter log;

		// The readme is written only when it is missing. mkdirs runs first so the writer can
		// create the file in a new directory. A write failure is only logged, and construction
		// still completes.
		File logfile = new File(tempdir, "readMe.txt");
		if (!logfile.exists()) {
			tempdir.mkdirs();
			try {
				log = new PrintWriter(new FileWriter(logfile));
				log
						.println("this directory contains delayed deployment files. after a successfull installation it should be empty.");
				log.flush();
				log.close();
			} catch (IOException e) {
				logException(Severity.ERROR, e,
						"could not create file in delayed deployment directory: "
								+ logfile.getPath());
			}
		}
		_tempdir = tempdir;
		_extensions = extensions;
	}

	/**
	 * deploy one single archive
	 */
	public List deployArchive(final File aArchive, final String vendorID,
			final String EARName) throws IOException {
		return deployArchives(new File[] { aArchive }, vendorID, EARName);
	}

	/**
	 * deployment of file archives is implemented as a store operation in the
	 * temp dir
	 */
	public List deployArchives(final File[] archives, final String vendorID,
			final String EARName) throws IOException {
		try {
			// Slashes and backslashes become '~' so the EAR name yields a single file name inside
			// the temp directory, e.g. "a/b" gives "a~b.deploy.properties". Storing the same EAR
			// name again overwrites the earlier properties file.
			String atomicEarName = EARName;
			atomicEarName = atomicEarName.replace('/', '~');
			atomicEarName = atomicEarName.replace('\\', '~');
			File deployPropertiesFile = new File(_tempdir, atomicEarName
					+ ".deploy.properties");
			Properties deployProperties = new Properties();
			deployProperties.put("earName", EARName);
			deployProperties.put("vendorId", vendorID);
			List rval = new LinkedList<String>();
			for (int i = 0; i < archives.length; i++) {
				File aArchive = archives[i];
				File targetFile = new File(_tempdir, aArchive.getName());
				// One message is returned per archive, telling the caller where the archive was
				// written.
				rval.add("No handler available for transport files. Archive "
						+ aArchive.getName()
						+ " was written to temporary file "
						+ targetFile.getPath() + " for referred import.");
				FileInputStream source = new FileInputStream(aArchive);
				try {
					FileOutputStream target = new FileOutputStream(targetFile);
					try {
						// Copies in 256-byte chunks until read reports end of stream with -1; the
						// finally blocks close both streams even if a read or write fails.
						byte[] bytes = new byte[256];
						int sizeread;
						do {
							sizeread = source.read(bytes, 0, 256);
							if (sizeread != -1) {
								target.write(bytes, 0, sizeread);
							}
						} while (sizeread != -1);
						target.flush();
					} finally {
						target.close();
					}
				} finally {
					source.close();
				}
				// Keys run archive0, archive1, and so on without gaps, because
				// handOverOneDeployment stops reading at the first missing index. The canonical
				// path is stored so the archive can be found regardless of the working directory.
				deployProperties.put("archive" + i, targetFile
						.getCanonicalPath());
			}
			// The properties file is written only after every archive has been copied, so an
			// exception during copying leaves no .deploy.properties entry and nothing is handed
			// over later.
			FileOutputStream out = new FileOutputStream(deployPropertiesFile);
			try {
				deployProperties.store(out, "deploy properties for delayed deployment");
				out.flush();
			} finally {
				out.close();
			}
			return rval;
		} finally {

		}
	}

	/**
	 * return list of extensions
	 */
	public String[] getFileExtensions() {
		return _extensions;
	}

	/**
	 * hand over all collected deployments to a registered deployment access
	 * 
	 * @param access
	 *            handler to get deployments
	 */
	public void handOverDeployment(final IPortalDeploymentAccess access) throws FileNotFoundException,
			IOException {

		// Only names still ending in .deploy.properties are picked up; entries already renamed to
		// .bak or .err by an earlier hand-over are skipped.
		File[] storedDeployments = _tempdir.listFiles(new FilenameFilter() {

			public boolean accept(final File dir, final String name) {
				return name.endsWith(".deploy.properties");
			}
		});
		// Each file is handled on its own, and handOverOneDeployment catches its own failures, so
		// one bad deployment does not stop the rest.
		for (int i = 0; i < storedDeployments.length; i++) {
			handOverOneDeployment(storedDeployments[i], access);
		}
	}

	/**
	 * deploy one single file
	 * 
	 * @param deployPropertiesFile
	 *            deployment information
	 * @param access
	 *            deployment handler
	 */
	private void handOverOneDeployment(final File deployPropertiesFile,
			final IPortalDeploymentAccess access) {
		PrintWriter errLog;
		try {
			Properties deploymentProps = new Properties();
			// Kept outside the inner try so the failure path can rename any archives collected
			// before the error.
			List /* File */deployFiles = new LinkedList();
			try {
				FileInputStream in = new FileInputStream(deployPropertiesFile);
				deploymentProps.load(in);
				in.close();
				String vendor = deploymentProps.getProperty("vendorId");
				String earName = deploymentProps.getProperty("earName");
				for (int i = 0; deploymentProps.containsKey("archive" + i); i++) {
					File archive = new File(deploymentProps
							.getProperty("archive" + i));
					// The stored absolute path may no longer exist, for example if the temp
					// directory was moved; the archive is then looked up by name next to the
					// properties file, and the deployment fails if it is not there either.
					if (!archive.exists()) {
						File myDir = deployPropertiesFile.getParentFile();
						archive = new File(myDir, archive.getName());
						if (!archive.exists()) {
							throw new RuntimeException(
									"file "
											+ archive
											+ " which is part of deployment of "
											+ deployPropertiesFile
											+ " not found in temp folder");
						}
					}
					deployFiles.add(archive);
				}
				File[] deployArray = new File[deployFiles.size()];
				for (int i = 0; i < deployArray.length; i++) {
					deployArray[i] = (File) deployFiles.get(i);
				}
				// The .inProcess marker records a hand-over in progress. If it already exists, an
				// earlier attempt never reached its success path, so that marker is kept as
				// .inProcess.terminated.
				File logfile = new File(deployPropertiesFile.getPath()
						+ ".inProcess");
				if (logfile.exists()) {
					logfile.renameTo(new File(logfile.getPath() + ".terminated"));
				}
				PrintWriter log;
				try {
					log = new PrintWriter(new FileWriter(logfile));
					log
							.println("started deployment at"
									+ new Date(System.currentTimeMillis())
											.toString());
					log.flush();
					log.close();
				} catch (IOException e) {
					logException(Severity.ERROR, e,
							"could not create file in delayed deployment directory: "
									+ logfile.getPath());
				}

				access.deployArchives(deployArray, vendor,earName); // may result
																	// in
																	// RuntimeException,
																	// which
																	// should
																	// cause to
																	// write no
																	// bak file.
				if (new File(deployPropertiesFile.getPath() + ".bak").exists()) {
					new File(deployPropertiesFile.getPath() + ".bak").delete();
				}
				// On success the properties file becomes .bak, replacing any older .bak, so the
				// next handOverDeployment will not list it again.
				deployPropertiesFile.renameTo(new File(deployPropertiesFile
						.getPath()
						+ ".bak"));
				// The marker is removed only on success; on failure it is left in place.
				if (logfile.exists()) {
					logfile.delete();
				}
				// Each archive is renamed to .bak in the same way, replacing an existing .bak of
				// the same name.
				for (Iterator filesIterator = deployFiles.iterator(); filesIterator
						.hasNext();) {
					File element = (File) filesIterator.next();
					File target = new File(element.getPath() + ".bak");
					if (target.exists()) {
						target.delete();
					}
					element.renameTo(target);
				}
			} catch (Throwable t) {
				// Failure path: the stack trace overwrites the .log file, the properties file
				// becomes .err, and every archive that still exists is renamed to .err, so the
				// deployment is not retried automatically.
				errLog = new PrintWriter(new FileWriter(new File(
						deployPropertiesFile.getPath() + ".log")));
				t.printStackTrace(errLog);
				errLog.flush();
				errLog.close();
				if (new File(deployPropertiesFile.getPath() + ".err").exists()) {
					new File(deployPropertiesFile.getPath() + ".err").delete();
				}
				deployPropertiesFile.renameTo(new File(deployPropertiesFile
						.getPath()
						+ ".err"));
				for (Iterator filesIterator = deployFiles.iterator(); filesIterator
						.hasNext();) {
					File element = (File) filesIterator.next();
					if (element.exists()) {
						File target = new File(element.getPath() + ".err");
						if (target.exists()) {
							target.delete();
						}
						element.renameTo(target);
					}
				}
			}
		} catch (Throwable e) {
			// Catches failures in the error handling itself, such as a failure while writing the
			// .log file, and only logs them, so the caller continues with the next deployment.
			logException(Severity.ERROR, e,
					"problem occured during delayed deployment of "
							+ deployPropertiesFile.getPath());
		}
	}

	/**
	 * log a message together with the stack trace of an exception
	 * 
	 * @param severity
	 *            logging severity
	 * @param e
	 *            Exception
	 * @param message
	 *            message
	 */
    public void logException(int severity, Throwable e, String message) {
    	// A null message becomes empty, and a non-null exception appends its stack trace after a
    	// newline. Everything is logged as one entry under a fixed category, location and message
    	// id.
    	String content = (message != null ? message : "");
    	if (e != null) {
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
    		e.printStackTrace(new PrintStream(out));
    		content += ("\n" + out.toString());
    	}
    	SimpleLogger.log(severity, Category.getCategory(Category.SYS_SERVER, "PortalRuntimeContainer"),
    			Location.getLocation("com.sap.portal.prt.sapj2ee.error"), "PTL.log.00.0677", content);
    }
}
