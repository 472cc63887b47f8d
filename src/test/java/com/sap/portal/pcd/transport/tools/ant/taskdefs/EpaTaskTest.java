/*
 * Runs EpaTask through Ant over a folder holding an EPT and a PAR. It builds an EPA file with
 * package properties, a full EPA folder structure, or only PACKAGE-INF, and it checks that
 * duplicate entry names fail without leaving a file behind. run writes each build file to a new
 * unnamed temporary file, so one test can run the task several times.
 */
package com.sap.portal.pcd.transport.tools.ant.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.torberel.portal.transport.BasicObjectDescriptor;
import com.torberel.portal.transport.EptOutput;
import com.torberel.portal.transport.TransportDataEntry;
import com.torberel.portal.transport.app.EpaFile;
import com.torberel.portal.transport.app.IPackageEntry;

/**
 * EpaTask run by Ant from a build file with a taskdef: an EPA file, an EPA folder structure and
 * PACKAGE-INF only, from an EPT and a PAR.
 */
public class EpaTaskTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private void run(String task) throws Exception {
        File build = m_tmp.newFile();
        Files.write(build.toPath(), ("<project name=\"epa\" default=\"epa\">"
            + "<taskdef name=\"epa\" classname=\"" + EpaTask.class.getName() + "\"/>"
            + "<target name=\"epa\">" + task + "</target></project>").getBytes("UTF-8"));
        Project project = new Project();
        project.init();
        ProjectHelper.configureProject(project, build);
        project.executeTarget("epa");
    }

    /** A folder holding lib.ept (an iView with one text entry) and app.par. */
    private File sources() throws Exception {
        // The EPT carries an iView descriptor and one text entry, and app.par is plain bytes that
        // the task turns into an EPT.
        File src = m_tmp.newFolder();
        FileOutputStream os = new FileOutputStream(new File(src, "lib.ept"));
        BasicObjectDescriptor desc = new BasicObjectDescriptor();
        desc.setObjectURL("portal_content/lib");
        desc.setObjectType("com.torberel.portal.iview");
        desc.setImportHandler("pcd");
        EptOutput ept = new EptOutput(os, desc);
        ept.putNextEntry(new TransportDataEntry("Texts_en.properties")).write("a=b".getBytes("UTF-8"));
        ept.finish();
        os.close();
        Files.write(new File(src, "app.par").toPath(), "par".getBytes("UTF-8"));
        return src;
    }

    @Test
    public void buildsEpaFileWithProperties() throws Exception {
        File src = sources();
        File props = m_tmp.newFile("package.properties");
        // owner is also given as a nested property, and the descriptor is expected to hold
        // "nested", so the nested value wins while title comes from the file.
        Files.write(props.toPath(), "title=From file\nowner=file".getBytes("UTF-8"));
        // The out folder does not exist beforehand, so the task has to create it for the checks
        // below to find the archive.
        File epa = new File(m_tmp.getRoot(), "out/content.epa");
        run("<epa epafile=\"" + epa + "\" propertiesfile=\"" + props + "\"><fileset dir=\"" + src + "\"/>"
            + "<property name=\"owner\" value=\"nested\"/></epa>");

        EpaFile epaFile = new EpaFile(epa);
        try {
            List entries = epaFile.getEntries();
            // One entry for lib.ept and one for the PAR wrapped as an EPT.
            assertEquals(2, entries.size());
            for (int i = 0; i < entries.size(); i++) {
                IPackageEntry entry = (IPackageEntry) entries.get(i);
                // lib.ept keeps its iView type, while the PAR entry gets the PAR object type.
                assertEquals(entry.getFileName().equals("lib.ept") ? "com.torberel.portal.iview"
                    : ParToEptTask.PAR_OBJECTTYPE, entry.getObjectType());
                // Opening and closing each entry's stream checks that it can be read.
                epaFile.getInputStream(entry).close();
            }
        } finally {
            epaFile.close();
        }
        ZipFile zip = new ZipFile(epa);
        String desc = new String(readAll(zip.getInputStream(zip.getEntry("PACKAGE-INF/package.xml"))), "UTF-8");
        assertTrue(desc, desc.contains("<Property name=\"owner\" value=\"nested\"/>"));
        assertTrue(desc, desc.contains("<Property name=\"title\" value=\"From file\"/>"));
        String manifest = new String(readAll(zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF"))), "UTF-8");
        // The manifest must name the EPA task and Ant as its creator.
        assertTrue(manifest, manifest.contains("Creator-Context: EPA Task [Apache Ant"));
        zip.close();
    }

    @Test
    public void buildsFolderStructureOrPackageInfOnly() throws Exception {
        File src = sources();
        File full = m_tmp.newFolder("full");
        // With dest instead of epafile, the task writes a folder structure, and the PAR appears as
        // EPT/app.par.ept.
        run("<epa dest=\"" + full + "\"><fileset dir=\"" + src + "\"/></epa>");
        assertTrue(new File(full, "EPT/lib.ept").isFile());
        assertTrue(new File(full, "EPT/app.par.ept").isFile());
        assertTrue(new File(full, "PACKAGE-INF/package.xml").isFile());

        File inf = m_tmp.newFolder("inf");
        // With copyeptfiles false, no EPT folder is written, but the descriptor still lists both
        // entries.
        run("<epa dest=\"" + inf + "\" copyeptfiles=\"false\"><fileset dir=\"" + src + "\"/></epa>");
        assertFalse(new File(inf, "EPT").exists());
        String desc = new String(Files.readAllBytes(new File(inf, "PACKAGE-INF/package.xml").toPath()), "UTF-8");
        assertTrue(desc, desc.contains("name=\"app.par.ept\""));
        assertTrue(desc, desc.contains("name=\"lib.ept\""));
    }

    @Test
    public void refusesDuplicateEntryNames() throws Exception {
        File src = sources();
        File other = m_tmp.newFolder();
        // The same file name in two file sets must make the build fail.
        Files.copy(new File(src, "lib.ept").toPath(), new File(other, "lib.ept").toPath());
        File epa = new File(m_tmp.getRoot(), "content.epa");
        try {
            run("<epa epafile=\"" + epa + "\"><fileset dir=\"" + src + "\"/><fileset dir=\"" + other + "\"/></epa>");
            fail();
        } catch (BuildException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Cannot add duplicate entries"));
        }
        // After the failure, no partial archive is left at the target path.
        assertFalse(epa.exists());
    }

    /**
     * Copies the whole stream into memory and closes it; the caller in buildsEpaFileWithProperties
     * closes the zip.
     */
    private static byte[] readAll(java.io.InputStream is) throws Exception {
        java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
        com.torberel.portal.transport.app.FileUtils.copyStream(is, os);
        is.close();
        return os.toByteArray();
    }
}
