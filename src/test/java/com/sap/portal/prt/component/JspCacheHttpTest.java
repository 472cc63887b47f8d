/*
 * Starts one portal node for the whole class and fetches components from it over HTTP to check JSP
 * rendering, JSP recompilation after a file change, and cached component output. The module's
 * files are copied into a temporary folder before the launcher starts, because the module's webapp
 * setting points at that copy and changedJspIsCompiledAgain rewrites a JSP inside it. All tests
 * share the node, and the Clock test relies on the shared RENDERED counter. The node is stopped
 * and the folder deleted once, after the last test.
 */
package com.sap.portal.prt.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.engine.boot.LauncherRun;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;

import java.io.File;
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

    /**
     * Not a JUnit rule, because the folder must outlive every test, so start and stop create and
     * delete it themselves.
     */
    private static final TemporaryFolder TEMP = new TemporaryFolder();
    /**
     * Counts real Clock renders in this JVM. A cached answer repeats the number it was rendered
     * with, while a fresh render shows a higher one.
     */
    private static final AtomicInteger RENDERED = new AtomicInteger();
    private static LauncherRun mm_node;
    private static File mm_module;

    /** Writes a frame around the module's JSP resource jsp/part.jsp. */
    public static class Frame extends AbstractPortalComponent {
        protected void doContent(IPortalComponentRequest request, IPortalComponentResponse response) {
            response.write("<b>frame</b>");
            // The included JSP's output follows the frame directly, and the test expects
            // "<b>frame</b><i>part of prttest.app.Frame</i>".
            response.include(request, request.getResource("jsp", "jsp/part.jsp"));
        }
    }

    /** Writes how often it rendered; its profile makes its output cachable. */
    public static class Clock extends AbstractPortalComponent {
        protected void doContent(IPortalComponentRequest request, IPortalComponentResponse response) {
            // incrementAndGet makes the first render show 1, the second 2, and so on.
            response.write("<p>rendered " + RENDERED.incrementAndGet() + "</p>");
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // A TemporaryFolder used outside a rule has to be created by hand before newFolder can be
        // called.
        TEMP.create();
        mm_module = TEMP.newFolder("app");
        final Path from = Paths.get("src/test/resources/prttest/app");
        // Files.walk visits the source root first and each directory before its entries. Copying a
        // directory creates an empty one at the target, so the files below it can be copied into
        // it next. The root maps to the existing copy folder, and the directory check skips it.
        for (Path path : (Iterable<Path>) Files.walk(from)::iterator) {
            // For example, src/test/resources/prttest/app/WEB-INF/jsp/note.jsp maps to
            // app/WEB-INF/jsp/note.jsp under the temporary folder.
            Path to = mm_module.toPath().resolve(from.relativize(path).toString());
            if (!Files.isDirectory(to)) {
                Files.copy(path, to);
            }
        }
        mm_node = new LauncherRun(TEMP.newFolder("work"));
        Properties settings = mm_node.settings;
        settings.setProperty("service.tc~epbc~prtc~core.properties", "prttest/prtcore.properties");
        // Appending the test module keeps the shipped module list and adds prttest.app after it.
        settings.setProperty("portal.modules", settings.getProperty("portal.modules") + " prttest.app");
        settings.setProperty("module.prttest.app.webapp", mm_module.getPath());
        mm_node.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        mm_node.stop();
        TEMP.delete();
    }

    private static String get(String component) throws Exception {
        return LauncherRun.page(mm_node.open("/irj/servlet/prt/portal/prtroot/" + component));
    }

    @Test
    public void jspNativeComponentAndIncludedJspResource() throws Exception {
        // The page must show the query value in upper case.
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
        // The second version contains a scriptlet, so "<p>2</p>" can only appear if the JSP was
        // compiled again.
        Files.write(jsp.toPath(), "<p><%= 1 + 1 %></p>".getBytes("UTF-8"));
        // Both writes can fall within the same modification-time tick. Moving the time 2000 ms
        // ahead makes the second version look newer.
        jsp.setLastModified(jsp.lastModified() + 2000);
        String page = get("prttest.app.Note");
        assertTrue(page, page.contains("<p>2</p>"));
    }

    @Test
    public void cachedOutputUntilItsValidityEnds() throws Exception {
        String first = get("prttest.app.Clock");
        assertTrue(first, first.contains("<p>rendered "));
        // Inside the validity period the whole page, counter included, must match the first
        // answer.
        assertEquals(first, get("prttest.app.Clock"));
        // The test relies on 1.7 s being past the cached output's validity. After that, a new
        // render shows a higher count, so the page differs.
        Thread.sleep(1700);
        String fresh = get("prttest.app.Clock");
        assertTrue(fresh, !fresh.equals(first) && fresh.contains("<p>rendered "));
    }
}
