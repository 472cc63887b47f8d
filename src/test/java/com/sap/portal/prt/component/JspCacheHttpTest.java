package com.sap.portal.prt.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.engine.boot.Launcher;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JSP-native components and component output caching over HTTP: the launcher runs the portal with the test module
 * of src/test/resources/prttest/app (copied, so its JSPs can change) and the runtime's cache module.
 */
public class JspCacheHttpTest {

    private static final TemporaryFolder TEMP = new TemporaryFolder();
    private static final AtomicInteger RENDERED = new AtomicInteger();
    private static PipedOutputStream mm_console;
    private static Thread mm_node;
    private static File mm_module;
    private static int mm_port;

    /** Writes a frame around the module's JSP resource jsp/part.jsp. */
    public static class Frame extends AbstractPortalComponent {
        protected void doContent(IPortalComponentRequest request, IPortalComponentResponse response) {
            response.write("<b>frame</b>");
            response.include(request, request.getResource("jsp", "jsp/part.jsp"));
        }
    }

    /** Writes how often it rendered; its profile makes its output cachable. */
    public static class Clock extends AbstractPortalComponent {
        protected void doContent(IPortalComponentRequest request, IPortalComponentResponse response) {
            response.write("<p>rendered " + RENDERED.incrementAndGet() + "</p>");
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        TEMP.create();
        mm_module = TEMP.newFolder("app");
        final Path from = Paths.get("src/test/resources/prttest/app");
        for (Path path : (Iterable<Path>) Files.walk(from)::iterator) {
            Path to = mm_module.toPath().resolve(from.relativize(path).toString());
            if (!Files.isDirectory(to)) {
                Files.copy(path, to);
            }
        }
        final Properties settings = new Properties();
        InputStream in = Launcher.class.getClassLoader().getResourceAsStream(Launcher.SETTINGS);
        settings.load(in);
        in.close();
        ServerSocket socket = new ServerSocket(0);
        mm_port = socket.getLocalPort();
        socket.close();
        settings.setProperty("http.port", String.valueOf(mm_port));
        settings.setProperty("engine.work.dir", TEMP.newFolder("work").getPath());
        settings.setProperty("service.tc~epbc~prtc~core.properties", "prttest/prtcore.properties");
        settings.setProperty("portal.modules", settings.getProperty("portal.modules") + " prttest.app");
        settings.setProperty("module.prttest.app.webapp", mm_module.getPath());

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

    private static String get(String component) throws Exception {
        InputStream in = new URL("http://127.0.0.1:" + mm_port + "/irj/servlet/prt/portal/prtroot/" + component).openStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            page.write(b);
        }
        in.close();
        return page.toString("UTF-8");
    }

    @Test
    public void jspNativeComponentAndIncludedJspResource() throws Exception {
        String page = get("prttest.app.Hello?name=anna");
        assertTrue(page, page.contains("<p>Hello ANNA</p>"));
        page = get("prttest.app.Frame");
        assertTrue(page, page.contains("<b>frame</b><i>part of prttest.app.Frame</i>"));
    }

    @Test
    public void changedJspIsCompiledAgain() throws Exception {
        File jsp = new File(mm_module, "WEB-INF/jsp/note.jsp");
        Files.write(jsp.toPath(), "<p>first</p>".getBytes("UTF-8"));
        assertTrue(get("prttest.app.Note").contains("<p>first</p>"));
        Files.write(jsp.toPath(), "<p><%= 1 + 1 %></p>".getBytes("UTF-8"));
        jsp.setLastModified(jsp.lastModified() + 2000);
        String page = get("prttest.app.Note");
        assertTrue(page, page.contains("<p>2</p>"));
    }

    @Test
    public void cachedOutputUntilItsValidityEnds() throws Exception {
        String first = get("prttest.app.Clock");
        assertTrue(first, first.contains("<p>rendered "));
        assertEquals(first, get("prttest.app.Clock"));
        Thread.sleep(1700);
        String fresh = get("prttest.app.Clock");
        assertTrue(fresh, !fresh.equals(first) && fresh.contains("<p>rendered "));
    }
}
