/*
 * Tests run the partoept Ant task the way a build would. The run helper writes a one-target build
 * file that declares the task by its class name, configures a fresh Project from that file and
 * executes the target, so Ant itself parses the task's attributes and nested filesets. The first
 * test checks that only the PAR file in a fileset becomes an .ept archive, and that the archive
 * holds a descriptor and one data entry with the original bytes. The second test checks that two
 * PARs with the same name from different folders fail the build.
 */
package com.sap.portal.pcd.transport.tools.ant.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.torberel.portal.transport.EptFile;
import com.torberel.portal.transport.IObjectDescriptor;
import com.torberel.portal.transport.TransportDataEntry;
import com.torberel.portal.transport.app.FileUtils;

/**
 * ParToEptTask run by Ant from a build file with a taskdef.
 */
public class ParToEptTaskTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Each call creates build.xml through TemporaryFolder.newFile, which throws if the file
     * already exists, so a test can call run only once.
     */
    private void run(String task) throws Exception {
        File build = m_tmp.newFile("build.xml");
        Files.write(build.toPath(), ("<project name=\"ept\" default=\"ept\">"
            + "<taskdef name=\"partoept\" classname=\"" + ParToEptTask.class.getName() + "\"/>"
            + "<target name=\"ept\">" + task + "</target></project>").getBytes("UTF-8"));
        // init registers Ant's default task and type definitions; without it the nested fileset
        // element in the generated build file would not be recognised.
        Project project = new Project();
        project.init();
        ProjectHelper.configureProject(project, build);
        project.executeTarget("ept");
    }

    @Test
    public void wrapsEachParAsEpt() throws Exception {
        File pars = m_tmp.newFolder("pars");
        // The fileset takes every file in the folder, so readme.txt reaches the task too. The
        // single output file shows that only the PAR is wrapped. The output name is the input name
        // plus ".ept": "com.acme.app.PAR" becomes "com.acme.app.PAR.ept".
        Files.write(new File(pars, "com.acme.app.PAR").toPath(), "par bytes".getBytes("UTF-8"));
        Files.write(new File(pars, "readme.txt").toPath(), "no par".getBytes("UTF-8"));
        File out = m_tmp.newFolder("out");
        run("<partoept todir=\"" + out + "\"><fileset dir=\"" + pars + "\"/></partoept>");

        assertEquals(1, out.list().length);
        EptFile ept = new EptFile(new File(out, "com.acme.app.PAR.ept"));
        try {
            IObjectDescriptor desc = ept.getObjectDescriptor();
            // The object URL is the fixed prefix com.sap.portal.system/archives/ followed by the
            // PAR file name unchanged.
            assertEquals("com.sap.portal.system/archives/com.acme.app.PAR", desc.getObjectURL());
            assertEquals(ParToEptTask.PAR_OBJECTTYPE, desc.getObjectType());
            assertEquals(ParToEptTask.PAR_IMPORTHANDLER, desc.getImportHandler());
            assertEquals(1, ept.getEntryList().size());
            TransportDataEntry entry = (TransportDataEntry) ept.getEntryList().get(0);
            assertEquals("com.acme.app.PAR", entry.getName());
            InputStream is = ept.getInputStream(entry);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            FileUtils.copyStream(is, data);
            is.close();
            assertEquals("par bytes", data.toString("UTF-8"));
        } finally {
            ept.close();
        }
    }

    @Test
    public void refusesTwoParsOfOneName() throws Exception {
        File a = m_tmp.newFolder("a");
        File b = m_tmp.newFolder("b");
        // Both folders hold a file named x.par with different contents (byte 1 and byte 2), so the
        // two entries collide by name but not by origin.
        Files.write(new File(a, "x.par").toPath(), new byte[] {1});
        Files.write(new File(b, "x.par").toPath(), new byte[] {2});
        try {
            run("<partoept todir=\"" + m_tmp.newFolder("out") + "\"><fileset dir=\"" + a + "\"/><fileset dir=\""
                + b + "\"/></partoept>");
            // fail() throws an AssertionError, which is not a BuildException, so a build that
            // wrongly succeeds is not swallowed by the catch below.
            fail();
        } catch (BuildException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("have different origin"));
        }
    }
}
