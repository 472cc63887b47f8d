/* Stand-in for the application server's application migration service: the interface of a migration module. */
package com.sap.engine.services.appmigration.api.applications;

import com.sap.engine.services.appmigration.api.exception.MigrationException;

/**
 * A migration module of an application. The migration service calls {@link #init}, {@link #migrate} and
 * {@link #terminate} in that order on one instance.
 */
public interface ApplicationMigrationIF {

    String getCSNComponent();

    String getMigrationModuleName();

    String getMigrationModuleVersion();

    void init(MigrationContextIF context) throws MigrationException;

    /**
     * @return the module's result code
     */
    int migrate(MigrationContextIF context) throws MigrationException;

    void terminate();
}
