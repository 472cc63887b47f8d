/*
 * Starts a bare engine with the core service's property sheet, binds the PCD service under the
 * default naming context, and stores a runtime configuration container in the PCD. It then runs
 * the migration module through MigrationService, as for an upgrade from source version "7.00". The
 * stored values must overwrite only keys the sheet already has, leaving others untouched and
 * adding none.
 */
package com.sap.portal.prt.migration.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.Engine;
import com.sap.engine.services.appmigration.MigrationService;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.sap.portal.prt.core.PortalJNDIHelper;
import com.sap.tc.pcd.gl.PcdAttribute;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The migration service runs the module after an upgrade from a 7.00 portal: the runtime configuration stored in
 * the PCD reaches the core service's property sheet, for the keys the sheet has.
 */
public class MigrationModuleTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void storedRuntimeConfigurationReachesExistingKeysOfTheCoreSheet() throws Exception {
        // The engine's files live in the rule's temporary folder, which is removed after the test.
        Engine engine = new Engine(1, "server0", "test", m_tmp.getRoot());
        Properties sheet = new Properties();
        sheet.setProperty("request.timeout", "30");
        sheet.setProperty("cache.size", "100");
        // One-element array so the anonymous frame can hand its start context back to the test
        // method.
        final ApplicationServiceContext[] started = new ApplicationServiceContext[1];
        engine.startService("tc~epbc~prtc~core", new ApplicationServiceFrame() {
            public void start(ApplicationServiceContext context) {
                started[0] = context;
            }

            public void stop() {
            }
        }, sheet, new Properties(), null);
        // The migration module reaches the core's property sheet through this shared context, so
        // the context must be set before migrate runs.
        ServiceFrameContext.getInstance().setApplicationServiceContext(started[0]);

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        DirContext root = (DirContext) new InitialContext(env).lookup("");
        // Binds the PCD service object into the default naming context under the name code can
        // look it up by.
        new InitialContext().rebind("com.sap.tc.pcd.gl.srv", root.lookup("com.sap.tc.pcd.gl.srv"));
        // ISO-8859-1 is the encoding java.util.Properties uses when loading from a byte stream.
        // request.timeout exists in the sheet; unknown.key does not.
        byte[] config = "request.timeout=60\nunknown.key=x\n".getBytes("ISO-8859-1");
        PcdAttribute content =
                new PcdAttribute(PcdAttributeValueType.BINARY_STREAM, "com.torberel.application.CONTAINER_CONTENT");
        content.setBinaries(0, new ByteArrayInputStream(config), config.length);
        Attributes stored = new BasicAttributes("com.sap.portal.pcd.gl.ObjectClass",
                "com.torberel.portal.application.applicationrepository.Container");
        stored.put("com.torberel.application.CONTAINER_NAME", "config");
        stored.put(content);
        // Creates the folder path so createSubcontext below has a parent to create "config" in.
        PortalJNDIHelper.setupFolders("/com.sap.portal.system/configuration/portal.runtime", null);
        root.createSubcontext("com.sap.portal.system/configuration/portal.runtime/config", stored);

        new MigrationService("7.00", Collections.singletonMap("irj", "7.00")).migrate(new MigrationModule());

        // 30 is replaced by 60, cache.size keeps 100, and unknown.key is not added.
        assertEquals("60", sheet.getProperty("request.timeout"));
        assertEquals("100", sheet.getProperty("cache.size"));
        assertNull(sheet.getProperty("unknown.key"));
        engine.stop();
    }
}
