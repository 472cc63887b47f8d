package com.sap.portal.prt.parmigration.controller;

/*
 *  The class that contains constants that are used in all migration controllers
 * for the migration of PAR archives.
 * 
 */
public interface ParMigrationConfigurationConstants {
	
	
	/**
	 * Key prefix for PAR entries. The reader matches with startsWith, so any key beginning with
	 * "par.archive" is collected, not only the numbered ones.
	 */
	public static final String PAR_ARCHIVE = "par.archive";
	
	//---- Constants for the migration controller configuration        
	
	public static final String OUTPUT_FILE = "output.file";
	
	
	//---- Constants for the normal log messages displayed in the migration log
	
	public static final String ADD_COMPONENT_FOR_MIGRATION =
		"The component {0}/{1} is added to par war migation.";
	
	//---- Constants for the trace messages displayed in the migration trace
	
	public static final String TRC_CHECK_FOR_PAR_ARCHIVE = 
		"Checking component {0}/{1} whether it contains PAR archive.";
	
	/**
	 * The detector passes {0} as name and {1} as vendor. It also uses this text for an empty
	 * location, not only a null one.
	 */
	public static final String TRC_COMPONENT_ARCHIVE_LOCATION = 
		"Component {0}/{1} archive location is null.";
	
	public static final String TRC_COMPONENT_ARCHIVE_NOT_EXIST =
		"Component {0}/{1} archive doesn't exist.";
	
	public static final String TRC_COMPONENT_PAR_APP =
		"Get portal applications from {0} component archive.";
	
	public static final String TRC_ADD_PAR_APP =
		"Add portal applications {0}";
	
	public static final String TRC_STORE_PAR_ARCHIVES_IN_FILE = 
		"Save PAR archives for migration in component {0} file.";
	
	public static final String TRC_START_PAR_WAR_MIG = 
		"Starting PAR WAR file migration.";
	
	public static final String TRC_FINISHED_PAR_WAR_MIG = 
		"PAR WAR file migration finished.";
	
	public static final String TRC_SAVE_PAR_WAR_ARCHIVES =
		"Try to save migrated archives in property file.";
	
	public static final String TRC_BEGIN_PAR_WAR_MIG = 
		"Begin PAR WAR migration.";
	
	public static final String TRC_START_PAR_DETECTION = 
		"Starting par detection.";
	
	/**
	 * The argument order is inbox, PAR directory, input file, matching the array built in
	 * ParWarMigrationController.
	 */
	public static final String TRC_INPUT_PAR_WAR_MIG_PARAMS =
		"The PAR WAR parameters are:{0} portal inbox, {1} par location, {2} input file.";
	
	/**
	 * Used both as trace text and as the single argument of the PAR_WAR_MIGRATION_ERROR exception.
	 */
	public static final String TRC_ERR_PAR_WAR_MIG =
		"A Fatal Error Occurred during the upgrade of portal application. Please refer to SAP note #1548124 for resolution.";
	//                                               ----------- error info -----------                                                                        
	/*
	 * The constans that are used to identify MigrationErrors in the migration
	 * error log and on the UI level.
	 */
	public static final String CAN_NOT_CHECK_NEED_MIGRATION = "par.id001";
	
	/**
	 * Together with par.id001 above, these ids identify errors passed to MigrationException and
	 * SimpleLogger, so each value must stay unique.
	 */
	public static final String CAN_NOT_SAVE_MIGRATED_COMPONENTS = "par.id002";
	
	public static final String CAN_NOT_DETERMINE_PAR_ARCHIVES = "par.id003";
	
	public static final String EMPTY_SOURCE_COMPONENT_LIST = "par.id004";
	
	public static final String INPUT_FILE_NOT_EXIST = "par.id005";
	
    public static final String ILLIGAL_PARAMETERS = "par.id006";
	
    public static final String NO_DETECTED_PAR_ARCHIVES_FOR_MIG = "par.id007";
    
    public static final String CAN_NOT_SAVE_WAR_ARCHIVES = "par.id008";
    
    public static final String NO_DETECTED_PAR_ARCHIVES = "par.id009";
	
    public static final String PAR_WAR_MIGRATION_ERROR = "par.id010";
	/*
	 *  Custom MigrationControllers check the result of the initialize method. 
	 *  If the required properties are empty, they stop the migration process and 
	 *  the for the following messages are thrown in the migration log.  
	 */
	public static final String PROPERTIS_ARE_EMPTY =
		"The initilaize migration controller properties are empty";
    
    /**
     * The literal "output.file" must match OUTPUT_FILE.
     */
    public static final String REQUIRE_PROPERTY_OUTPUT_FILE = 
		"The required property \"output.file\" is empty";
    
    /**
     * The literal "input.file" must match INPUT_FILE in ParWarMigrationController.
     */
    public static final String REQUIRE_PROPERTY_INPUT_FILE = 
		"The required property \"input.file\" is empty";
}
