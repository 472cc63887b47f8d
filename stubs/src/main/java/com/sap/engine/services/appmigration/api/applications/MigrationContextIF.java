/* Stand-in for the application server's application migration service: what a migration module learns of the run. */
package com.sap.engine.services.appmigration.api.applications;

import com.sap.engine.services.appmigration.api.util.ComponentVersionsIF;
import com.sap.engine.services.appmigration.api.util.VersionFactoryIF;
import com.sap.engine.services.appmigration.api.util.VersionIF;
import com.sap.tc.logging.Category;

/**
 * The context of one migration run: the version of the product migrated from, the components installed there and
 * the log category of the run.
 */
public interface MigrationContextIF {

    VersionIF getProductSourceVersion();

    ComponentVersionsIF getSourceComponentVersions();

    VersionFactoryIF getVersionFactory();

    Category getCategory();
}
