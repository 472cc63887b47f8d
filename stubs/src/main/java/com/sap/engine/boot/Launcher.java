/* Stand-in for the application server's start-up: starts one engine node with the services its settings list, hands
   the typed lines of its console to the engine's shell, and stops the node at the end. */
package com.sap.engine.boot;

import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.Engine;
import com.sap.engine.services.deploy.J2eeApplication;
import com.sap.engine.services.httpserver.server.HttpServer;
import com.sap.portal.prt.sapj2ee.SAPJ2EEPortalRuntime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;

/**
 * The engine's main. Its settings (the class path resource {@value #SETTINGS}, or the file given as the first
 * argument) name this node, its work folder, and the services to start in order, each as
 * <code>service.&lt;name&gt;.frame</code> (the frame class), <code>.properties</code> (the class path resource of
 * its property sheet), <code>.property.&lt;key&gt;</code> (a property set over its sheet), <code>.entries</code> (the
 * folder of its stored entries) and its description (the other keys, see
 * {@link com.sap.engine.frame.container.monitor.ServiceMonitor}). Settings named <code>engine.*</code> are
 * set as system properties, and <code>system.user</code> as the user the server runs as. A service whose frame class is not on the class path is skipped. Then the web container
 * deploys the portal modules named by <code>portal.modules</code>, each from its folder
 * <code>module.&lt;name&gt;.webapp</code>, after which the portal archive container is told that all startup listeners
 * are registered, and HTTP is served on 127.0.0.1:<code>http.port</code> at /irj from the
 * web application <code>http.webapp</code>. The console ends at the end of its input or at a line "exit" or
 * "shutdown"; HTTP stops, the applications are unregistered and the services are stopped, last started first.
 */
public class Launcher {

    public static final String SETTINGS = "engine.properties";

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        InputStream in = args.length > 0 ? new FileInputStream(args[0])
                : Launcher.class.getClassLoader().getResourceAsStream(SETTINGS);
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        run(settings, System.in, System.out);
    }

    /**
     * Starts the node, runs the console until its input ends, and stops the node.
     */
    public static void run(Properties settings, InputStream in, PrintStream out) throws Exception {
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("engine.")) {
                System.setProperty(key, settings.getProperty(key));
            }
        }
        if (settings.getProperty("system.user") != null) {
            System.setProperty("user.name", settings.getProperty("system.user"));
        }
        Engine engine = new Engine(Integer.parseInt(settings.getProperty("node.id")), settings.getProperty("node.name"),
                settings.getProperty("cluster.name"), new File(settings.getProperty("engine.work.dir")));
        for (String name : settings.getProperty("services").trim().split("\\s+")) {
            start(engine, name, settings, out);
        }
        Map<String, File> modules = new LinkedHashMap<String, File>();
        for (String name : settings.getProperty("portal.modules", "").trim().split("\\s+")) {
            if (name.length() > 0) {
                modules.put(name, new File(settings.getProperty("module." + name + ".webapp")));
            }
        }
        if (!modules.isEmpty()) {
            out.println("Portal modules started: " + engine.getWebContainer().deployModules(modules));
        }
        // the portal applications that register startup listeners are up: the archive container takes its own
        // deployment accesses and deploys what it parked
        SAPJ2EEPortalRuntime.getInstance().allListenersRegistered(true);
        List<ObjectName> applications = new ArrayList<ObjectName>();
        for (String name : settings.getProperty("applications", "").trim().split("\\s+")) {
            if (name.length() > 0) {
                applications.add(new J2eeApplication(name, "always", "STARTED")
                        .register(ManagementFactory.getPlatformMBeanServer()));
            }
        }
        engine.running();
        HttpServer http = new HttpServer();
        http.start(Integer.parseInt(settings.getProperty("http.port")), new File(settings.getProperty("http.webapp")));
        engine.getWebContainer().setWebApplication(HttpServer.CONTEXT_ROOT.substring(1), new File(settings.getProperty("http.webapp")));
        out.println("HTTP on 127.0.0.1:" + settings.getProperty("http.port") + "/irj");
        out.println("Node " + settings.getProperty("node.id") + " running; type shell commands, \"exit\" to stop.");
        BufferedReader console = new BufferedReader(new InputStreamReader(in));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            if (line.trim().equalsIgnoreCase("exit") || line.trim().equalsIgnoreCase("shutdown")) {
                break;
            }
            engine.getShell().execute(line, in, out);
        }
        http.stop();
        for (ObjectName application : applications) {
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(application);
        }
        engine.stop();
        out.println("Node " + settings.getProperty("node.id") + " stopped.");
    }

    /**
     * Starts one service; a service whose start fails is reported and left out.
     */
    private static void start(Engine engine, String name, Properties settings, PrintStream out) throws IOException {
        String prefix = "service." + name + ".";
        Properties descriptor = new Properties();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                descriptor.setProperty(key.substring(prefix.length()), settings.getProperty(key));
            }
        }
        Class<?> frame;
        try {
            frame = Class.forName(descriptor.getProperty("frame"));
        } catch (ClassNotFoundException e) {
            out.println("Service " + name + " skipped: its frame " + descriptor.getProperty("frame") + " is not built");
            return;
        }
        Properties properties = new Properties();
        String sheet = descriptor.getProperty("properties");
        if (sheet != null) {
            InputStream in = Launcher.class.getClassLoader().getResourceAsStream(sheet);
            if (in == null) {
                throw new IOException("No property sheet " + sheet + " on the class path");
            }
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        for (String key : descriptor.stringPropertyNames()) {
            if (key.startsWith("property.")) {
                properties.setProperty(key.substring("property.".length()), descriptor.getProperty(key));
            }
        }
        String entries = descriptor.getProperty("entries");
        try {
            engine.startService(name, (ApplicationServiceFrame) frame.getDeclaredConstructor().newInstance(), properties,
                    descriptor, entries == null ? null : new File(entries));
            out.println("Service " + name + " started");
        } catch (Exception e) {
            out.println("Service " + name + " failed to start: " + e);
            e.printStackTrace();
        }
    }
}
