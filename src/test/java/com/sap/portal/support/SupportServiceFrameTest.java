/*
 * Starts an engine node in a temporary work folder with the HTTP and support services, then
 * registers three J2EE application beans on the platform MBean server, all once for the whole
 * class. Every test uses the support frame's own instance to create support modules and system
 * checks, register them as MBeans and invoke them by name. Registration completes asynchronously,
 * so each test waits for a name to appear on the server before it queries or invokes it. A module
 * refers to its checks by test name, so the checks are registered and awaited first.
 */
package com.sap.portal.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sap.engine.frame.Engine;
import com.sap.engine.services.deploy.J2eeApplication;
import com.sap.engine.services.httpserver.server.HttpServiceFrame;
import com.sap.portal.support.frwk.IResultRenderringMode.RenderModes;
import com.sap.portal.support.module.ISupportModule;
import com.sap.portal.support.service.SupportServiceFrame;
import com.sap.portal.support.systemcheck.ApplicationsTest;
import com.sap.portal.support.systemcheck.ServicesTest;
import com.sap.portal.support.systemcheck.SoftwareComponentsTest;

/**
 * The support service started as the engine starts it; support modules and system checks registered on the MBean
 * server and invoked through it.
 */
public class SupportServiceFrameTest {

    private static Engine mm_engine;
    private static MBeanServer mm_mbs;
    private static SupportServiceFrame mm_support;

    @BeforeClass
    public static void startEngine() throws Exception {
        // The component versions file holds one software component line and one development
        // component line, with pipe-separated name, version and a yyyyMMddHHmmss stamp. The checks
        // render the stamp as dd/MM/yyyy HH:mm:ss, as asserted further down.
        File work = Files.createTempDirectory("support").toFile();
        File cvers = new File(work, "cvers.txt");
        Files.write(cvers.toPath(), Arrays.asList("SC|PORTAL|1000.7.50.3|20240105120000",
            "DC|tc~support|1000.7.50.3|20240105120100|PORTAL|4711|"));
        // Set before the engine and services start, so the support service can find the versions
        // file through this property.
        System.setProperty("engine.cvers.file", cvers.getPath());
        mm_engine = new Engine(0, "server0", "SUP", work);
        Properties http = new Properties();
        http.setProperty("display-name", "HTTP Provider");
        // The HTTP service's description carries the display name that the services check prints
        // as its service name.
        mm_engine.startService("http", new HttpServiceFrame(), new Properties(), http, null);
        mm_engine.startService("support", new SupportServiceFrame(), new Properties(), new Properties(), null);
        // Read only after the support service has started, so the tests use the instance obtained
        // once start-up has finished.
        mm_support = SupportServiceFrame.getInstance();
        mm_mbs = ManagementFactory.getPlatformMBeanServer();
        // These three cover the cases the applications check separates: started with startup
        // always, stopped with startup always, and stopped with startup manual.
        new J2eeApplication("sap.com/tc~portal~runtime", "always", "STARTED").register(mm_mbs);
        new J2eeApplication("sap.com/tc~portal~support", "always", "STOPPED").register(mm_mbs);
        new J2eeApplication("sap.com/tc~portal~demo", "manual", "STOPPED").register(mm_mbs);
    }

    @AfterClass
    public static void stopEngine() {
        // Stops the two services, last started first, so support stops before HTTP.
        mm_engine.stop();
    }

    /** Registration is asynchronous: waits until the name is on the server. */
    private static void awaitRegistered(ObjectName name) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, about 5 seconds in all; the assert below fails if
        // the name never appears.
        for (int i = 0; i < 100 && !mm_mbs.isRegistered(name); i++) {
            Thread.sleep(50);
        }
        assertTrue(name + " registered", mm_mbs.isRegistered(name));
    }

    /**
     * Creates, tags and fills a module with tests in the order given, registers it, and returns
     * only once its object name is on the server.
     */
    private static ISupportModule module(String id, String tag, String... tests) throws InterruptedException {
        ISupportModule module = mm_support.createSupportModule(id);
        module.addTag(tag);
        for (String test : tests) {
            module.addTest(test);
        }
        module.register();
        awaitRegistered(mm_support.getSuppotModuleObjectName(id));
        return module;
    }

    @Test
    public void theStartedServiceRegistersModulesOnThePlatformServerFoundByTag() throws Exception {
        assertSame(mm_mbs, mm_support.getMbeanServer());
        module("taggedModule", "frametag");
        // The other tests tag their modules differently, so this tag matches only this module
        // whatever order the tests run in.
        assertArrayEquals(new String[] { "taggedModule" }, mm_support.querySupportModules(new String[] { "frametag" }));
    }

    @Test
    public void aModuleRunsItsChecksThroughTheServer() throws Exception {
        new ServicesTest("modServicesTest").register();
        new SoftwareComponentsTest("modComponentsTest").register();
        awaitRegistered(mm_support.getTestObjectName("modServicesTest"));
        awaitRegistered(mm_support.getTestObjectName("modComponentsTest"));
        module("systemModule", "systemtag", "modServicesTest", "modComponentsTest");

        String html = mm_support.invokeSupportModule("systemModule", RenderModes.Html, null);
        assertTrue(html, html.startsWith("<b>SupportModule systemModule</b><br>"));
        assertTrue(html, html.contains("<TR><TD>HTTP Provider</TD><TD>ACTIVE</TD><TD>NON-LAZY</TD></TR>"));
        assertTrue(html, html.contains("<TR><TD>PORTAL</TD><TD>1000.7.50.3</TD><TD>05/01/2024 12:00:00</TD></TR>"));
        assertTrue(html, html.contains("<TD>tc~support</TD><TD>1000.7.50.3</TD><TD>05/01/2024 12:01:00</TD><TD>4711</TD><TD>-</TD>"));
        // A mode given as a free string, with an argument array instead of null, yields the
        // plain-text details form instead of the HTML table.
        String details = mm_support.invokeSupportModule("systemModule", "details", new String[] { "x" });
        assertTrue(details, details.contains("Service Name: HTTP Provider\nService Status: ACTIVE"));
    }

    @Test
    public void anApplicationThatShouldRunButIsStoppedShowsInItsCheck() throws Exception {
        new ApplicationsTest("appsTest").register();
        awaitRegistered(mm_support.getTestObjectName("appsTest"));

        String xml = mm_support.invokeTest("appsTest", RenderModes.xml, null);
        assertTrue(xml, xml.startsWith("<ApplicationsStatus>\n<ApplicationNotStarted name=\"sap.com/tc~portal~support\"/>\n"
            + "<Application name="));
        // The manual-start application is stopped by design, so it appears only as a plain
        // Application entry, with its startup value upper-cased.
        assertTrue(xml, !xml.contains("<ApplicationNotStarted name=\"sap.com/tc~portal~demo\""));
        assertTrue(xml, xml.contains("<Application name=\"sap.com/tc~portal~demo\" status=\"STOPPED\" startup=\"MANUAL\"/>"));
    }
}
