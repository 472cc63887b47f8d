/*
 * Starts one portal node for the whole class with an extra module test.greet and core settings for
 * the default component, the contact text and a custom response header. Each test fetches a path
 * under /irj and checks the status, the page and that header. Requests cover a named component,
 * empty paths that fall back to the default component, a request event with its handler, and an
 * unknown component that gets the error page.
 */
package com.sap.portal.prt.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.engine.boot.LauncherRun;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentContextListener;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.event.IPortalRequestEvent;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HTTP through the dispatcher servlet: the launcher runs the portal with the shipped settings, a test module and the
 * core's default component, contact info and custom header set; the web application of src/main/webapp at /irj.
 */
public class DispatcherHttpTest {

    /**
     * Serves both as a component addressed by name and as the configured default component.
     */
    private static final String HELP = "com.sap.portal.secondaryhelp.HelpServiceAPITestComponent";
    private static final TemporaryFolder TEMP = new TemporaryFolder();
    private static LauncherRun mm_node;

    /** Shows the greeting its "OnGreet" request event left in the request; notes the start and end of its contexts. */
    public static class GreetComponent extends AbstractPortalComponent implements IPortalComponentContextListener {
        /**
         * A thread-safe list, because the contexts are created and destroyed on server threads
         * while the test thread reads the list.
         */
        static final List<String> CONTEXTS = new CopyOnWriteArrayList<String>();

        public void contextInit(IPortalComponentContext context) {
            CONTEXTS.add("init");
        }

        public void contextDestroy(IPortalComponentContext context) {
            CONTEXTS.add("destroy");
        }

        protected void doOnGreet(IPortalComponentRequest request, IPortalRequestEvent event) {
            // The value comes from the query string, e.g. ?who=Anna gives "hello Anna". Without a
            // "who" value, the iterator's next call throws.
            request.putValue("greeting", "hello " + event.getData().getAttributeValuesIterator("who").next());
        }

        protected void doContent(IPortalComponentRequest request, IPortalComponentResponse response) {
            // Without a preceding event the value is null, and string concatenation writes
            // "<p>null</p>".
            response.write("<p>" + request.getValue("greeting") + "</p>");
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        TEMP.create();
        File module = TEMP.newFolder("test.greet");
        new File(module, "WEB-INF").mkdirs();
        FileWriter out = new FileWriter(new File(module, "WEB-INF/portalapp.xml"));
        out.write("<application><components><component name=\"Greet\"><component-config><property name=\"ClassName\" value=\""
                + GreetComponent.class.getName() + "\"/></component-config></component></components></application>");
        out.close();

        mm_node = new LauncherRun(TEMP.newFolder("work"));
        Properties settings = mm_node.settings;
        // Appends the module after the shipped modules instead of replacing the list.
        settings.setProperty("portal.modules", settings.getProperty("portal.modules") + " test.greet");
        settings.setProperty("module.test.greet.webapp", module.getPath());
        // Prefix under which the launcher passes properties to the core service.
        String core = "service.tc~epbc~prtc~core.property.";
        settings.setProperty(core + "connection.defaultcomponent", HELP);
        settings.setProperty(core + "dispatcher.contactinfo", "Call the help desk");
        settings.setProperty(core + "dispatcher.custom_header.enabled", "true");
        settings.setProperty(core + "dispatcher.custom_header.name", "X-Frame-Options");
        settings.setProperty(core + "dispatcher.custom_header.value", "SAMEORIGIN");

        mm_node.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        mm_node.stop();
        TEMP.delete();
    }

    /** Status, then the page; the custom header's value is appended when present. */
    private static String[] get(String path) throws Exception {
        HttpURLConnection connection = mm_node.open("/irj" + path);
        String page = LauncherRun.page(connection);
        // Index 0 holds the status as text, 1 the body and 2 the X-Frame-Options value, which is
        // null when the header is absent.
        return new String[] { String.valueOf(connection.getResponseCode()), page, connection.getHeaderField("X-Frame-Options") };
    }

    @Test
    public void componentPageWithCustomHeader() throws Exception {
        String[] answer = get("/servlet/prt/portal/prtroot/" + HELP);
        assertEquals("200", answer[0]);
        assertTrue(answer[1], answer[1].contains("Accessing IHelpService.java's key"));
        // The header and value come from the custom_header settings made in start.
        assertEquals("SAMEORIGIN", answer[2]);
    }

    @Test
    public void noPathGoesToDefaultComponent() throws Exception {
        // Both /servlet/prt with no component path and /portal must render the default component.
        String[] answer = get("/servlet/prt");
        assertEquals("200", answer[0]);
        assertTrue(answer[1], answer[1].contains("Accessing IHelpService.java's key"));
        answer = get("/portal");
        assertTrue(answer[1], answer[1].contains("Accessing IHelpService.java's key"));
    }

    @Test
    public void eventReachesItsHandler() throws Exception {
        // Cleared so the check below sees only this request's context.
        GreetComponent.CONTEXTS.clear();
        // The prteventname/OnGreet segment routes the request to doOnGreet before doContent
        // renders.
        String[] answer = get("/servlet/prt/portal/prteventname/OnGreet/prtroot/test.greet.Greet?who=Anna");
        assertTrue(answer[1], answer[1].contains("<p>hello Anna</p>"));
        // the request's end destroys the component context it made
        assertEquals(Arrays.asList("init", "destroy"), GreetComponent.CONTEXTS);
    }

    @Test
    public void unknownComponentGetsReporterPage() throws Exception {
        String[] answer = get("/servlet/prt/portal/prtroot/test.greet.NoSuchComponent");
        assertEquals("500", answer[0]);
        // The error page must include the contact text set by dispatcher.contactinfo.
        assertTrue(answer[1], answer[1].contains("Java iView Runtime") && answer[1].contains("Call the help desk"));
    }
}
