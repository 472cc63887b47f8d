package com.sap.engine.boot;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Properties;

/**
 * A node run by the launcher in a thread of the test: the shipped settings with a free HTTP port and the given work
 * folder, its console typed into through a pipe and its output kept.
 */
public class LauncherRun {

    public final Properties settings = new Properties();
    private final int m_port;
    private final PipedOutputStream m_typed = new PipedOutputStream();
    private final ByteArrayOutputStream m_console = new ByteArrayOutputStream();
    private Thread m_node;

    /** The settings to change before {@link #start()}. */
    public LauncherRun(File work) throws Exception {
        InputStream in = Launcher.class.getClassLoader().getResourceAsStream(Launcher.SETTINGS);
        settings.load(in);
        in.close();
        try (ServerSocket free = new ServerSocket(0)) {
            m_port = free.getLocalPort();
        }
        settings.setProperty("http.port", String.valueOf(m_port));
        settings.setProperty("engine.work.dir", work.getPath());
    }

    /** Starts the node and waits (up to two minutes) until it runs. */
    public LauncherRun start() throws Exception {
        final InputStream in = new PipedInputStream(m_typed);
        m_node = new Thread() {
            public void run() {
                try {
                    Launcher.run(settings, in, new PrintStream(m_console, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        m_node.start();
        for (int i = 0; !console().contains(" running;"); i++) {
            assertTrue(console(), m_node.isAlive() && i < 1200);
            Thread.sleep(100);
        }
        return this;
    }

    /** @return the console's output so far */
    public String console() {
        return m_console.toString();
    }

    public void type(String line) throws Exception {
        m_typed.write((line + "\n").getBytes());
        m_typed.flush();
    }

    /** Ends the console's input and waits for the node to stop. */
    public void stop() throws Exception {
        m_typed.close();
        m_node.join(60000);
    }

    public HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + m_port + path).openConnection();
    }

    /** @return the page of the connection, from its error stream on an error status */
    public static String page(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            page.write(b);
        }
        in.close();
        return page.toString("UTF-8");
    }
}
