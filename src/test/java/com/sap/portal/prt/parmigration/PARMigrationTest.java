/*
 * Runs the PAR migration entry points on archives built in a temporary folder. These are the
 * interactive console, which reads its answers from standard input, migrateFile on par, sda and
 * sca inputs, the portalapp migrator, and the refusal of other file types. Helpers write zips from
 * name and content pairs and read entries back, including entries of a zip nested inside another.
 * That lets the assertions check converted descriptors and relocated files inside the produced ear
 * or rebuilt sca. Content is written and read as ISO-8859-1, so bytes and characters map one to
 * one.
 */
package com.sap.portal.prt.parmigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The PAR migration programs and library calls on hand-made archives.
 */
public class PARMigrationTest {

    /**
     * Minimal descriptor with a Vendor and one service with an empty service-config, where
     * migration inserts a twophaseinit property.
     */
    static final String PORTALAPP = "<application><application-config><property name=\"Vendor\" value=\"acme.com\"/>"
        + "</application-config><components/><services><service name=\"s\"><service-config></service-config>"
        + "</service></services></application>";

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** Writes a zip of name/content pairs. */
    static File zip(File file, String... entries) throws Exception {
        // Entries alternate name and content, so zip(f, "a.cfg", "z") writes one entry a.cfg
        // holding z. An odd count throws ArrayIndexOutOfBoundsException on the missing content.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry(entries[i]));
            zip.write(entries[i + 1].getBytes("ISO-8859-1"));
        }
        zip.close();
        return file;
    }

    static String read(File zip, String entry) throws Exception {
        ZipFile file = new ZipFile(zip);
        try {
            ZipEntry e = file.getEntry(entry);
            // Fails the test with a message when the entry is absent; the zip is closed in finally
            // after the entry is read.
            assertNotNull(entry + " in " + zip, e);
            return read(file.getInputStream(e));
        } finally {
            file.close();
        }
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // With a non-empty buffer, read returns -1 only at end of stream, so the positive test
        // stops there.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toString("ISO-8859-1");
    }

    /**
     * Opens the outer entry as a nested zip stream and scans it for the inner name. ZipInputStream
     * reads stop at the current entry's end, so only that entry's bytes are returned.
     */
    private static String entry(File zip, String outer, String inner) throws Exception {
        ZipFile file = new ZipFile(zip);
        try {
            ZipInputStream in = new ZipInputStream(file.getInputStream(file.getEntry(outer)));
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (e.getName().equals(inner)) {
                    return read(in);
                }
            }
            fail(inner + " not in " + outer);
            // fail always throws, so this return is never reached.
            return null;
        } finally {
            file.close();
        }
    }

    /**
     * Feeds the answers, one per line, to the interactive main through System.in, restoring the
     * original stream even if main throws.
     */
    private static void console(String... lines) throws Exception {
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes()));
        try {
            PARMigration.main(new String[0]);
        } finally {
            System.setIn(in);
        }
    }

    @Test
    public void consoleConvertsEveryParOfTheInputFolderToAnEar() throws Exception {
        File in = m_tmp.newFolder("in");
        zip(new File(in, "acme.hello.par"), "PORTAL-INF/portalapp.xml", PORTALAPP,
            "PORTAL-INF/classes/x/Hello.class", "x", "PORTAL-INF/lib/private/a.jar", "y", "a.cfg", "z");

        // Answers the first prompt with the input folder and the next two with empty lines.
        console(in.getPath(), "", "");

        // For input folder "in", output goes to workingDir/in inside it, and acme.hello.par
        // becomes acme.hello.ear holding acme.hello.war.
        File ear = new File(in, "workingDir/in/acme.hello.ear");
        assertTrue(read(ear, "META-INF/application.xml").contains("<web-uri>acme.hello.war </web-uri>"));
        assertTrue(read(ear, "META-INF/application-j2ee-engine.xml").contains("<provider-name>acme.com</provider-name>"));
        // a top-level config archive becomes an additional module
        assertTrue(read(ear, "META-INF/application-j2ee-engine.xml").contains("<entry-name>a.cfg</entry-name>"));
        assertEquals("z", read(ear, "a.cfg"));
        assertTrue(read(ear, "META-INF/sda-dd.xml").contains("<SoftwareType>J2EE</SoftwareType>"));
        assertTrue(read(ear, "META-INF/SAP_MANIFEST.MF").contains("keyvendor: acme.com"));
        // PORTAL-INF content moves to WEB-INF of the war, and a twophaseinit property with value
        // auto is put first in the service-config.
        assertTrue(entry(ear, "acme.hello.war", "WEB-INF/portalapp.xml").contains("<service-config> <property name=\"twophaseinit\" value=\"auto\"/>"));
        assertTrue(entry(ear, "acme.hello.war", "WEB-INF/web.xml").contains("<display-name>acme.hello</display-name>"));
        assertEquals("x", entry(ear, "acme.hello.war", "WEB-INF/classes/x/Hello.class"));
        // PORTAL-INF/lib/private becomes WEB-INF/private/lib in the war.
        assertEquals("y", entry(ear, "acme.hello.war", "WEB-INF/private/lib/a.jar"));
        assertTrue(new File(in, "workingDir/in/logsAndBackups/acme.hello.par.bak").isFile());
        assertTrue(new File(in, "acme.hello.par").isFile()); // the original stays
    }

    @Test
    public void consoleTakesASingleArchive() throws Exception {
        File par = zip(m_tmp.newFile("one.par"), "PORTAL-INF/portalapp.xml", PORTALAPP);
        console(par.getPath(), "", "");
        // For a single archive the ear goes directly under workingDir beside it, with no
        // folder-name level.
        assertTrue(new File(par.getParentFile(), "workingDir/one.ear").isFile());
    }

    @Test
    public void sdaOfFileSystemTypeBecomesOneEarPerEP5Par() throws Exception {
        // EP5-style par with no portalapp.xml, only a profile properties file naming the class.
        File par = zip(m_tmp.newFile("p.par"), "profiles/default.properties", "ClassName=x.Hello\n");
        FileInputStream parIn = new FileInputStream(par);
        String parBytes = read(parIn);
        parIn.close();
        File dir = m_tmp.newFolder("sda");
        File sda = zip(new File(dir, "fs.sda"), "META-INF/SAP_MANIFEST.MF",
            "keyname: fs\nkeyvendor: acme.com\nkeylocation: Acme\nsoftwaretype: FS\n",
            "META-INF/sda-dd.xml", "<SDA/>", "app.par", parBytes);

        assertTrue(new UpgradeUtility().containsPortalArchives(sda));
        assertFalse(new UpgradeUtility().containsPortalArchives(par));
        // The handler lists each contained par by its name without extension.
        assertEquals("[app]", new ParMigrationHandler().getContainePortalApplications(sda).toString());

        // A file-system sda yields one ear per contained par, written beside the sda and named
        // after the par.
        List result = PARMigration.migrateFile(sda.getPath());

        assertEquals(1, result.size());
        File ear = (File) result.get(0);
        assertEquals(new File(dir, "app.ear"), ear);
        assertTrue(read(ear, "META-INF/SAP_MANIFEST.MF").contains("keyname: app"));
        // The EP5 profile's ClassName becomes a descriptor property.
        assertTrue(entry(ear, "app.war", "WEB-INF/portalapp.xml").contains("<property name=\"ClassName\" value=\"x.Hello\"/>"));
        assertTrue(new File(dir, "logsAndBackups/fs.sda.bak").isFile());
    }

    @Test
    public void scaIsRebuiltWithItsConvertedArchives() throws Exception {
        File par = zip(m_tmp.newFile("p.par"), "PORTAL-INF/portalapp.xml", PORTALAPP);
        FileInputStream parIn = new FileInputStream(par);
        File sda = zip(m_tmp.newFile("fs.sda"), "META-INF/SAP_MANIFEST.MF", "softwaretype: FS\n", "app.par", read(parIn));
        parIn.close();
        FileInputStream sdaIn = new FileInputStream(sda);
        File sca = zip(new File(m_tmp.newFolder("sca"), "acme.sca"), "META-INF/SAP_MANIFEST.MF",
            "keyname: PORTAL\nkeyvendor: acme.com\nkeylocation: Acme\npr_release: 7.0\npr_servicelevel: 5\npr_patchlevel: 0\n",
            "DEPLOYARCHIVES/fs.sda", read(sdaIn));
        sdaIn.close();

        // An sca is rebuilt in place, so the result list holds only the sca itself.
        assertEquals("[" + sca + "]", PARMigration.migrateFile(sca.getPath()).toString());

        // Removes manifest line continuations (CRLF followed by a space), so long Name lines can
        // be matched whole.
        String manifest = read(sca, "META-INF/SAP_MANIFEST.MF").replace("\r\n ", "");
        assertTrue(manifest, manifest.contains("keyname: PORTAL") && manifest.contains("pr_release: 7.0")
            && manifest.contains("Name: DEPLOYARCHIVES/app.ear/"));
        assertTrue(read(sca, "DEPLOYARCHIVES/app.ear").length() > 0);
    }

    @Test
    public void portalappMigratorWritesTheMigratedCopy() throws Exception {
        File xml = m_tmp.newFile("portalapp.xml");
        OutputStream out = new FileOutputStream(xml);
        out.write(PORTALAPP.getBytes());
        out.close();
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream((xml.getPath() + "\n").getBytes()));
        try {
            PortalappMigrator.main(new String[0]);
        } finally {
            System.setIn(in);
        }
        FileInputStream mig = new FileInputStream(xml.getPath() + ".mig.xml");
        // The migrated copy is the input with the twophaseinit property inserted, written to the
        // input path plus .mig.xml.
        assertEquals(PORTALAPP.replace("<service-config>", "<service-config> <property name=\"twophaseinit\" value=\"auto\"/>"), read(mig));
        mig.close();
    }

    @Test
    public void otherFileTypesAreRefused() throws Exception {
        File txt = m_tmp.newFile("notes.txt");
        try {
            // Only par, sda and sca are accepted; a refused file throws MigrationException and
            // leaves a .err file beside it.
            PARMigration.migrateFile(txt.getPath());
            fail();
        } catch (MigrationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("must be par/sda/sca"));
        }
        assertTrue(new File(txt.getPath() + ".err").isFile());
    }
}
