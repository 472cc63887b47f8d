/*
 * Builds an EPA by running EpaTask over a folder holding one EPT and one PAR, then unpacks it with
 * EpaExtractor in plain and deep modes. A bare zip without a package descriptor must be rejected.
 * The command-line exit codes are checked by running the extractor's main in a separate JVM. epa()
 * creates the fixed "src" folder, so it can run only once per test.
 */
package com.sap.portal.pcd.transport.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.portal.pcd.transport.tools.ant.taskdefs.EpaTask;
import com.torberel.portal.transport.BasicObjectDescriptor;
import com.torberel.portal.transport.EptOutput;
import com.torberel.portal.transport.TransportDataEntry;
import com.torberel.portal.transport.app.EpaException;

/**
 * Round trip: EpaTask builds an EPA from a PAR and an EPT, EpaExtractor unpacks it.
 */
public class EpaExtractorTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private File epa() throws Exception {
        File src = m_tmp.newFolder("src");
        // The "1_" prefix stays in the plain extraction (EPT/1_lib.ept), but the converted deep
        // extraction expects the folder EPT/lib.ept.
        FileOutputStream os = new FileOutputStream(new File(src, "1_lib.ept"));
        BasicObjectDescriptor desc = new BasicObjectDescriptor();
        desc.setObjectURL("portal_content/lib");
        desc.setObjectType("com.torberel.portal.iview");
        desc.setImportHandler("pcd");
        EptOutput ept = new EptOutput(os, desc);
        ept.putNextEntry(new TransportDataEntry("XmlStructure")).write("<object/>".getBytes("UTF-8"));
        // finish completes the EPT data before the underlying stream is closed.
        ept.finish();
        os.close();
        Files.write(new File(src, "app.par").toPath(), "par".getBytes("UTF-8"));

        File epa = new File(m_tmp.getRoot(), "content.epa");
        File build = m_tmp.newFile("build.xml");
        Files.write(build.toPath(), ("<project default=\"epa\"><taskdef name=\"epa\" classname=\""
            + EpaTask.class.getName() + "\"/><target name=\"epa\"><epa epafile=\"" + epa + "\"><fileset dir=\""
            + src + "\"/></epa></target></project>").getBytes("UTF-8"));
        Project project = new Project();
        project.init();
        ProjectHelper.configureProject(project, build);
        project.executeTarget("epa");
        return epa;
    }

    @Test
    public void unpacksWhatEpaTaskBuilt() throws Exception {
        File epa = epa();
        File plain = new File(m_tmp.getRoot(), "plain");
        new EpaExtractor(epa, plain).doExtract();
        assertTrue(new File(plain, "EPT/1_lib.ept").isFile());
        // By default, PARs are left out, so no EPT is written for app.par.
        assertFalse(new File(plain, "EPT/app.par.ept").exists());
        assertTrue(new File(plain, "PACKAGE-INF/package.xml").isFile());

        // as "-p -d -c" on the command line
        File deep = new File(m_tmp.getRoot(), "deep");
        EpaExtractor extractor = new EpaExtractor(epa, deep);
        // Deep mode unpacks each EPT into a folder of its entries, and with PARs included the PAR
        // appears as app.par.ept holding app.par.
        extractor.setExcludePars(false);
        extractor.setIsDeep(true);
        extractor.setConvert(true);
        extractor.doExtract();
        assertEquals("<object/>", new String(Files.readAllBytes(new File(deep, "EPT/lib.ept/XmlStructure").toPath()), "UTF-8"));
        assertEquals("par", new String(Files.readAllBytes(new File(deep, "EPT/app.par.ept/app.par").toPath()), "UTF-8"));
        assertTrue(new File(deep, "PACKAGE-INF/package.xml").isFile());
    }

    @Test
    public void refusesZipWithoutPackageDescriptor() throws Exception {
        File zip = m_tmp.newFile("bare.epa");
        ZipOutputStream os = new ZipOutputStream(new FileOutputStream(zip));
        // A zip that has an EPT entry but no PACKAGE-INF/package.xml must fail with a message
        // naming the missing descriptor.
        os.putNextEntry(new ZipEntry("EPT/lib.ept"));
        os.close();
        try {
            new EpaExtractor(zip, m_tmp.newFolder()).doExtract();
            fail();
        } catch (EpaException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("PACKAGE-INF/package.xml"));
        }
    }

    @Test
    public void exitCodesOfCommandLine() throws Exception {
        // The expected codes are 0 for -h, 255 for three arguments, 254 for one argument, and 253
        // for an empty file with a folder.
        assertEquals(0, exitCode("-h"));
        assertEquals(255, exitCode("a", "b", "c"));
        assertEquals(254, exitCode("a"));
        assertEquals(253, exitCode(m_tmp.newFile().getPath(), m_tmp.getRoot().getPath()));
    }

    private int exitCode(String... args) throws Exception {
        // Starts main in a child JVM with the same class path, so its exit status can be read
        // without ending the test JVM.
        java.util.List<String> cmd = new java.util.ArrayList<String>(java.util.Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), EpaExtractor.class.getName()));
        cmd.addAll(java.util.Arrays.asList(args));
        // Merges the child's output into a temporary file so that it cannot fill a pipe and block
        // waitFor.
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(m_tmp.newFile())
            .start().waitFor();
    }
}
