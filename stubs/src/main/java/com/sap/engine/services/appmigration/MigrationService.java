/* Stand-in for the application server's application migration service: after an upgrade it runs the migration
   modules of the applications once, with a context that tells the version and components of the old system. */
package com.sap.engine.services.appmigration;

import com.sap.engine.services.appmigration.api.applications.ApplicationMigrationIF;
import com.sap.engine.services.appmigration.api.applications.MigrationContextIF;
import com.sap.engine.services.appmigration.api.exception.MigrationException;
import com.sap.engine.services.appmigration.api.util.ComponentVersionsIF;
import com.sap.engine.services.appmigration.api.util.VersionFactoryIF;
import com.sap.engine.services.appmigration.api.util.VersionIF;
import com.sap.tc.logging.Category;

import java.util.Map;

/**
 * One migration run: the context handed to each module, and {@link #migrate} that calls the modules.
 */
public class MigrationService implements MigrationContextIF, ComponentVersionsIF, VersionFactoryIF {

    private final VersionIF m_sourceVersion;
    private final Map<String, String> m_sourceComponents;

    /**
     * @param sourceVersion the product version of the old system, e.g. "7.00"
     * @param sourceComponents the components installed there, by name, with their versions
     */
    public MigrationService(String sourceVersion, Map<String, String> sourceComponents) {
        m_sourceVersion = new Version(sourceVersion);
        m_sourceComponents = sourceComponents;
    }

    /**
     * Runs one module: init, migrate, and terminate whatever the outcome.
     *
     * @return the module's result code
     */
    public int migrate(ApplicationMigrationIF module) throws MigrationException {
        getCategory().infoT(null, "Running migration module " + module.getMigrationModuleName() + " "
                + module.getMigrationModuleVersion() + " (" + module.getCSNComponent() + ")");
        try {
            module.init(this);
            return module.migrate(this);
        } finally {
            module.terminate();
        }
    }

    public VersionIF getProductSourceVersion() {
        return m_sourceVersion;
    }

    public ComponentVersionsIF getSourceComponentVersions() {
        return this;
    }

    public VersionFactoryIF getVersionFactory() {
        return this;
    }

    public Category getCategory() {
        return Category.SYS_SERVER;
    }

    public VersionIF getComponentVersion(String name) {
        String version = m_sourceComponents.get(name);
        return version == null ? null : new Version(version);
    }

    public VersionIF getVersion(String name, String vendor, String version) {
        return new Version(version);
    }
}
