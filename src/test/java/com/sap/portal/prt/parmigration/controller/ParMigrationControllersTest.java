/*
 * Runs the detector controller and then the par-to-war controller, the way the upgrade framework
 * runs them: each is initialized with a Properties object and then handed a migration context. The
 * detector writes a properties file of indexed components that contain pars. The migrator reads
 * that file as its input and writes the indexed list of ears to deploy. Helpers build sda zips
 * with or without an embedded par and compare the written files as Properties.
 */
package com.sap.portal.prt.parmigration.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sdt.jmt.MigrationException;
import com.sap.sdt.jmt.MigrationResourceAccessor;
import com.sap.sdt.jmt.mc.Component;
import com.sap.sdt.jmt.mc.MigrationContext;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two PAR migration controllers run as the upgrade framework runs them: initialized with their
 * properties, then given a context over hand-made source components.
 */
public class ParMigrationControllersTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Context over the given components, with a logging category, a location and the controllers'
     * resource bundle for messages.
     */
    private static MigrationContext context(Component... components) {
        return new MigrationContext(components, Category.getCategory("/System/Server"),
            Location.getLocation(ParMigrationControllersTest.class),
            new MigrationResourceAccessor(ParMigrationResourceAccessor.RESOURCE_BUNDLE_NAME));
    }

    /**
     * In-memory par holding only a descriptor with a vendor.
     */
    private static byte[] par() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("PORTAL-INF/portalapp.xml"));
        zip.write("<application><application-config><property name=\"Vendor\" value=\"acme.com\"/></application-config></application>".getBytes());
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * File-system sda whose manifest names component x; withPar adds acme.app.par inside it.
     */
    private static File sda(File file, boolean withPar) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("META-INF/SAP_MANIFEST.MF"));
        zip.write("keyname: x\nkeyvendor: acme.com\nkeylocation: Acme\nsoftwaretype: FS\n".getBytes());
        if (withPar) {
            zip.putNextEntry(new ZipEntry("acme.app.par"));
            zip.write(par());
        }
        zip.close();
        return file;
    }

    private static Properties load(File file) throws Exception {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(file);
        properties.load(in);
        in.close();
        return properties;
    }

    /**
     * Pairs alternate key and value.
     */
    private static Properties properties(String... pairs) {
        Properties properties = new Properties();
        for (int i = 0; i < pairs.length; i += 2) {
            properties.setProperty(pairs[i], pairs[i + 1]);
        }
        return properties;
    }

    @Test
    public void detectedParsAreMigratedToEarsToDeploy() throws Exception {
        File inbox = m_tmp.newFolder("inbox");
        File withPar = sda(new File(inbox, "app.sda"), true);
        File withoutPar = sda(m_tmp.newFile("plain.sda"), false);
        File pcd = m_tmp.newFolder("pcd");
        FileOutputStream out = new FileOutputStream(new File(pcd, "acme.app.par"));
        out.write(par());
        out.close();
        File detected = new File(m_tmp.getRoot(), "detected.properties");
        File deploy = new File(m_tmp.getRoot(), "deploy.properties");

        ParDetectorMigrationController detector = new ParDetectorMigrationController();
        detector.initialize(properties("output.file", detected.getPath()));
        // Only app contains a par; plain has none and gone.sda does not exist, so the detector
        // writes index 0 alone.
        detector.migrateData(context(new Component("plain", "acme.com", withoutPar.getPath()),
            new Component("app", "acme.com", withPar.getPath()),
            new Component("gone", "acme.com", new File(inbox, "gone.sda").getPath())));

        // The par is recorded by its name without extension.
        assertEquals(properties("component.name0", "app", "component.vendor0", "acme.com", "par.archive0", "acme.app"),
            load(detected));

        ParWarMigrationController migrator = new ParWarMigrationController();
        migrator.initialize(properties("input.file", detected.getPath(), "output.file", deploy.getPath()));
        // Takes the par named in the detector output from the pcd folder and writes the ear under
        // the inbox's working folder, listing it by absolute path in the deploy file.
        migrator.migrateFileSystemData(context(), pcd.getPath(), inbox.getPath());

        File ear = new File(inbox, "workingDir/inbox/acme.app.ear");
        assertEquals(properties("deploy.component0", ear.getAbsolutePath()), load(deploy));
        assertTrue(ear.isFile());
    }

    @Test
    public void missingFoldersAndPropertiesAreReported() throws Exception {
        ParWarMigrationController migrator = new ParWarMigrationController();
        try {
            // Without output.file, initialize throws and the message is the constant itself.
            migrator.initialize(properties("input.file", "in.properties"));
            fail();
        } catch (MigrationException e) {
            assertEquals(ParMigrationConfigurationConstants.REQUIRE_PROPERTY_OUTPUT_FILE, e.getMessage());
        }
        File input = m_tmp.newFile("detected.properties");
        migrator.initialize(properties("input.file", input.getPath(), "output.file", "out.properties"));
        try {
            // An inbox folder that does not exist makes migration fail with message id par.id006.
            migrator.migrateFileSystemData(context(), m_tmp.getRoot().getPath(), new File(m_tmp.getRoot(), "nope").getPath());
            fail();
        } catch (MigrationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("par.id006: The portal inbox "));
        }
    }
}
