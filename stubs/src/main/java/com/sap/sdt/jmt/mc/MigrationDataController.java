/* Stand-in for the upgrade framework's (migration tool's) controller API: a controller of data migration. */
package com.sap.sdt.jmt.mc;

import com.sap.sdt.jmt.MigrationException;

import java.util.Properties;

/**
 * A plug-in the framework initializes with its configured properties, then asks to migrate data.
 */
public interface MigrationDataController {

	void initialize(Properties properties) throws MigrationException;

	void migrateData(MigrationContext ctx) throws MigrationException;
}
