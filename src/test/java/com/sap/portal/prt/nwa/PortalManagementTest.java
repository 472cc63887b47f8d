/*
 * Boots one portal node for the whole class through the launcher, with an added test module whose
 * single service records its lifecycle calls in a shared event list. The tests then drive that
 * node from the outside. They call management bean operations, finding each bean by CIM class in
 * the platform MBean server. They also publish topics through the notificator, read the health
 * attribute and switch the per-thread test mode. The running node, the event list and the failure
 * flag are shared, so a test that changes service state or registered beans restores it in a
 * finally block or at its end. Methods run in name order because of the fixed method order, so
 * each test sees the state that earlier tests leave.
 */
package com.sap.portal.prt.nwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.engine.boot.LauncherRun;
import com.sap.engine.services.deploy.J2eeApplication;
import com.sap.portal.prt.notification.NotificatorSAPJ2EE630;
import com.sap.portal.prt.service.ServiceContext;
import com.sap.portal.prt.service.ServiceManager;
import com.sap.portal.prt.service.ServiceProfile;
import com.sap.portal.prt.test.TestResult;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;
import com.torberel.portal.prt.service.notification.ITopicActionListener;
import com.torberel.portal.prt.service.notification.ITopicListener;
import com.torberel.portal.prt.service.notification.TopicDataContainer;
import com.torberel.portal.prt.test.ITestResponse;
import com.torberel.portal.prt.test.ITestable;
import com.torberel.portal.prt.test.TestManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The portal core started by the launcher with the shipped settings and a test module: its management beans through
 * the engine's MBean server, cluster notification over the bridge, the health check and the test mode of services.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PortalManagementTest {

    /**
     * Lifecycle calls of ManagedService in call order, as "init <greeting>", "afterInit" and
     * "destroy". The list is synchronized so appends from any calling thread are not lost, and
     * tests clear it just before the calls they check.
     */
    static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    /**
     * When set, afterInit throws, so a start fails after init has already run. It is volatile so
     * the thread that starts the service sees the value the test set. Tests reset it in finally so
     * later starts succeed.
     */
    static volatile boolean mm_failAfterInit;
    private static final TemporaryFolder TEMP = new TemporaryFolder();
    /**
     * CIM class names passed to bean(), which takes the first bean of that class in the
     * com.sap.default domain.
     */
    private static final String RUNTIME = "SAP_ITSAMPortalRuntimeManagementService";
    private static final String CLUSTER_RUNTIME = "SAP_ITSAMPortalRuntimeClusterManagementService";
    private static final String CONFIGURATION = "SAP_ITSAMPortalConfigurationManagementService";
    /**
     * Application whose J2EE application bean the health test replaces with a stopped one and then
     * restores.
     */
    private static final String HOOKS = "sap.com/com.sap.portal.runtime.system.hooks";
    /**
     * Set once in startCore and used by every test, with the node id read from the launcher
     * settings.
     */
    private static LauncherRun mm_node;
    private static int mm_nodeId;
    private static MBeanServer mm_mbs;
    private static ObjectName mm_application;
    private static ObjectName mm_hooks;

    /** A testable service that records its lifecycle calls and reads its property "greeting". */
    public static class ManagedService implements IService, ITestable {
        /**
         * Kept by init; greeting reads the profile through it, so greeting needs init to have run
         * first.
         */
        private IServiceContext m_context;

        public void init(IServiceContext context) {
            m_context = context;
            EVENTS.add("init " + greeting());
        }

        /**
         * Runs as the second phase, since the descriptor sets twophaseinit to always. With the
         * failure flag set, init has already recorded its event when this throws.
         */
        public void afterInit() {
            if (mm_failAfterInit) {
                throw new IllegalStateException("afterInit fails");
            }
            EVENTS.add("afterInit");
        }

        public void configure(IServiceConfiguration configuration) {
        }

        public void destroy() {
            EVENTS.add("destroy");
        }

        public void release() {
        }

        public IServiceContext getContext() {
            return m_context;
        }

        public String getKey() {
            return null;
        }

        public String getTestName() {
            return "managed";
        }

        /**
         * Run by the service test mode; it passes while the profile greeting is "hello", the
         * descriptor's value.
         */
        public void testGreeting(ITestResponse response) {
            response.assertTrue("hello".equals(greeting()), "greeting is hello", "g1");
        }

        /**
         * Fails unless the greeting is "bye", so every service test run reports one failed method
         * and therefore a failed service.
         */
        public void testFarewell(ITestResponse response) {
            response.assertTrue("bye".equals(greeting()), "greeting is bye", "f1");
        }

        /**
         * Reads the property from the context's profile on each call, casting to the concrete
         * context and profile types, so it shows the value current at call time.
         */
        String greeting() {
            return ((ServiceProfile) ((ServiceContext) m_context).getServiceProfile()).getProperty("greeting");
        }
    }

    /**
     * Writes a module folder whose WEB-INF/portalapp.xml declares one service of class
     * ManagedService, started at startup with two-phase init and profile greeting "hello". It adds
     * that module to the launcher settings before the start. The node id is kept for
     * publishAndWait. Bean names are looked up only after the node has started.
     */
    @BeforeClass
    public static void startCore() throws Exception {
        TEMP.create();
        File module = TEMP.newFolder("test.mgmt");
        new File(module, "WEB-INF").mkdirs();
        FileWriter out = new FileWriter(new File(module, "WEB-INF/portalapp.xml"));
        out.write("<application><services><service name=\"Managed\"><service-config>"
                + "<property name=\"className\" value=\"" + ManagedService.class.getName() + "\"/>"
                + "<property name=\"startup\" value=\"true\"/><property name=\"twophaseinit\" value=\"always\"/>"
                + "</service-config><service-profile><property name=\"greeting\" value=\"hello\"/></service-profile>"
                + "</service></services></application>");
        out.close();
        mm_node = new LauncherRun(TEMP.newFolder("work"));
        Properties settings = mm_node.settings;
        // Appends with a space separator, so the modules already listed still load.
        settings.setProperty("portal.modules", settings.getProperty("portal.modules") + " test.mgmt");
        settings.setProperty("module.test.mgmt.webapp", module.getPath());
        mm_nodeId = Integer.parseInt(settings.getProperty("node.id"));
        mm_node.start();
        mm_mbs = ManagementFactory.getPlatformMBeanServer();
        mm_application = application("test.mgmt");
        mm_hooks = application(HOOKS);
    }

    @AfterClass
    public static void stopCore() throws Exception {
        mm_node.stop();
        // Clears the work directory property so it does not carry over to later test classes in
        // the same JVM.
        System.clearProperty("engine.work.dir");
        TEMP.delete();
    }

    /**
     * The trailing wildcard lets the bean carry further key properties. next() throws
     * NoSuchElementException when nothing matches, and with several matches the first in set order
     * is taken.
     */
    private static ObjectName application(String name) throws Exception {
        return mm_mbs.queryNames(new ObjectName("com.sap.default:cimclass=SAP_ITSAMJ2eeApplication,name=" + name + ",*"),
                null).iterator().next();
    }

    private static ObjectName bean(String cimClass) throws Exception {
        return mm_mbs.queryNames(new ObjectName("com.sap.default:cimclass=" + cimClass + ",*"), null).iterator().next();
    }

    /**
     * CompositeData is immutable, so this copies every item of the type and replaces one. The item
     * must be a key of the composite type, or CompositeDataSupport rejects it. For example,
     * with(greeting, "Value", "bonjour") keeps ElementName and changes only Value.
     */
    private static CompositeData with(CompositeData data, String item, Object value) throws Exception {
        Map<String, Object> items = new HashMap<String, Object>();
        for (String key : data.getCompositeType().keySet()) {
            items.put(key, data.get(key));
        }
        items.put(item, value);
        return new CompositeDataSupport(data.getCompositeType(), items);
    }

    /**
     * Builds the JMX signature from the runtime classes of the arguments: an ObjectName and a
     * String give javax.management.ObjectName and java.lang.String. Arrays of composite data are
     * named CompositeData[] rather than their concrete array class, so the operation's declared
     * signature matches. A null argument throws NullPointerException here.
     */
    private static Object invoke(String cimClass, String operation, Object... params) throws Exception {
        String[] signature = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            signature[i] = params[i] instanceof CompositeData[] ? CompositeData[].class.getName()
                    : params[i].getClass().getName();
        }
        return mm_mbs.invoke(bean(cimClass), operation, params, signature);
    }

    /** The services of the test module and their status, from the instance's runtime bean. */
    private static CompositeData moduleServices() throws Exception {
        // The test module is passed alone, so element 0 is its entry.
        return ((CompositeData[]) invoke(RUNTIME, "GetServicesStatus", mm_application))[0];
    }

    private static String status() throws Exception {
        // The module declares one service, so the first entry under Services is Managed; tests
        // expect "started" or "stopped".
        return (String) ((CompositeData[]) moduleServices().get("Services"))[0].get("Status");
    }

    private static ObjectName module() throws Exception {
        // The runtime bean's name for the module, which the stop, start and configuration
        // operations take as their first argument.
        return (ObjectName) moduleServices().get("PortalApplicationName");
    }

    /**
     * Tests expect "OK" while all applications run and "FAILED" once one reports STOPPED.
     */
    private static String health() throws Exception {
        return (String) mm_mbs.getAttribute(new ObjectName("com.sap:name=PortalPRTServices,type=PortalStateMonitor"),
                "PRTServicesStatus");
    }

    /**
     * Puts this thread's test result into service test mode and looks up the service, which runs
     * its test methods into that result. The mode is reset in finally so later lookups on this
     * thread do not run tests. The same per-thread result object is returned.
     */
    private static TestResult runServiceTests() throws Exception {
        TestResult result = (TestResult) TestManager.getPerThreadTestResult();
        result.setTestMode(TestResult.TEST_SERVICES_MODE);
        try {
            ServiceManager.getInstance().get("test.mgmt|Managed");
        } finally {
            result.setTestMode(TestResult.NO_TEST_MODE);
        }
        return result;
    }

    /**
     * Checks delivery to an exact listener and a wildcard listener, then a request and answer
     * round trip through the bridge.
     */
    @Test
    public void publishToSubscribersAndPublishAndWaitOverTheBridge() throws Exception {
        final List<String> got = new ArrayList<String>();
        NotificatorSAPJ2EE630 notificator = NotificatorSAPJ2EE630.getInstance(true);
        notificator.subscribe("mgmt.news", new ITopicListener() {
            public void handleTopic(TopicDataContainer container) {
                got.add("exact " + container.getTopicDataValue("text").getTopicValue());
            }
        });
        notificator.subscribe("mgmt.*", new ITopicListener() {
            public void handleTopic(TopicDataContainer container) {
                got.add("prefix " + container.getTopicName());
            }
        });
        notificator.subscribe("mgmt.ask", new ITopicActionListener() {
            public TopicDataContainer handleTopic(TopicDataContainer container) {
                TopicDataContainer answer = new TopicDataContainer("mgmt.answer");
                int a = Integer.parseInt(container.getTopicDataValue("a").getTopicValue());
                answer.addTopicData("sum", String.valueOf(a + 1));
                return answer;
            }
        });
        TopicDataContainer news = new TopicDataContainer("mgmt.news");
        news.addTopicData("text", "hello");
        notificator.publish("mgmt.news", news);
        notificator.publish("other.news", new TopicDataContainer("other.news"));
        // Listeners ran before publish returned; mgmt.news reached the exact listener first and
        // then the wildcard listener, and other.news matched neither.
        assertEquals(Arrays.asList("exact hello", "prefix mgmt.news"), got);
        // mgmt.solo matches only the mgmt.* subscription, so a single prefix entry is added.
        notificator.publish("mgmt.solo", new TopicDataContainer("mgmt.solo"));
        assertEquals(Arrays.asList("exact hello", "prefix mgmt.news", "prefix mgmt.solo"), got);

        TopicDataContainer ask = new TopicDataContainer("mgmt.ask");
        ask.addTopicData("a", "41");
        System.setProperty("notification.testMode", "true"); // the local node too is reached through the messenger
        TopicDataContainer answer;
        try {
            // The action listener parses a as 41 and answers 41 + 1.
            answer = notificator.publishAndWait(mm_nodeId, "mgmt.ask", ask);
        } finally {
            System.setProperty("notification.testMode", "false");
            notificator.publishAndWait(mm_nodeId, "mgmt.ask", null); // test mode is read at the next send
            System.clearProperty("notification.testMode");
        }
        assertEquals("mgmt.answer", answer.getTopicName());
        assertEquals("42", answer.getTopicDataValue("sum").getTopicValue());
        // The answer also carries the answering node's id under ID, here the local node.
        assertEquals(String.valueOf(mm_nodeId), answer.getTopicDataValue("ID").getTopicValue());
    }

    @Test
    public void publishAndWaitWithoutActionListenerAnswersError() {
        // No action listener is subscribed to mgmt.nobody, so the call returns an error container
        // whose XML item holds the message, instead of throwing.
        TopicDataContainer answer = NotificatorSAPJ2EE630.getInstance(true).publishAndWait(mm_nodeId, "mgmt.nobody",
                new TopicDataContainer("mgmt.nobody"));
        assertEquals("error", answer.getTopicName());
        assertTrue(answer.getTopicDataValue("XML").getTopicValue().contains("No Listeners found for the topic"));
    }

    @Test
    public void runtimeBeansStopAndStartServiceOnTheCluster() throws Exception {
        assertEquals("started", status());
        EVENTS.clear();
        // Stopping through the cluster bean destroys the single instance once.
        invoke(CLUSTER_RUNTIME, "StopService", module(), "Managed");
        assertEquals(Arrays.asList("destroy"), EVENTS);
        assertEquals("stopped", status());
        CompositeData[] nodes = (CompositeData[]) invoke(CLUSTER_RUNTIME, "StartService", module(), "Managed");
        // EVENTS was not cleared after the stop, so the start's init and afterInit follow the
        // earlier destroy.
        assertEquals(Arrays.asList("destroy", "init hello", "afterInit"), EVENTS);
        // One composite per cluster node; the node here is alone, so there is one entry, naming
        // its node bean and a success flag.
        assertEquals(1, nodes.length);
        assertEquals(Boolean.TRUE, nodes[0].get("OperationSuccess"));
        assertEquals(bean("SAP_ITSAMJ2eeNode"), nodes[0].get("Node"));
        assertEquals("started", status());
    }

    @Test
    public void failedStartOnANodeStopsTheServiceAgain() throws Exception {
        // Stops first so the next start really runs init and afterInit.
        invoke(RUNTIME, "StopService", module(), "Managed");
        EVENTS.clear();
        mm_failAfterInit = true;
        CompositeData[] nodes;
        try {
            // init records "init hello", afterInit throws, and the start reports failure after
            // destroying the half-started service.
            nodes = (CompositeData[]) invoke(RUNTIME, "StartService", module(), "Managed");
        } finally {
            mm_failAfterInit = false;
        }
        assertEquals(Boolean.FALSE, nodes[0].get("OperationSuccess"));
        assertEquals(Arrays.asList("init hello", "destroy"), EVENTS);
        assertEquals("stopped", status());
        // Restores the started state that later tests need.
        invoke(RUNTIME, "StartService", module(), "Managed");
    }

    @Test
    public void configurationBeanChangesAPropertyTheServiceReads() throws Exception {
        // Defaults come from the descriptor's service profile, whose only setting is greeting.
        CompositeData defaults = (CompositeData) invoke(CONFIGURATION, "GetDefaults", module(), "Managed");
        assertEquals("hello", ((CompositeData[]) defaults.get("Settings"))[0].get("Value"));
        CompositeData[] configurations = (CompositeData[]) invoke(CONFIGURATION, "GetPortalServiceConfigurations",
                module());
        CompositeData greeting = ((CompositeData[]) configurations[0].get("Settings"))[0];
        assertEquals("greeting", greeting.get("ElementName"));
        // Copies the configuration with Settings holding just the greeting setting, itself copied
        // with Value "bonjour".
        CompositeData changed = with(configurations[0], "Settings",
                new CompositeData[] {with(greeting, "Value", "bonjour")});
        try {
            // An empty string array back from ApplyChanges means no messages were reported.
            assertEquals(0, ((String[]) invoke(CONFIGURATION, "ApplyChanges", module(),
                    new CompositeData[] {changed})).length);
            ManagedService service = (ManagedService) ServiceManager.getInstance().get("test.mgmt|Managed");
            assertEquals("bonjour", service.greeting());
        } finally {
            // Reapplies the configurations read before the change, so the greeting returns to
            // "hello" even if an assertion failed.
            invoke(CONFIGURATION, "ApplyChanges", module(), configurations);
        }
    }

    @Test
    public void healthCheckFindsServicesAndApplications() throws Exception {
        assertEquals("OK", health());
    }

    @Test
    public void stoppedApplicationFailsHealthCheck() throws Exception {
        // Replaces the hooks application bean with one reporting STOPPED. The finally block
        // unregisters by the name found at start, so it relies on the replacement registering
        // under that same name.
        mm_mbs.unregisterMBean(mm_hooks);
        new J2eeApplication(HOOKS, "always", "STOPPED").register(mm_mbs);
        try {
            assertEquals("FAILED", health());
        } finally {
            mm_mbs.unregisterMBean(mm_hooks);
            new J2eeApplication(HOOKS, "always", "STARTED").register(mm_mbs);
        }
    }

    @Test
    public void testModeRunsServiceTestsAndRendersThem() throws Exception {
        TestResult result = runServiceTests();
        // With the default style sheet, toString renders HTML in which each method appears as a
        // bold METHOD line.
        result.useDefaultStyleSheet();
        String page = result.toString();
        assertTrue(page, page.contains("<b>METHOD</b> name=" + ManagedService.class.getName()
                + ".testGreeting success=true"));
    }

    @Test
    public void failedAssertFailsMethodAndService() throws Exception {
        // Without a style sheet toString gives XML; testFarewell fails, so both that method and
        // the whole service are marked unsuccessful.
        String xml = runServiceTests().toString();
        assertTrue(xml, xml.contains("<SERVICE success=\"false\""));
        assertTrue(xml, xml.contains("testFarewell\" success=\"false\""));
    }
}
