/*
 * Binds the PCD service under the default naming context, stores an old text container with
 * English and German texts, and registers a new English-only bundle for the same application and
 * name. After MigrationService runs the module for source version "7.00", the new container must
 * have gained German from the old one while keeping its own English text.
 */
package com.sap.portal.prt.migration.resourcebundle;

import static org.junit.Assert.assertEquals;

import com.sap.engine.services.appmigration.MigrationService;
import com.sap.portal.pcd.textrepository.TextContainerImpl;
import com.sap.portal.pcd.textrepository.TextRepositoryService;
import com.sap.portal.prt.core.PortalJNDIHelper;
import com.sap.portal.prt.core.bundle.ResourceBundleHelper;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

/**
 * The migration service runs the module after an upgrade from a 7.00 portal: the locales the new text container
 * lacks are copied from the old one.
 */
public class ResourceBundleMigrationModuleTest {

    private static Properties props(String key, String value) {
        Properties p = new Properties();
        p.setProperty(key, value);
        return p;
    }

    @Test
    public void localesTheNewContainerLacksAreCopied() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        // Lets code that looks up the PCD service through the default naming context find it.
        new InitialContext().rebind("com.sap.tc.pcd.gl.srv", new InitialContext(env).lookup("com.sap.tc.pcd.gl.srv"));

        // Old container: English "Hi (old)" and German "Hallo".
        TextContainerImpl old = (TextContainerImpl) TextRepositoryService.getInstance().getNewTextContainerInstance(null);
        old.addPropertyResources(Locale.ENGLISH, props("greeting", "Hi (old)"));
        old.addPropertyResources(Locale.GERMAN, props("greeting", "Hallo"));
        PortalJNDIHelper.setupFolders("/com.sap.portal.system/old_resource_bundles/mig.app", null);
        // The old container is stored under the application folder, with the bundle name as the
        // last path element.
        PortalJNDIHelper.getRootPcdContext().bind("com.sap.portal.system/old_resource_bundles/mig.app/labels", old);
        // The new container has English only, so German is the only locale it lacks.
        ResourceBundleHelper.getInstance().putResourceBundle("mig.app", "labels", props("greeting", "Hello"),
                Locale.ENGLISH);

        new MigrationService("7.00", Collections.singletonMap("irj", "7.00"))
                .migrate(new ResourceBundleMigrationModule());

        TextContainerImpl migrated =
                (TextContainerImpl) ResourceBundleHelper.getInstance().getResourceBundleProvider("mig.app", "labels");
        assertEquals("Hallo", migrated.getResourceProperties(Locale.GERMAN).getProperty("greeting"));
        // The new English text must survive; the old container's "Hi (old)" must not replace it.
        assertEquals("Hello", migrated.getResourceProperties(Locale.ENGLISH).getProperty("greeting"));
    }
}
