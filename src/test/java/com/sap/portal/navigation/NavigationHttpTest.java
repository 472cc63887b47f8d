/*
 * Tests the navigation pages and the desktop handler against one engine node, which is started by
 * LauncherRun before the first test and stopped after the last. get sends a request below /irj to
 * that node and returns the status code and page together. The tests therefore check the status
 * and the markup in one string. The desktop test creates objects through PCD naming that persist
 * while the node runs.
 */
package com.sap.portal.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.engine.boot.LauncherRun;
import com.sap.portal.desktop.handlers.DesktopHandler;
import com.sap.portal.genericcreator.GenericCreator;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.InitialDirContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The navigation pages over HTTP: the engine stand-in started by its launcher with the settings
 * of engine.properties, on a free port and a temporary work folder.
 */
public class NavigationHttpTest {

    /**
     * Not a JUnit rule, so start and stop create and delete it by hand around the shared node.
     */
    private static final TemporaryFolder TEMP = new TemporaryFolder();
    private static LauncherRun mm_node;

    @BeforeClass
    public static void start() throws Exception {
        TEMP.create();
        // A single node serves every test in the class; start returns the running LauncherRun that
        // get and stop use.
        mm_node = new LauncherRun(TEMP.newFolder("work")).start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stops the node before its work folder is deleted.
        mm_node.stop();
        TEMP.delete();
    }

    /**
     * Prefixes the portal's /irj path. The result is, for example, "200 <html>...", which is why
     * the tests use startsWith("200 ").
     */
    private static String get(String path) throws Exception {
        HttpURLConnection connection = mm_node.open("/irj" + path);
        String page = LauncherRun.page(connection);
        return connection.getResponseCode() + " " + page;
    }

    @Test
    public void gatewaySavesAliasAndForwardsQuickLinkToEntryPoint() throws Exception {
        String page = get("/portal/anonymous/news/today");
        assertTrue(page, page.startsWith("200 ") && page.contains("data-alias=\"portal/anonymous\"")
                && page.contains("data-quicklink=\"news/today\""));
        // The "&" in the quick link must come back escaped as &amp; inside the data attribute.
        page = get("/portal/anonymous/news/a&b=c");
        assertTrue(page, page.startsWith("200 ") && page.contains("data-quicklink=\"news/a&amp;b=c\""));
    }

    @Test
    public void mastheadAndTlnInContentPreviewAndNodeReady() throws Exception {
        String masthead = "/servlet/prt/portal/prtroot/com.sap.portal.navigation.masthead.Masthead";
        String tln = "/servlet/prt/portal/prtroot/com.sap.portal.navigation.tln.Tln";
        String nodeReady = "/servlet/prt/portal/prteventname/OnNodeReady/prtroot/com.sap.portal.navigation.";
        String page = get(masthead);
        // The plain masthead has no welcome text, the preview mode adds the welcome name and the
        // preview class, and the OnNodeReady event renders the log-off link without the preview
        // class.
        assertTrue(page, page.contains("id=\"afpMasthead\"") && !page.contains("welcome"));
        page = get(masthead + "?prtmode=preview");
        assertTrue(page, page.contains("Welcome <span class=\"welcome_name\">") && page.contains("class=\"preview\""));
        page = get(nodeReady + "masthead.Masthead");
        assertTrue(page, page.contains("id=\"afpLogOff\"") && !page.contains("class=\"preview\""));
        for (String path : new String[] {tln, nodeReady + "tln.Tln", tln + "?prtmode=preview"}) {
            page = get(path);
            assertTrue(page, page.startsWith("200 ") && page.contains("id=\"afpTlnTabs\"") && !page.contains("prtlError"));
        }
        assertTrue(page, page.contains("<li>Home</li>"));
    }

    @Test
    public void desktopHandlerCreatesDesktopWithThemesInThePcd() throws Exception {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        // Uses the PCD provider's naming; the "desktops" context is the parent named in the
        // creator attributes.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        new InitialDirContext(env).createSubcontext("desktops");
        Map<String, String[]> attributes = new HashMap<String, String[]>();
        attributes.put("name", new String[] {"main"});
        attributes.put("parent", new String[] {"desktops"});
        attributes.put("create_as", new String[] {"new"});
        attributes.put("createMode", new String[] {"fail"});
        // The test expects a binding named "blue" whose value is "pcd:themes/blue", so the text
        // before the first slash becomes the theme name.
        attributes.put("com.sappportals.portal.desktop.allThemes", new String[] {"blue/pcd:themes/blue"});
        List<String> report = GenericCreator.create(new DesktopHandler(), attributes, null);
        // Expects the numbered report line that the creator returns on success.
        assertTrue(report.toString(), report.contains("[4] Desktop created: main"));
        NamingEnumeration<Binding> themes = new InitialDirContext(env).listBindings("desktops/main");
        Binding theme = themes.next();
        assertEquals("blue", theme.getName());
        assertEquals("pcd:themes/blue", theme.getObject());
        assertFalse(themes.hasMore());
        // Only "fail" is accepted here, so "replace" yields the unknown createMode line instead of
        // creating anything.
        attributes.put("createMode", new String[] {"replace"});
        report = GenericCreator.create(new DesktopHandler(), attributes, null);
        assertTrue(report.toString(), report.contains("[5] Desktop: unknown createMode replace"));
    }
}
