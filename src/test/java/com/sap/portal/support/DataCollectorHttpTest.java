/*
 * Starts one launcher node for the class with the support module deployed from a temporary folder
 * that holds a copy of its shipped portalapp.xml. It then registers on the platform MBean server a
 * J2EE application whose startup mode is always and whose state is STOPPED. One test calls the
 * DataCollector service directly through the portal runtime and checks the XML it returns and
 * writes to a file; the other fetches the DCExecuter page over HTTP. stop unregisters the MBean,
 * stops the node and clears engine.work.dir before removing the folder.
 */
package com.sap.portal.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.nio.file.Files;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import com.sap.engine.boot.LauncherRun;
import com.sap.engine.services.deploy.J2eeApplication;
import com.sap.portal.support.datacollector.IDataCollector;
import com.torberel.portal.prt.runtime.PortalRuntime;

/**
 * The engine started by its launcher with the shipped settings; the support module's DataCollector service and its
 * DCExecuter page, with an application that should run but is stopped.
 */
public class DataCollectorHttpTest {

    private static final TemporaryFolder TEMP = new TemporaryFolder();
    private static final String APP = "sap.com/tc~portal~stopped";
    private static LauncherRun mm_node;
    private static ObjectName mm_app;

    @BeforeClass
    public static void start() throws Exception {
        TEMP.create();
        mm_node = new LauncherRun(TEMP.newFolder("work"));
        // deployed as the server extracts it: with its private lib folder, where the results file goes
        File module = TEMP.newFolder("com.sap.portal.support", "WEB-INF", "private", "lib").getParentFile().getParentFile()
                .getParentFile();
        // The path is relative to the working directory, so the test has to run from the project
        // root.
        Files.copy(new File("src/main/portalapps/com.sap.portal.support/WEB-INF/portalapp.xml").toPath(),
                new File(module, "WEB-INF/portalapp.xml").toPath());
        mm_node.settings.setProperty("module.com.sap.portal.support.webapp", module.getPath());
        mm_node.start();
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        // Registered after the node has started, it is an application that should run but is not
        // started.
        mm_app = new J2eeApplication(APP, "always", "STOPPED").register(mbs);
    }

    @AfterClass
    public static void stop() throws Exception {
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(mm_app);
        mm_node.stop();
        System.clearProperty("engine.work.dir");
        TEMP.delete();
    }

    @Test
    public void collectWritesEveryModuleAsXmlFile() throws Exception {
        IDataCollector collector = (IDataCollector) PortalRuntime.getRuntimeResources()
                .getService(IDataCollector.KEY);
        String xml = collector.collect();
        // The results file lies under private/lib in the module's private resource home and must
        // hold exactly the returned XML.
        File file = new File(collector.getContext().getPrivateResourceHome(), "private/lib/dataCollectorResults.xml");
        assertEquals(xml, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        Document results = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(6, results.getElementsByTagName("SupportModule").getLength()); // each module inside its header
        assertTrue(xml, xml.startsWith("<DataCollector><SupportModule id=\"ctcSupportModule\">"));
        // The stopped application has to be reported as not started.
        assertTrue(xml, xml.contains("<ApplicationNotStarted name=\"" + APP + "\"/>"));
    }

    @Test
    public void pageListsEachModuleWithTheStoppedApplication() throws Exception {
        HttpURLConnection connection = mm_node.open("/irj/servlet/prt/portal/prtroot/com.sap.portal.support.DCExecuter");
        assertEquals(HttpURLConnection.HTTP_OK, connection.getResponseCode());
        String html = LauncherRun.page(connection);
        // Each of these modules must show its bold header line.
        for (String module : new String[] { "ctcSupportModule", "deployedComponentSupportModule", "contentSupportModule" }) {
            assertTrue(html, html.contains("<b>SupportModule " + module + "</b><br>"));
        }
        // The page lists applications with startup mode always that are not running, the
        // registered one among them.
        assertTrue(html, html.contains("have startup mode \"always\" but they aren't started<br>" + APP + " <br>"));
        assertTrue(html, html.contains("<TR><TD>Portal Support</TD><TD>ACTIVE</TD>"));
    }
}
