package com.sap.portal.prt.migration.serviceConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sap.engine.services.appmigration.MigrationService;
import com.sap.portal.prt.core.PortalJNDIHelper;
import com.sap.tc.pcd.gl.PcdAttribute;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.junit.Test;

/**
 * The migration service runs the module after an upgrade from a 7.00 portal: each service's default properties
 * from the application's stored portalapp.xml are stored as its configuration, values stored before kept.
 */
public class ServiceConfigurationMigrationModuleTest {

    /** Stores an application of the old portal whose service "cache" has a value stored for "mode". */
    private static DirContext storeOldApplication(String name) throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        DirContext root = (DirContext) new InitialContext(env).lookup("");
        // The descriptor is stored as a binary attribute, so the module has to read the services
        // and their profile properties from this XML.
        byte[] portalapp = ("<application><services><service name=\"cache\"><service-profile>"
                + "<property name=\"size\" value=\"10\"/><property name=\"mode\" value=\"lru\"/>"
                + "</service-profile></service></services></application>").getBytes("UTF-8");
        PcdAttribute descriptor =
                new PcdAttribute(PcdAttributeValueType.BINARY_STREAM, "com.torberel.application.CUSTOM_DESCRIPTOR");
        descriptor.setBinaries(0, new ByteArrayInputStream(portalapp), portalapp.length);
        Attributes appAttributes = new BasicAttributes();
        appAttributes.put(descriptor);
        PortalJNDIHelper.setupFolders("/com.sap.portal.system/applications", null);
        // Folder path must exist before the application context is created under it.
        DirContext app = root.createSubcontext("com.sap.portal.system/applications/" + name, appAttributes);
        app.createSubcontext("services");
        // A value stored before migration; its default in the descriptor is lru.
        app.createSubcontext("services/cache", new BasicAttributes("mode", "fifo"));
        return (DirContext) app.lookup("services");
    }

    @Test
    public void defaultPropertiesOfEachServiceAreStored() throws Exception {
        DirContext services = storeOldApplication("mig.svcapp");

        new MigrationService("7.00", Collections.singletonMap("irj", "7.00"))
                .migrate(new ServiceConfigurationMigrationModule());

        // size comes from the descriptor's default, while mode keeps the stored fifo instead of
        // the default lru.
        Attributes stored = services.getAttributes("cache");
        assertEquals("10", stored.get("size").get());
        assertEquals("fifo", stored.get("mode").get());
    }

    @Test
    public void nothingIsMigratedFrom710OrWithoutPortalComponent() throws Exception {
        DirContext services = storeOldApplication("mig.newer");

        new MigrationService("7.10.0.0", Collections.singletonMap("irj", "7.10"))
                .migrate(new ServiceConfigurationMigrationModule());
        // Source 7.00, but the component map lacks "irj": the module must do nothing here too.
        new MigrationService("7.00", Collections.singletonMap("other", "7.00"))
                .migrate(new ServiceConfigurationMigrationModule());

        // size would only be present if one of the two runs had migrated the defaults.
        assertNull(services.getAttributes("cache").get("size"));
    }
}
