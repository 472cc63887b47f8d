package com.sap.portal.prt.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.engine.frame.Engine;
import com.sap.engine.services.httpserver.server.HttpServer;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.container.ServiceFrame;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.event.IPortalRequestEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HTTP through the dispatcher servlet: the portal core and its modules in the engine stand-in, the web application
 * of 023_dispatcher served at /irj.
 */
public class DispatcherHttpTest {

    private static final String HELP = "com.sap.portal.secondaryhelp.HelpServiceAPITestComponent";
    private static final TemporaryFolder TEMP = new TemporaryFolder();
    private static Engine mm_engine;
    private static HttpServer mm_http;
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

        Properties core = new Properties();
        InputStream in = DispatcherHttpTest.class.getClassLoader().getResourceAsStream("com/sap/portal/prt/container/prtcore.properties");
        core.load(in);
        in.close();
        core.setProperty("connection.defaultcomponent", HELP);
        core.setProperty("dispatcher.contactinfo", "Call the help desk");
        core.setProperty("dispatcher.custom_header.enabled", "true");
        core.setProperty("dispatcher.custom_header.name", "X-Frame-Options");
        core.setProperty("dispatcher.custom_header.value", "SAMEORIGIN");
        mm_engine = new Engine(1, "server0", "TST", TEMP.newFolder("work"));
        mm_engine.startService("prtbridge", new PRTBridgeServiceFrame(), new Properties(), new Properties(), null);
        mm_engine.startService("tc~epbc~prtc~core", new ServiceFrame(), core, new Properties(), new File("001_com/src/main/entries"));
        Map<String, File> modules = new LinkedHashMap<String, File>();
        modules.put("com.sap.portal.standin", new File("stubs/src/main/webapp"));
        modules.put("com.sap.portal.secondaryhelp", new File("030_secondaryhelp/src/main/webapp"));
        modules.put("test.greet", module);
        mm_engine.getWebContainer().deployModules(modules);
        mm_engine.running();

        ServerSocket socket = new ServerSocket(0);
        mm_port = socket.getLocalPort();
        socket.close();
        mm_http = new HttpServer();
        mm_http.start(mm_port, new File("023_dispatcher/src/main/webapp"));
    }

    @AfterClass
    public static void stop() throws Exception {
        mm_http.stop();
        mm_engine.stop();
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
