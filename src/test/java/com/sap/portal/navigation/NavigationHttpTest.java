package com.sap.portal.navigation;

import static org.junit.Assert.assertTrue;

import com.sap.engine.boot.Launcher;

import java.io.ByteArrayOutputStream;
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
 * The navigation pages over HTTP: the engine stand-in started by its launcher with the settings
 * of engine.properties, on a free port and a temporary work folder.
 */
public class NavigationHttpTest {

    private static final TemporaryFolder TEMP = new TemporaryFolder();
    private static PipedOutputStream mm_console;
    private static Thread mm_node;
    private static int mm_port;

    @BeforeClass
    public static void start() throws Exception {
        TEMP.create();
        final Properties settings = new Properties();
        InputStream in = Launcher.class.getClassLoader().getResourceAsStream(Launcher.SETTINGS);
        settings.load(in);
        in.close();
        ServerSocket socket = new ServerSocket(0);
        mm_port = socket.getLocalPort();
        socket.close();
        settings.setProperty("http.port", String.valueOf(mm_port));
        settings.setProperty("engine.work.dir", TEMP.newFolder("work").getPath());
        mm_console = new PipedOutputStream();
        final PipedInputStream console = new PipedInputStream(mm_console);
        final PipedOutputStream log = new PipedOutputStream();
        final PipedInputStream started = new PipedInputStream(log);
        mm_node = new Thread() {
            public void run() {
                try {
                    Launcher.run(settings, console, new PrintStream(log, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mm_node.start();
        StringBuilder out = new StringBuilder();
        while (out.indexOf("running;") < 0) {
            out.append((char) started.read());
        }
        System.out.println(out);
        new Thread() {
            public void run() {
                try {
                    for (int b = started.read(); b >= 0; b = started.read()) {
                        System.out.write(b);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        mm_console.write("exit\n".getBytes());
        mm_console.close();
        mm_node.join(30000);
        TEMP.delete();
    }

    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + mm_port + "/irj" + path).openConnection();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            page.write(b);
        }
        in.close();
        return connection.getResponseCode() + " " + page.toString("UTF-8");
    }

    @Test
    public void probe() throws Exception {
        String[] paths = { "/portal/portal", "/portal/portal/abc",
            "/servlet/prt/portal/prtroot/com.sap.portal.navigation.masthead.Masthead",
            "/servlet/prt/portal/prtroot/com.sap.portal.navigation.masthead.Masthead?prtmode=preview",
            "/servlet/prt/portal/prteventname/OnNodeReady/prtroot/com.sap.portal.navigation.masthead.Masthead",
            "/servlet/prt/portal/prtroot/com.sap.portal.navigation.tln.Tln",
            "/servlet/prt/portal/prtroot/com.sap.portal.navigation.tln.Tln?prtmode=preview",
            "/servlet/prt/portal/prteventname/OnNodeReady/prtroot/com.sap.portal.navigation.tln.Tln" };
        for (String p : paths) {
            System.out.println("=== " + p + "\n" + get(p));
        }
    }
}
