package com.sap.portal.prt.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.engine.boot.Launcher;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.event.IPortalRequestEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HTTP through the dispatcher servlet: the launcher runs the portal with the shipped settings, a test module and the
 * core's default component, contact info and custom header set; the web application of 023_dispatcher at /irj.
 */
public class DispatcherHttpTest {

    private static final String HELP = "com.sap.portal.secondaryhelp.HelpServiceAPITestComponent";
    private static final TemporaryFolder TEMP = new TemporaryFolder();
    private static PipedOutputStream mm_console;
    private static Thread mm_node;
    private static int mm_port;

    /** Shows the greeting its "OnGreet" request event left in the request. */
    public static class GreetComponent extends AbstractPortalComponent {
        protected void doOnGreet(IPortalComponentRequest request, IPortalRequestEvent event) {
            request.putValue("greeting", "hello " + event.getData().getAttributeValuesIterator("who").next());
        }

        protected void doContent(IPortalComponentRequest request, IPortalComponentResponse response) {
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

        final Properties settings = new Properties();
        InputStream in = Launcher.class.getClassLoader().getResourceAsStream(Launcher.SETTINGS);
        settings.load(in);
        in.close();
        ServerSocket socket = new ServerSocket(0);
        mm_port = socket.getLocalPort();
        socket.close();
        settings.setProperty("http.port", String.valueOf(mm_port));
        settings.setProperty("engine.work.dir", TEMP.newFolder("work").getPath());
        settings.setProperty("portal.modules", settings.getProperty("portal.modules") + " test.greet");
        settings.setProperty("module.test.greet.webapp", module.getPath());
        String core = "service.tc~epbc~prtc~core.property.";
        settings.setProperty(core + "connection.defaultcomponent", HELP);
        settings.setProperty(core + "dispatcher.contactinfo", "Call the help desk");
        settings.setProperty(core + "dispatcher.custom_header.enabled", "true");
        settings.setProperty(core + "dispatcher.custom_header.name", "X-Frame-Options");
        settings.setProperty(core + "dispatcher.custom_header.value", "SAMEORIGIN");

        mm_console = new PipedOutputStream();
        final PipedInputStream input = new PipedInputStream(mm_console);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        mm_node = new Thread() {
            public void run() {
                try {
                    Launcher.run(settings, input, new PrintStream(output, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mm_node.start();
        while (!output.toString().contains(" running;")) {
            assertTrue(output.toString(), mm_node.isAlive());
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        mm_console.write("exit\n".getBytes());
        mm_console.close();
        mm_node.join(60000);
        TEMP.delete();
    }

    /** Status, then the page; the custom header's value is appended when present. */
    private static String[] get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + mm_port + "/irj" + path).openConnection();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            page.write(b);
        }
        in.close();
        return new String[] { String.valueOf(connection.getResponseCode()), page.toString("UTF-8"), connection.getHeaderField("X-Frame-Options") };
    }

    @Test
    public void componentPageWithCustomHeader() throws Exception {
        String[] answer = get("/servlet/prt/portal/prtroot/" + HELP);
        assertEquals("200", answer[0]);
        assertTrue(answer[1], answer[1].contains("Accessing IHelpService.java's key"));
        assertEquals("SAMEORIGIN", answer[2]);
    }

    @Test
    public void noPathGoesToDefaultComponent() throws Exception {
        String[] answer = get("/servlet/prt");
        assertEquals("200", answer[0]);
        assertTrue(answer[1], answer[1].contains("Accessing IHelpService.java's key"));
        answer = get("/portal");
        assertTrue(answer[1], answer[1].contains("Accessing IHelpService.java's key"));
    }

    @Test
    public void eventReachesItsHandler() throws Exception {
        String[] answer = get("/servlet/prt/portal/prteventname/OnGreet/prtroot/test.greet.Greet?who=Anna");
        assertTrue(answer[1], answer[1].contains("<p>hello Anna</p>"));
    }

    @Test
    public void unknownComponentGetsReporterPage() throws Exception {
        String[] answer = get("/servlet/prt/portal/prtroot/test.greet.NoSuchComponent");
        assertEquals("500", answer[0]);
        assertTrue(answer[1], answer[1].contains("Java iView Runtime") && answer[1].contains("Call the help desk"));
    }
}
