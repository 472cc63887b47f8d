package com.sap.portal.prt.parmigration.controller;

import com.sap.portal.prt.parmigration.ParMigrationHandler;
import com.sap.sdt.jmt.MigrationException;
import com.sap.sdt.jmt.MigrationResourceAccessor;
import com.sap.sdt.jmt.mc.FileSystemMigrationController;
import com.sap.sdt.jmt.mc.MigrationContext;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Reads the PAR paths written by the detection step, migrates them, and records the resulting
 * files under deploy.component<i> keys.
 */
public class ParWarMigrationController implements FileSystemMigrationController,
		ParMigrationConfigurationConstants {

	private static final String DEPLOY_COMPONENT = "deploy.component";
	private static final String DEPLOY_FILE_COMMENT = "Deploy components";

	// constant for input file configuration
	private static final String INPUT_FILE = "input.file";

	private Category category = null;

	private Location location = null;

	// name of property file that receives the migrated components
	// which should be deployed.
	private String outPutFile = null;

	// name of property file that contains data about source PAR archives
	// which real exist.
	private String inPutFile = null;

	private MigrationResourceAccessor res = null;

	/**
	 * Migrate all PAR archives that are found in the filesystem. The PAR
	 * archive path is read from property file.
	 */
	public void migrateFileSystemData(MigrationContext ctx, String sourceLocation, String targetLocation) throws MigrationException {

		// Refreshes the log category, trace location and resource accessor from this context on
		// every call.
		init(ctx);

		if (location.beInfo()) {
			location.infoT(TRC_START_PAR_WAR_MIG);
		}

		File inputFile = null;

		File portalInbox = null;
		File parsFromPCD = null;

		// sourceLocation in migration context is the directory with PAR archives
		parsFromPCD = new File(sourceLocation);

		// targetLocation in migration context is the portal inbox directory
		portalInbox = new File(targetLocation);

		// get property file that contains source components
		// with real existing PAR archives
		inputFile = new File(inPutFile);

		//----- Check whether input file exist ----
		
		if (!inputFile.exists() || !inputFile.isFile()) {
			SimpleLogger.log(300, category, location, "PTL.log.00.0649", 
					INPUT_FILE_NOT_EXIST, (Object[]) new String[] {inputFile.getAbsolutePath() });
			// A missing input file ends the run normally, because the detector writes no file when
			// it finds no PARs.
			return;
		}

		//----- Check for illigal input parameters -----
		if (!portalInbox.exists() || !portalInbox.isDirectory() || !parsFromPCD.exists() || !parsFromPCD.isDirectory()) {
			// Bad directories are an error, but they are checked only once the input file exists.
			throw new MigrationException(res, ILLIGAL_PARAMETERS, new Object[] { portalInbox.getAbsolutePath(), parsFromPCD.getAbsolutePath() });
		}

		location.infoT(TRC_INPUT_PAR_WAR_MIG_PARAMS, new String[] {
				portalInbox.getAbsolutePath(),
				parsFromPCD.getAbsolutePath(),
				inputFile.getAbsolutePath() });

		ParMigrationHandler migrationHandler = new ParMigrationHandler();
		List migratedModules = null;

		// The LinkedHashSet drops duplicate PAR paths. Its order follows Properties.keySet
		// iteration, which is hash order, not the numeric order of the keys.
		Set<String> parsInSdm = new LinkedHashSet<String>();

		BufferedInputStream input = null;

		/*
		 * Load the input file and retrieve the migrated modules using the
		 * migration handler.
		 */
		try {

			Properties properties = new Properties();
			input = new BufferedInputStream(new FileInputStream(inputFile));
			properties.load(input);

			// collect information about par archives from input file.
			Set keys = properties.keySet();
			for (Object key : keys) {
				// Keys loaded by Properties.load are always Strings, so this cast holds.
				if (((String) key).startsWith(PAR_ARCHIVE)) {
					parsInSdm.add(properties.getProperty((String) key));
				}
			}

			if (parsInSdm.size() == 0) {
				SimpleLogger.log(300, category, location, "PTL.log.00.0650",
						NO_DETECTED_PAR_ARCHIVES_FOR_MIG);
				// Returning here still runs the finally block, which closes the input stream.
				return;
			}
			
			// trace begin of par migration
			location.infoT(TRC_BEGIN_PAR_WAR_MIG);
			
			// call of the migration tool method
			migratedModules = migrationHandler.doParToWarMigration(portalInbox,
					parsFromPCD, parsInSdm);
			
			// trace saving of migrated components into property file
			location.infoT(TRC_SAVE_PAR_WAR_ARCHIVES);
			
			/*
			 * The successfully migrated components are tracked in a property
			 * file which tells which components should be deployed.
			 */
			appendToOutputFileMigratedComponents(migratedModules);
			
			// trace migration finished
			if (location.beInfo()) {
				location.infoT(TRC_FINISHED_PAR_WAR_MIG);
			}
					
		} catch (Exception pm) {
			SimpleLogger.traceThrowable(500, location, PAR_WAR_MIGRATION_ERROR, 
					TRC_ERR_PAR_WAR_MIG, pm);
			category.errorT(location, TRC_ERR_PAR_WAR_MIG);
			throw new MigrationException(location, res, PAR_WAR_MIGRATION_ERROR,
					new Object[] { TRC_ERR_PAR_WAR_MIG }, pm, true);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException iex) {
				// ignore
			}
		}
	}

	/**
	 * Reads the locations of the input and output property files from the
	 * configuration.
	 */
	public void initialize(Properties properties) throws MigrationException {
		/*
		 * In initialize method the configured properties are read and if the
		 * required properties are empty the appropriate error message is thrown
		 * in the migration log.
		 */
		if (properties == null || properties.size() == 0) {
			throw new MigrationException(null, PROPERTIS_ARE_EMPTY, (Object[]) null);
		}

		inPutFile = properties.getProperty(INPUT_FILE);
		if (inPutFile == null || inPutFile.length() == 0) {
			throw new MigrationException(null, REQUIRE_PROPERTY_INPUT_FILE, (Object[]) null);
		}

		// Both properties are required; input.file is checked first.
		outPutFile = properties.getProperty(OUTPUT_FILE);
		if (outPutFile == null || outPutFile.length() == 0) {
			throw new MigrationException(null, REQUIRE_PROPERTY_OUTPUT_FILE, (Object[]) null);
		}
	}

	/**
	 * Save names of components which should be deployed into property file.
	 * 
	 * @param components
	 *            - list of component files.
	 * @throws MigrationException
	 */
	private void appendToOutputFileMigratedComponents(List components) throws MigrationException {
		Properties migateComponents = new Properties();

		// Elements must be File objects. Keys follow list order: deploy.component0 to
		// deploy.component(n-1).
		for (int i = 0; i < components.size(); i++) {
			migateComponents.put(DEPLOY_COMPONENT + i, ((File) components.get(i)).getAbsolutePath());
		}
		OutputStream out = null;
		try {
			File migrate = new File(outPutFile);
			// The old output file is always removed, so an empty result leaves no file rather than
			// a stale one.
			if (migrate.exists()) {
				migrate.delete();
			}

			if (!migateComponents.isEmpty()) {
				migrate.createNewFile();
				out = new BufferedOutputStream(new FileOutputStream(migrate));
				migateComponents.store(out, DEPLOY_FILE_COMMENT);
			}
		} catch (IOException ioe) {
			throw new MigrationException(location, res, CAN_NOT_SAVE_WAR_ARCHIVES, new Object[] { outPutFile }, ioe, true);

		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException iex) {
				// ignore
			}
		}

	}

	private void init(MigrationContext migrationContext) {
		category = migrationContext.getLogCategory();
		location = migrationContext.getTraceLocation();
		res = migrationContext.getResourceAccessor();
	}

	public String getName() {
		return "ParWarMigrationController";
	}

	public String getVersion() {
		return "7.10-1";
	}

	public String getCSNComponent() {
		return "BC-UPG-TLS-TLJ";
	}

	public void terminate() {
	}

	public String[] getConfigurationPaths() {
		return new String[0];
	}

}
