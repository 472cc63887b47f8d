/*
 * Starts one portal node for the whole class, with a property-file user store, a log that copies
 * engine output into LOG, and three generated modules around the shipped ones. The tests then
 * check the registry, the order of service lifecycle calls, text bundles, loggers, the EPT export
 * and import of a text container, and the sample alias service. Name order puts
 * z1StopDestroysServices last, because it stops the shared node that every other test reads from.
 * EVENTS and LOG are filled by the node and read by the tests.
 */
package com.sap.portal.prt.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.engine.boot.LauncherRun;
import com.sap.portal.dynamicsystem.sample.IMyAliasMapping;
import com.sap.portal.pcd.textrepository.TextContainerImpl;
import com.sap.portal.pcd.textrepository.TextRepositoryService;
import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.core.bundle.ResourceBundleHelper;
import com.sap.portal.prt.runtime.Portal;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.logger.Level;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;
import com.torberel.portal.transport.EptFile;
import com.torberel.portal.transport.EptOutput;
import com.torberel.portal.transport.IExportHandler;
import com.torberel.portal.transport.IImportDescriptor;
import com.torberel.portal.transport.IImportHandler;
import com.torberel.portal.transport.IObjectDescriptor;
import com.torberel.portal.transport.ObjectAlreadyExistsException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The portal core service started by the launcher with the shipped settings, its web container deploying the shipped
 * modules between three test modules, one of which names a class that does not exist.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PortalCoreTest {

    /** Calls on the test services, in order. */
    static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    /** What the engine and the portal logged at warning level and above. */
    static final StringWriter LOG = new StringWriter();

    /**
     * Environment for InitialContext lookups that go to the PCD rather than the default naming
     * context.
     */
    private static final Hashtable<String, String> PCD = new Hashtable<String, String>();
    static {
        PCD.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
    }
    private static final TemporaryFolder TEMP = new TemporaryFolder();
    private static LauncherRun mm_node;
    /**
     * The module list exactly as passed to the launcher, in deploy order, so the console line can
     * be checked against it.
     */
    private static List<String> mm_modules;

    /** A service that records its lifecycle calls. */
    public static class RecordingService implements IService {
        /**
         * Kept from init because afterInit and destroy get no context, yet they record the service
         * name too. The expected names have the form "test.first|TwoPhase".
         */
        private IServiceContext m_context;

        public void init(IServiceContext context) {
            m_context = context;
            EVENTS.add("init " + context.getServiceName());
        }

        public void afterInit() {
            EVENTS.add("afterInit " + m_context.getServiceName());
        }

        public void configure(IServiceConfiguration configuration) {
        }

        public void destroy() {
            EVENTS.add("destroy " + m_context.getServiceName());
        }

        public void release() {
        }

        public IServiceContext getContext() {
            return m_context;
        }

        /**
         * No key is given for these test services.
         */
        public String getKey() {
            return null;
        }
    }

    /**
     * The folder name doubles as the module name, because startCore builds the
     * "module.<name>.webapp" setting from it.
     */
    private static File module(String name, String content) throws Exception {
        File root = TEMP.newFolder(name);
        write(new File(root, "WEB-INF/portalapp.xml"), "<application>" + content + "</application>");
        return root;
    }

    private static void write(File file, String text) throws Exception {
        // FileWriter does not create parent folders, so WEB-INF and WEB-INF/classes are made
        // first.
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    /**
     * For example, service("Plain", C, startup) gives <service
     * name="Plain"><service-config><property name="className" value="C"/><property name="startup"
     * value="true"/></service-config></service>. Values are inserted without XML escaping.
     */
    private static String service(String name, String className, String config) {
        return "<service name=\"" + name + "\"><service-config><property name=\"className\" value=\"" + className
                + "\"/>" + config + "</service-config></service>";
    }

    @BeforeClass
    public static void startCore() throws Exception {
        TEMP.create();
        // Clears calls left from an earlier run in the same JVM, since the list is static.
        EVENTS.clear();
        File store = TEMP.newFile("umstore.properties");
        FileWriter users = new FileWriter(store);
        // anna is in Group1, bert in Group2, and carl in no group; sampleServiceAnswersByGroup
        // depends on this split.
        users.write("user.anna.firstName=Anna\nuser.bert.firstName=Bert\nuser.carl.firstName=Carl\n"
                + "user.pcd_service.service=true\ngroup.Group1.members=anna\ngroup.Group2.members=bert\n");
        users.close();
        // Must be set before the node starts so the user factory reads this store. cleanUp clears
        // it again.
        System.setProperty(UMFactory.STORE_PROPERTY, store.getPath());
        // The anonymous Log's open returns LOG, so everything written to this log lands in the
        // shared StringWriter that missingServiceClassIsLogged searches.
        Location.getLocation("").addLog(new Log(null) {
            protected Writer open() {
                return LOG;
            }
        });

        String startup = "<property name=\"startup\" value=\"true\"/>";
        // test.first holds the Texts component backed by the bundle "texts", plus two recording
        // services. TwoPhase uses an upper-case startup value and twophaseinit "always"; Plain has
        // startup only.
        File first = module("test.first", "<components><component name=\"Texts\"><component-config>"
                + "<property name=\"ClassName\" value=\"com.sap.portal.secondaryhelp.HelpServiceAPITestComponent\"/>"
                + "<property name=\"ResourceBundleName\" value=\"texts\"/></component-config></component></components>"
                + "<services>" + service("TwoPhase", RecordingService.class.getName(),
                "<property name=\"startup\" value=\"TRUE\"/><property name=\"twophaseinit\" value=\"always\"/>") + service("Plain", RecordingService.class.getName(), startup)
                + "</services>");
        write(new File(first, "WEB-INF/classes/texts.properties"), "greeting=Hello\nbye=Goodbye\n");
        // The German file lacks "bye", so a German lookup of "bye" falls back to the base file's
        // "Goodbye".
        write(new File(first, "WEB-INF/classes/texts_de.properties"), "greeting=Hallo\n");
        // Defines test_logger at INFO with location test.first.log, which
        // loggersFromShippedFileAndModule checks.
        write(new File(first, "WEB-INF/logger.xml"), "<Loggers><Logger name=\"test_logger\" isActive=\"true\" pattern=\"%m\""
                + " locationName=\"test.first.log\"><LoggerClass className=\"com.sap.portal.prt.logger.LoggerBridge\""
                + " level=\"INFO\"/></Logger></Loggers>");
        // The service class named here does not exist. Its failure must be logged while the other
        // modules still start.
        File broken = module("test.broken", "<services>" + service("Missing", "test.no.such.Service", startup) + "</services>");
        File last = module("test.last", "<services>" + service("Last", RecordingService.class.getName(), startup) + "</services>");

        mm_node = new LauncherRun(TEMP.newFolder("work"));
        Properties settings = mm_node.settings;
        // test.first deploys first and test.last last, around the shipped modules
        settings.setProperty("portal.modules", "test.first test.broken " + settings.getProperty("portal.modules")
                + " test.last");
        // Splitting on runs of whitespace gives the list whose toString, "[test.first,
        // test.broken, ...]", must appear in the console line.
        mm_modules = Arrays.asList(settings.getProperty("portal.modules").split("\\s+"));
        for (File module : new File[] {first, broken, last}) {
            settings.setProperty("module." + module.getName() + ".webapp", module.getPath());
        }
        mm_node.start();
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        // Also runs after z1StopDestroysServices has already stopped the node.
        mm_node.stop();
        System.clearProperty(UMFactory.STORE_PROPERTY);
        // Clears the property so later test classes in the same JVM start without it.
        System.clearProperty("engine.work.dir");
        TEMP.delete();
    }

    @Test
    public void coreUp() throws Exception {
        assertTrue(PortalRegistry.getInstance().lookup("/runtime/PRM") instanceof PortalRequestManager);
        // Checks that the core handed the frame context an extension context during startup.
        assertTrue(ServiceFrameContext.getInstance().getExtensionContext() != null);
    }

    @Test
    public void modulesDeployedAndStarted() throws Exception {
        // test.broken is part of the started list even though its service failed.
        assertTrue(mm_node.console(), mm_node.console().contains("Portal modules started: " + mm_modules + "\n"));
        // The test expects TwoPhase's init in module order but its afterInit after test.last's
        // services, while Plain and Last get afterInit right after init. Missing, from
        // test.broken, records nothing.
        assertEquals(Arrays.asList("init test.first|TwoPhase", "init test.first|Plain", "afterInit test.first|Plain",
                "init test.last|Last", "afterInit test.last|Last", "afterInit test.first|TwoPhase"), EVENTS);
        // Each lookup throws a NamingException if the object is absent, so the lookups act as
        // assertions.
        Context pcd = new InitialContext(PCD);
        pcd.lookup("com.sap.portal.system/security/UndefinedVendor/UndefinedSecurityArea/UndefinedSafetyLevel"
                + "/DynamicSystemResolution/services/System1Service");
        pcd.lookup("com.sap.portal.system/portalModulesVersion/com.sap.portal.secondaryhelp");
        // Locale.GERMANY (de_DE) has no own file and resolves to texts_de.properties, with "bye"
        // taken from the base file.
        ResourceBundle texts = ResourceBundleHelper.getInstance()
                .getResourceBundleProvider("test.first", "texts").getResourceBundle(Locale.GERMANY);
        assertEquals("Hallo", texts.getString("greeting"));
        assertEquals("Goodbye", texts.getString("bye"));
    }

    @Test
    public void missingServiceClassIsLogged() {
        assertTrue(LOG.toString().contains("java.lang.ClassNotFoundException: test.no.such.Service"));
    }

    @Test
    public void loggersFromShippedFileAndModule() {
        // test_logger comes from test.first's logger.xml; the other levels checked below come from
        // the shipped logger settings.
        ILogger logger = PortalRuntime.getLogger("test_logger");
        assertEquals("test.first.log", logger.getLocationName());
        assertEquals(Level.INFO, logger.getLevel());
        assertEquals(Level.ALL, PortalRuntime.getLogger().getLevel());
        assertEquals(Level.WARNING, PortalRuntime.getLogger("portal_logger").getLevel());
        File output = new File(TEMP.getRoot(), "upload.log");
        // The same output file must yield the same logger instance.
        assertSame(Portal.getLogger(output), Portal.getLogger(output));
    }

    @Test
    public void textContainerExportedAndImportedAsEpt() throws Exception {
        TextContainerImpl container = (TextContainerImpl) ResourceBundleHelper.getInstance()
                .getResourceBundleProvider("test.first", "texts");
        // The export handler writes through an EptOutput that carries its object descriptor.
        // finish completes the EPT before the stream is closed.
        IExportHandler export = (IExportHandler) container.getTransportHandler(IExportHandler.TRANSPORTHANDLER_ID,
                new Hashtable());
        File ept = TEMP.newFile("texts.ept");
        FileOutputStream out = new FileOutputStream(ept);
        EptOutput output = new EptOutput(out, export.getObjectDescriptor());
        export.writeTransportData(output);
        output.finish();
        out.close();

        EptFile input = new EptFile(ept);
        final IObjectDescriptor exported = input.getObjectDescriptor();
        // The target module name includes the temporary folder's name, so each run imports under a
        // fresh name.
        final String copy = "test.copy." + TEMP.getRoot().getName();
        IImportHandler importer = (IImportHandler) TextRepositoryService.getInstance()
                .getTransportHandler(IImportHandler.TRANSPORTHANDLER_ID, new Hashtable());
        // Imports under a new URL: a URL containing "/test.first/" becomes one containing
        // "/test.copy.<folder>/". Type and handler stay as exported, and NO_OVERWRITE makes a
        // second import of the same URL fail.
        IImportDescriptor descriptor = new IImportDescriptor() {
            public OverwriteMode getOverwriteMode() {
                return OverwriteMode.NO_OVERWRITE;
            }

            public String getObjectURL() {
                return exported.getObjectURL().replace("/test.first/", "/" + copy + "/");
            }

            public String getObjectType() {
                return exported.getObjectType();
            }

            public String getImportHandler() {
                return exported.getImportHandler();
            }
        };
        importer.importObject(descriptor, input, new Hashtable());
        ResourceBundle copied = ResourceBundleHelper.getInstance()
                .getResourceBundleProvider(copy, "texts").getResourceBundle(Locale.GERMAN);
        assertEquals("Hallo", copied.getString("greeting"));
        assertEquals("Goodbye", copied.getString("bye"));
        try {
            // Reuses the same descriptor, so the target already exists and the importer must throw
            // ObjectAlreadyExistsException.
            importer.importObject(descriptor, input, new Hashtable());
            fail("imported over an existing container");
        } catch (ObjectAlreadyExistsException expected) {
        }
        input.close();
    }

    @Test
    public void sampleServiceAnswersByGroup() throws Exception {
        IMyAliasMapping mapping = (IMyAliasMapping) PortalRuntime.getRuntimeResources().getService(IMyAliasMapping.KEY);
        // anna is in Group1 and maps to System1, bert in Group2 maps to System2, and carl, in no
        // group, gets null.
        assertEquals("pcd:portal_content/Systems/System1",
                mapping.getAlternativeSystem(UMFactory.getUserFactory().getUserByLogonID("anna"), "any"));
        assertEquals("pcd:portal_content/Systems/System2",
                mapping.getAlternativeSystem(UMFactory.getUserFactory().getUserByLogonID("bert"), "any"));
        assertNull(mapping.getAlternativeSystem(UMFactory.getUserFactory().getUserByLogonID("carl"), "any"));
        // The service must also be bound in the registry, both by direct lookup and in the listing
        // of /broker/services.
        assertTrue(PortalRegistry.getInstance().lookup("/broker/services/" + IMyAliasMapping.KEY) instanceof IMyAliasMapping);
        List<String> names = new ArrayList<String>();
        for (NamingEnumeration<NameClassPair> e = PortalRegistry.getInstance().list("/broker/services"); e.hasMore();) {
            names.add(e.next().getName());
        }
        assertTrue(names.contains(IMyAliasMapping.KEY));
    }

    @Test
    public void z1StopDestroysServices() throws Exception {
        // Only the destroy calls caused by the stop below are compared.
        EVENTS.clear();
        mm_node.stop();
        assertTrue(mm_node.console(), mm_node.console().endsWith(" stopped.\n"));
        // Expected order: test.last first, then test.first, with TwoPhase before Plain. Missing
        // never started, so it records nothing.
        assertEquals(Arrays.asList("destroy test.last|Last", "destroy test.first|TwoPhase", "destroy test.first|Plain"),
                EVENTS);
        try {
            // After stop, the lookup must throw instead of returning the request manager.
            PortalRegistry.getInstance().lookup("/runtime/PRM");
            fail("the request manager is still bound");
        } catch (NamingException expected) {
        }
    }
}
