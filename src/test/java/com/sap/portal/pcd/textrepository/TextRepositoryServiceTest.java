/*
 * Stores text bundles as PCD text containers through ResourceBundleHelper and reads them back with
 * locale fallback. Before any test, the PCD service is bound into the default naming context. The
 * tests store a base bundle and a German bundle, then read them as de_DE. They also inspect the
 * typed attributes that hold the locales and the bundles, and check that an unknown bundle gives
 * no provider.
 */
package com.sap.portal.pcd.textrepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.portal.prt.core.bundle.ResourceBundleHelper;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.directory.Attributes;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Text containers stored in the PCD through the resource bundle helper and read back with the
 * locale fallback.
 */
public class TextRepositoryServiceTest {

    private static final String APP = "test.textrepository";

    /** As the engine does: its naming serves the PCD service that the PCD provider offers. */
    @BeforeClass
    public static void engineServesPcdService() throws Exception {
        // A raw Hashtable is enough here, because InitialContext takes any environment of names to
        // values.
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        // Looks up the service through the PCD factory and binds it under the same name in the
        // default context; rebind does not fail if the name is already bound.
        new InitialContext().rebind("com.sap.tc.pcd.gl.srv", new InitialContext(env).lookup("com.sap.tc.pcd.gl.srv"));
    }

    /**
     * Takes alternating keys and values; for example, ("greeting","Hello","bye","Goodbye") gives
     * two properties, and an odd count throws on the missing value.
     */
    private static Properties props(String... keyValues) {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    @Test
    public void twoLocalesAreStoredAndReadBackWithFallback() throws Exception {
        ResourceBundleHelper helper = ResourceBundleHelper.getInstance();
        // The empty locale holds the base texts that more specific locales fall back to.
        helper.putResourceBundle(APP, "labels", props("greeting", "Hello", "bye", "Goodbye"), TextContainerImpl.EMPTY_LOCALE);
        helper.putResourceBundle(APP, "labels", props("greeting", "Hallo"), Locale.GERMAN);

        TextContainerImpl container = (TextContainerImpl) helper.getResourceBundleProvider(APP, "labels");
        assertEquals("pcd:com.sap.portal.system/resource_bundles/" + APP + "/labels", container.getObjectUrl());
        // de_DE itself is not stored, so greeting comes from the German bundle and bye falls back
        // to the base bundle.
        ResourceBundle bundle = container.getResourceBundle(Locale.GERMANY);
        assertEquals("Hallo", bundle.getString("greeting"));
        assertEquals("Goodbye", bundle.getString("bye"));
    }

    @Test
    public void bundlesAreTypedBinaryAttributesPairedWithTheirLocales() throws Exception {
        // A new container that is never stored in the PCD, used only to inspect the attributes it
        // builds.
        TextContainerImpl container = (TextContainerImpl) TextRepositoryService.getInstance().getNewTextContainerInstance(null);
        container.addPropertyResources(Locale.FRENCH, props("greeting", "Bonjour"));
        Attributes attrs = container.getAttributes();

        IPcdAttribute locales = (IPcdAttribute) attrs.get(TextContainerImpl.ATTR_ID_LOCALES);
        IPcdAttribute bundles = (IPcdAttribute) attrs.get(TextContainerImpl.ATTR_ID_BIN_BUNDLES);
        assertEquals(PcdAttributeValueType.STRING, locales.getType());
        assertEquals(PcdAttributeValueType.BINARY_STREAM, bundles.getType());
        // Position 0 in the locales attribute pairs with position 0 in the bundles attribute.
        assertEquals("fr", locales.get(0));
        Properties stored = new Properties();
        stored.load((InputStream) bundles.get(0));
        assertEquals("Bonjour", stored.getProperty("greeting"));
        // Looking a type up by its name must return the same constant, not an equal copy.
        assertTrue(PcdAttributeValueType.getTypeByName(PcdAttributeValueType.BINARY_STREAM.getName()) == PcdAttributeValueType.BINARY_STREAM);
    }

    @Test
    public void missingBundleGivesNoProvider() throws Exception {
        // An unknown bundle yields null rather than an exception.
        assertNull(ResourceBundleHelper.getInstance().getResourceBundleProvider(APP, "missing"));
    }
}
