/*
 * Starts one launched engine for the whole class and checks two kinds of deployment. Before the
 * engine starts, two hand-made PARs are placed in the core's PCD deployment folder and repository
 * deployment is switched on. The tests then check what the engine did with those PARs, and what
 * the console command DEPLOY does with generated EPA and PGA archives and with several PAR
 * variants. All tests share the node, its work folder and the temporary folder; stop removes the
 * folder after the node has stopped. Console commands go through type, which records the console
 * length before typing so that waitFor searches only the new output.
 */
package com.sap.portal.prt.sapj2ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.engine.boot.LauncherRun;
import com.sap.portal.generator.ant.taskdefs.PgaArchiverTask;
import com.sap.portal.pcd.transport.tools.ant.taskdefs.EpaTask;
import com.sap.portal.secondaryhelp.HelpServiceAPITestComponent;
import com.sap.tc.pcd.gl.PcdService;
import com.torberel.portal.transport.BasicObjectDescriptor;
import com.torberel.portal.transport.EptOutput;
import com.torberel.portal.transport.TransportDataEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Deploying archives in the launched engine: PARs dropped into the core's PCD deployment folder, archives handed
 * to the portal archive container by the console command DEPLOY.
 */
public class ArchiveDeploymentTest {

    /**
     * Not a JUnit rule: start creates it and stop deletes it, so it lives for the whole class and
     * holds the work folder, the build files and the archives of every test.
     */
    private static final TemporaryFolder TEMP = new TemporaryFolder();
    private static LauncherRun mm_node;
    private static File mm_work;

    @BeforeClass
    public static void start() throws Exception {
        TEMP.create();
        mm_work = TEMP.newFolder("work");
        // The PARs are written here before the node is started, so they are already present when
        // it boots.
        File drop = new File(mm_work, "tc~epbc~prtc~core/persistent/deployment/pcd");
        drop.mkdirs();
        // A valid PAR whose single component, Help, names HelpServiceAPITestComponent as its
        // class; it is later reached over HTTP as test.help.Help.
        zip(new File(drop, "test.help.par"), "PORTAL-INF/portalapp.xml",
                "<application><components><component name=\"Help\"><component-config><property name=\"ClassName\" value=\""
                + HelpServiceAPITestComponent.class.getName() + "\"/></component-config></component></components></application>");
        // The descriptor's XML is never closed, so this PAR cannot deploy; the test expects a .err
        // file and a non-empty .log file next to it.
        zip(new File(drop, "test.broken.par"), "PORTAL-INF/portalapp.xml", "<application><components>");

        mm_node = new LauncherRun(mm_work);
        // Set between construction and start, so it is part of the settings the node starts with.
        mm_node.settings.setProperty("service.tc~epbc~prtc~core.property.repository_deployment", "true");
        mm_node.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        mm_node.stop();
        TEMP.delete();
    }

    /** @return the console's output from the offset on, once it holds the text */
    private static String waitFor(String text, int from) throws Exception {
        // Polls every 100 ms for up to 600 rounds, about 60 seconds, and looks only at console
        // text after from, so output from earlier commands cannot end the wait.
        for (int i = 0; i < 600 && !mm_node.console().substring(from).contains(text); i++) {
            Thread.sleep(100);
        }
        // If the text never arrived, the assertion fails with the whole console as its message.
        assertTrue(mm_node.console(), mm_node.console().substring(from).contains(text));
        return mm_node.console().substring(from);
    }

    /** Types a console line and waits for the command's answer. */
    private static String type(String line, String answer) throws Exception {
        // The console length before typing marks where this command's output begins.
        int from = mm_node.console().length();
        mm_node.type(line);
        return waitFor(answer, from);
    }

    /**
     * The arguments alternate entry name and UTF-8 text; an odd count fails with
     * ArrayIndexOutOfBoundsException after the last name's entry is opened.
     */
    private static void zip(File file, String... namesAndTexts) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        out.close();
    }

    /**
     * Writes a one-target build file that defines the epa and pga tasks from their classes on the
     * test classpath, then runs target t in this JVM through Ant's Project API; task is raw XML
     * placed inside the target.
     */
    private static void ant(String task) throws Exception {
        File build = TEMP.newFile();
        Files.write(build.toPath(), ("<project default=\"t\"><taskdef name=\"epa\" classname=\"" + EpaTask.class.getName()
                + "\"/><taskdef name=\"pga\" classname=\"" + PgaArchiverTask.class.getName() + "\"/><target name=\"t\">"
                + task + "</target></project>").getBytes("UTF-8"));
        Project project = new Project();
        // init must run before configureProject so the project's built-in tasks and types are
        // defined when the build file is parsed.
        project.init();
        ProjectHelper.configureProject(project, build);
        project.executeTarget("t");
    }

    @Test
    public void droppedParServedOverHttpBrokenParLeftAsErr() throws Exception {
        File drop = new File(mm_work, "tc~epbc~prtc~core/persistent/deployment/pcd");
        // Waits up to about 60 seconds; the loop continues while the good PAR is still in the
        // folder or the broken PAR's log is still missing.
        for (int i = 0; i < 600 && (new File(drop, "test.help.par").exists() || !new File(drop, "test.broken.par.log").exists()); i++) {
            Thread.sleep(100);
        }
        assertTrue(new File(drop, "test.broken.par.err").isFile());
        assertTrue(new File(drop, "test.broken.par.log").length() > 0);
        // The component is addressed as the PAR's name followed by the component's name.
        HttpURLConnection connection = mm_node.open("/irj/servlet/prt/portal/prtroot/test.help.Help");
        assertEquals(HttpURLConnection.HTTP_OK, connection.getResponseCode());
        String page = LauncherRun.page(connection);
        assertTrue(page, page.contains("Accessing IHelpService.java's key"));
    }

    @Test
    public void epaIntoPcdPgaDelayedParWithConfigArchiveOnly() throws Exception {
        File src = TEMP.newFolder("src");
        // an iView is portal content: its EPA is deployed once the portal applications are up, here at the start
        for (String type : new String[] {"com.torberel.portal.test.library", "com.torberel.portal.iview"}) {
            // Each EPT describes one object under portal_content/test.deploy, named after its type
            // and imported by the pcd handler, with a single text entry a=b.
            BasicObjectDescriptor desc = new BasicObjectDescriptor();
            desc.setObjectURL("portal_content/test.deploy/" + type);
            desc.setObjectType(type);
            desc.setImportHandler("pcd");
            FileOutputStream os = new FileOutputStream(new File(src, type + ".ept"));
            EptOutput ept = new EptOutput(os, desc);
            ept.putNextEntry(new TransportDataEntry("Texts_en.properties")).write("a=b".getBytes("UTF-8"));
            ept.finish();
            os.close();
        }
        File epa = new File(TEMP.getRoot(), "content.epa");
        File xml = TEMP.newFile("Menu.xml");
        Files.write(xml.toPath(), "<menu/>".getBytes("UTF-8"));
        // Builds content.epa from the two EPTs, and Menu.pga from Menu.xml in the temporary root,
        // which is deployed further down.
        ant("<epa epafile=\"" + epa + "\"><fileset dir=\"" + src + "\"/></epa><pga file=\"" + xml + "\" todir=\""
                + TEMP.getRoot() + "\"/>");

        type("DEPLOY " + epa, "Deployed " + epa);
        // The deployed objects are read back through the PCD service: the iView's object class and
        // the library's text entry.
        DirContext root = PcdService.getInstance().getRoot(new Hashtable());
        Attributes view = root.getAttributes("portal_content/test.deploy/com.torberel.portal.iview");
        assertEquals("com.torberel.portal.iview", view.get("com.sap.portal.pcd.gl.ObjectClass").get());
        assertEquals("a=b", root.getAttributes("portal_content/test.deploy/com.torberel.portal.test.library")
                .get("Texts_en.properties").get());
        // Lists the process's open file descriptors under /proc/self/fd; none may resolve to
        // content.epa, so deployment must have closed the archive.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().endsWith(File.separator + epa.getName()));
        }

        // The PGA is only checked for having been copied into the portal archive container's
        // delayed PGA folder.
        type("DEPLOY " + new File(TEMP.getRoot(), "Menu.pga"), "Deployed ");
        assertTrue(new File(mm_work, "com.sap.portal.prt.sapj2ee/persistent/delayedDeployment_PGA/Menu.pga").isFile());

        // A PAR with a settings.configarchive entry is accepted and its config archive extracted;
        // a PAR holding only its descriptor is refused; a file that is no zip fails with a deploy
        // exception.
        File withConfig = new File(TEMP.getRoot(), "config.par");
        zip(withConfig, "PORTAL-INF/portalapp.xml", "<application/>", "settings.configarchive", "x");
        assertTrue(type("DEPLOY " + withConfig, "Deployed ").contains("config archives where extracted"));
        File plain = new File(TEMP.getRoot(), "plain.par");
        zip(plain, "PORTAL-INF/portalapp.xml", "<application/>");
        assertTrue(type("DEPLOY " + plain, "failed").contains("par files are no longer supported"));
        File unreadable = new File(TEMP.getRoot(), "unreadable.epa");
        Files.write(unreadable.toPath(), "not a zip".getBytes("UTF-8"));
        assertTrue(type("DEPLOY " + unreadable, "failed").contains("Exception during deploy."));
    }
}
