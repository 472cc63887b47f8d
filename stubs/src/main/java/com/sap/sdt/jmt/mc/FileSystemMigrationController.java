/* Stand-in for the upgrade framework's (migration tool's) controller API: a controller of file-system migration. */
package com.sap.sdt.jmt.mc;

import com.sap.sdt.jmt.MigrationException;

import java.util.Properties;

/**
 * A plug-in the framework initializes with its configured properties, then asks to migrate the
 * files of a source location into a target location.
 */
public interface FileSystemMigrationController {

	void initialize(Properties properties) throws MigrationException;

	void migrateFileSystemData(MigrationContext ctx, String sourceLocation, String targetLocation)
			throws MigrationException;
}
