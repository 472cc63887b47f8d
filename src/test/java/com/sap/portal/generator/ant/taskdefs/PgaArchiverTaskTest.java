/*
 * Runs PgaArchiverTask through a real Ant project built from a generated build file. It checks
 * that an XML file is packed into a .pga zip named after it, that a missing todir fails the build,
 * and that nested file sets work when the output folder already holds PortalContent/EPT content.
 * The project helper writes build.xml, so each test can build only one project, because
 * TemporaryFolder.newFile refuses a file that already exists.
 */
package com.sap.portal.generator.ant.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PgaArchiverTask run by Ant from a build file with a taskdef.
 */
public class PgaArchiverTaskTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Wraps the given task XML in the target "pga" and declares the pgaarchiver taskdef so Ant can
     * resolve the element.
     */
    private Project project(String task) throws Exception {
        File build = m_tmp.newFile("build.xml");
        Files.write(build.toPath(), ("<project name=\"pga\" default=\"pga\">"
            + "<taskdef name=\"pgaarchiver\" classname=\"" + PgaArchiverTask.class.getName() + "\"/>"
            + "<target name=\"pga\">" + task + "</target></project>").getBytes("UTF-8"));
        Project project = new Project();
        // init loads Ant's default tasks and properties, and it must run before configureProject
        // parses the build file.
        project.init();
        ProjectHelper.configureProject(project, build);
        return project;
    }

    @Test
    public void archivesTheXmlFile() throws Exception {
        File xml = m_tmp.newFile("Menu.xml");
        Files.write(xml.toPath(), "<menu/>".getBytes("UTF-8"));
        File out = m_tmp.newFolder("out");
        project("<pgaarchiver file=\"" + xml + "\" todir=\"" + out + "\"/>").executeTarget("pga");

        // The archive name follows the source name: Menu.xml becomes Menu.pga, and the entry
        // inside keeps the name Menu.xml.
        ZipFile pga = new ZipFile(new File(out, "Menu.pga"));
        try {
            ZipEntry entry = pga.getEntry("Menu.xml");
            assertEquals("<menu/>", new String(readAll(pga, entry), "UTF-8"));
        } finally {
            pga.close();
        }
    }

    @Test
    public void failsWithoutTodir() throws Exception {
        File xml = m_tmp.newFile("Menu.xml");
        try {
            project("<pgaarchiver file=\"" + xml + "\"/>").executeTarget("pga");
            fail();
        } catch (BuildException e) {
            // The message is passed as the assertion text so that a wrong failure shows what Ant
            // reported.
            assertTrue(e.getMessage(), e.getMessage().contains("No destination directory specified."));
        }
    }

    /** Nested file sets are archived even when the target folder already holds PortalContent/EPT content. */
    @Test
    public void archivesFileSetsBesideEptContent() throws Exception {
        File src = m_tmp.newFolder("src");
        Files.write(new File(src, "Menu.xml").toPath(), "<menu/>".getBytes("UTF-8"));
        // Creates out/PortalContent/EPT/x in one call, so out already exists; that is why the next
        // line uses new File, since newFolder("out") would throw.
        File ept = m_tmp.newFolder("out", "PortalContent", "EPT", "x");
        Files.write(new File(ept, "auto.xml").toPath(), "<auto/>".getBytes("UTF-8"));
        File out = new File(m_tmp.getRoot(), "out");
        project("<pgaarchiver todir=\"" + out + "\"><fileset dir=\"" + src + "\"/></pgaarchiver>").executeTarget("pga");

        assertTrue(new File(out, "Menu.pga").exists());
    }

    private static byte[] readAll(ZipFile zip, ZipEntry entry) throws Exception {
        java.io.InputStream in = zip.getInputStream(entry);
        // Sizes the buffer from the entry's recorded size, for example 7 bytes for "<menu/>".
        byte[] b = new byte[(int) entry.getSize()];
        int off = 0;
        // Keeps reading because one read may return fewer bytes than asked; the loop stops when
        // the buffer is full or read returns no more data.
        for (int n; off < b.length && (n = in.read(b, off, b.length - off)) > 0;) {
            off += n;
        }
        in.close();
        return b;
    }
}
