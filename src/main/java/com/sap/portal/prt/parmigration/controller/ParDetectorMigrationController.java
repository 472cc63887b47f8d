package com.sap.portal.prt.parmigration.controller;

import com.sap.portal.prt.parmigration.ParMigrationHandler;
import com.sap.sdt.jmt.MigrationException;
import com.sap.sdt.jmt.MigrationResourceAccessor;
import com.sap.sdt.jmt.mc.Component;
import com.sap.sdt.jmt.mc.MigrationContext;
import com.sap.sdt.jmt.mc.MigrationDataController;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;

/**
 * Detection step of the PAR migration. It writes a property file that lists the components holding
 * PAR archives. The par.archive<j> entries use the same PAR_ARCHIVE key prefix that
 * ParWarMigrationController collects from its input file.
 */
public class ParDetectorMigrationController implements MigrationDataController, ParMigrationConfigurationConstants {

	private static final String MIGATION_PROPERTY_FILE_COMMENT = "Components needing migration";

	private static final String COMPONENT_NAME_KEY = "component.name";

	private static final String COMPONENT_VENDOR_KEY = "component.vendor";

	private String outPutFileLocation = null;

	private Category category = null;

	private Location location = null;

	private MigrationResourceAccessor res = null;

	/**
	 * Detect which components need PAR WAR archive migration. Source
	 * components which have par archives are saved in property file.
	 */
	public void migrateData(MigrationContext ctx) throws MigrationException {

		// Must run before anything else, because category, location and res are read from the
		// context on every call and are used below.
		init(ctx);

		// trace beginning of par detection
		if (location.beInfo()) {
			location.infoT(TRC_START_PAR_DETECTION);
		}

		Component[] sourceComponents = ctx.getSourceComponents();
		// source component list should not be empty
		if (sourceComponents != null && sourceComponents.length != 0) {

			ParMigrationHandler migrationHandler = new ParMigrationHandler();

			// this property object save source component
			// for further migration.
			Properties migateComponents = new Properties();

			// i numbers only the components that need migration, so component.name<i> and
			// component.vendor<i> stay contiguous from 0.
			int i = 0;// counter of source components which need migration
			// j runs across all components and is never reset. For example, two components with 2
			// and 1 PARs give par.archive0 to par.archive2 but only component.name0 and
			// component.name1, so a PAR key does not point back to its component.
			int j = 0;// counter of par archives in case of more than one par archive in
						// source component
			
			// Check for every component whether it has PAR archive.
			for (Component sourceComponent : sourceComponents) {
				String archiveLocation = sourceComponent.getArchiveLocation();
				SimpleLogger.log(300, category, location, "PTL.log.00.0643", TRC_CHECK_FOR_PAR_ARCHIVE, new Object[] {
								sourceComponent.getName(),
								sourceComponent.getVendor() });

				// archive location should not be empty
				if (archiveLocation == null || archiveLocation.length() == 0) {
					// An empty or null archive location only logs and skips the component; it does
					// not fail the run.
					SimpleLogger.log(300, category, location, "PTL.log.00.0644", TRC_COMPONENT_ARCHIVE_LOCATION, 
							new Object[] {
									sourceComponent.getName(),
									sourceComponent.getVendor() });

				} else {

					// Check whether analyzed component archive really exist
					File archive = new File(archiveLocation);
					if (!archive.exists()) {
						// A missing archive file is likewise only logged and skipped.
						SimpleLogger.log(300, category, location, "PTL.log.00.0645", TRC_COMPONENT_ARCHIVE_NOT_EXIST, 
								new Object[] {
										sourceComponent.getName(),
										sourceComponent.getVendor() });

					} else {
						boolean needsMigration = false;
						try {
							// A failure on any single archive aborts the whole detection, and no
							// property file is written for the components already found.
							needsMigration = migrationHandler.needsParToWarMigration(archive);

							// if it should be migrated
							if (needsMigration) {
								// This message takes vendor then name, while the trace messages
								// take name then vendor.
								SimpleLogger.log(300, category, location, "PTL.log.00.0646",
										ADD_COMPONENT_FOR_MIGRATION, (Object[]) new String[] {
												sourceComponent.getVendor(),
												sourceComponent.getName() });

								// put name of component in property file.
								migateComponents.put(COMPONENT_NAME_KEY + i, sourceComponent.getName());
								// put vendor of component in property file.
								migateComponents.put(COMPONENT_VENDOR_KEY + i, sourceComponent.getVendor());

								// put list of PAR archives for analyzed source component
								// in property file.
								location.infoT(TRC_COMPONENT_PAR_APP, new Object[] { archive });
								Set parComponents = migrationHandler.getContainePortalApplications(archive);

								// Each entry is cast to String, so a non-String element would
								// throw ClassCastException.
								for (Object parAplication : parComponents) {
									migateComponents.put(PAR_ARCHIVE + j, (String) parAplication);
									location.infoT(TRC_ADD_PAR_APP, new Object[] { (String) parAplication });
									j++;
								}
								i++;
							}
						} catch (com.sap.portal.prt.parmigration.MigrationException pme) {
							throw new MigrationException(location,
											ctx.getResourceAccessor(),
											CAN_NOT_DETERMINE_PAR_ARCHIVES,
											new Object[] {
													sourceComponent.getName(),
													sourceComponent.getVendor(),
													archiveLocation }, pme,
											true);
						} catch (IOException ioe) {
							throw new MigrationException(location,
											ctx.getResourceAccessor(),
											CAN_NOT_CHECK_NEED_MIGRATION,
											new Object[] {
													sourceComponent.getName(),
													sourceComponent.getVendor(),
													archiveLocation }, ioe,
											true);
						}
					}
				}
			}
			
			// in the end commit source component list for migration
			saveParsComponents(migateComponents);
		} else {
			// A null or empty source list is an error, unlike per-component problems, which are
			// only logged.
			throw new MigrationException(ctx.getResourceAccessor(),
					EMPTY_SOURCE_COMPONENT_LIST, new Object[] {});
		}
	}

	/*
	 * Method to save property list with source component. The property file
	 * location file is configured during the initialization of
	 * migrationcontroller. Each source component is idetify by name,vendor and
	 * PAR archive location.
	 * 
	 */
	private void saveParsComponents(Properties migateComponents) throws MigrationException {
		// if no source components for PAR migration were detected
		// no file will be created
		if (migateComponents.isEmpty()) {
			// Nothing is written in this case, and any file already at the output location is left
			// untouched.
			SimpleLogger.log(300, category, location, "PTL.log.00.0647", NO_DETECTED_PAR_ARCHIVES);
		} else {

			OutputStream out = null;
			try {
				File migrate = new File(outPutFileLocation);

				// if property file already exists
				if (migrate.exists()) {
					// The delete result is ignored. If the file is still there, createNewFile
					// returns false and FileOutputStream truncates it anyway.
					migrate.delete();
				}

				migrate.createNewFile();
				out = new BufferedOutputStream(new FileOutputStream(migrate));
				SimpleLogger.log(300, category, location, "PTL.log.00.0648", TRC_STORE_PAR_ARCHIVES_IN_FILE, new Object[] {
								migrate.getAbsolutePath() });
				// Properties.store writes the comment and a timestamp line before the escaped
				// key=value pairs.
				migateComponents.store(out, MIGATION_PROPERTY_FILE_COMMENT);

				// trace finished of par detection
				if (location.beInfo()) {
					location.infoT("Par detection finished.");
				}
			} catch (IOException ioe) {
				// res comes from init, so this path relies on migrateData having run init first.
				throw new MigrationException(location, res,
						CAN_NOT_SAVE_MIGRATED_COMPONENTS,
						new Object[] { outPutFileLocation }, ioe, true);
			} finally {
				// A close failure is only traced, so it never replaces an exception already thrown
				// from the try block.
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException ioe) {
					location.infoT("Closing file error");
				}
			}
		}

	}

	// method that initialize attributes
	private void init(MigrationContext migrationContext) {
		category = migrationContext.getLogCategory();
		location = migrationContext.getTraceLocation();
		res = migrationContext.getResourceAccessor();
	}

	/**
	 * This controller declares no configuration paths.
	 */
	public String[] getConfigurationPaths() {
		return new String[0];
	}

	/**
	 * Reads the location of the output property file from the configuration.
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

		// outPutFileLocation is set only here. saveParsComponents passes it to new File, which
		// throws NullPointerException on null.
		outPutFileLocation = properties.getProperty(OUTPUT_FILE);
		if (outPutFileLocation == null || outPutFileLocation.length() == 0) {
			throw new MigrationException(null, REQUIRE_PROPERTY_OUTPUT_FILE, (Object[]) null);
		}
	}

	public String getName() {
		return "ParDetectorMigrationController";
	}

	public String getVersion() {
		return "7.10-1";
	}

	public String getCSNComponent() {
		return "BC-UPG-TLS-TLJ";
	}

	public void terminate() {
	}

}
