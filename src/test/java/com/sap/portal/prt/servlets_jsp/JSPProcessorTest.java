/*
 * Sets up a minimal engine around JSPProcessor before each test. It starts a core service whose
 * context goes to ServiceFrameContext, and a ResourceManager whose web container extension returns
 * a proxied web module for jsptest.app, with its deployment folder in the temporary folder. The
 * tests write JSP sources under that folder's WEB-INF, run JSPProcessor.processJsp on a
 * JSPComponentItem, load the returned class from JspParser's work folder, and call doContent with
 * proxies built from maps. undeploy stops the engine, drops the ResourceManager singleton and
 * restores engine.work.dir, so each test starts from the same global state.
 */
package com.sap.portal.prt.servlets_jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.Engine;
import com.sap.engine.services.servlets_jsp.jspparser_api.JspParser;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.portal.prt.broker.JSPComponentItem;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.sap.portal.prt.resource.ResourceManager;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.runtime.PortalRuntimeException;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A JSP-native component's JSP goes through JSPProcessor into the engine's JSP parser and comes back as a portal
 * component class that renders the page.
 */
public class JSPProcessorTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private File m_root;
    private Engine m_engine;
    private String m_workDir;

    @Before
    public void deployModule() throws Exception {
        m_root = m_tmp.newFolder("jsptest.app");
        // setProperty returns the previous value; it is kept so that undeploy can restore it.
        m_workDir = System.setProperty("engine.work.dir", m_tmp.newFolder("work").getPath());
        m_engine = new Engine(1, "server0", "T", m_tmp.newFolder("engine"));
        // A core service whose frame does nothing; only the context it yields is needed, for
        // ServiceFrameContext.
        ApplicationServiceContext context = m_engine.startService("core", new ApplicationServiceFrame() {
            public void start(ApplicationServiceContext c) {
            }

            public void stop() {
            }
        }, new Properties(), new Properties(), null);
        ServiceFrameContext.getInstance().setApplicationServiceContext(context);
        // An IWebModule proxy with an empty map, so each of its methods answers null.
        final Object module = proxy(IWebModule.class, new HashMap<String, Object>());
        Map<String, Object> moduleContext = new HashMap<String, Object>();
        // The module context's only answer: the folder the JSP sources are written to.
        moduleContext.put("getLocalDeploymentFolder", m_root);
        final Object webModuleContext = proxy(IWebModuleContext.class, moduleContext);
        ResourceManager.getInstance().init((IWebContainerExtensionContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IWebContainerExtensionContext.class }, new InvocationHandler() {
                // getWebModule knows only the module named jsptest.app; getWebModuleContext
                // returns the same context whatever its arguments; every other method returns
                // null.
                public Object invoke(Object p, Method m, Object[] args) {
                    if (m.getName().equals("getWebModule")) {
                        return args[0].equals("jsptest.app") ? module : null;
                    }
                    return m.getName().equals("getWebModuleContext") ? webModuleContext : null;
                }
            }));
    }

    @After
    public void undeploy() {
        m_engine.stop();
        ResourceManager.destroyInstance();
        // System.setProperty rejects a null value, so when there was no previous value the
        // property is cleared instead.
        if (m_workDir == null) {
            System.clearProperty("engine.work.dir");
        } else {
            System.setProperty("engine.work.dir", m_workDir);
        }
    }

    @Test
    public void translatesCompilesAndRunsTheJsp() throws Exception {
        // JSP names are relative to WEB-INF, so jsp/hello.jsp is this file and /inc.jspf is the
        // file written next. The page combines a page import, a JSP comment, a declaration, an
        // expression with escaped quotes, a scriptlet loop and a static include.
        write("WEB-INF/jsp/hello.jsp", "<%@ page import=\"java.util.Locale\" %><%-- not shown --%>"
            + "<%! private int twice(int x) { return 2 * x; } %><h1>\"<%= request.getParameter(\"name\").toUpperCase(Locale.ROOT) %>\"</h1>"
            + "<% for (int i = 1; i <= 3; i++) { %>[<%= twice(i) %>]<% } %><%@ include file=\"/inc.jspf\" %>");
        // The fragment's page.getValue has to reach the component context's values, where title
        // maps to included.
        write("WEB-INF/inc.jspf", "<i><%= page.getValue(\"title\") %></i>");

        // processJsp translates and compiles the JSP and returns the generated class name, which
        // is loaded below.
        String className = new JSPProcessor(new JSPComponentItem(null, "jsptest.app", "hello", "jsp/hello.jsp", false)).processJsp();

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("title", "included");
        Object componentContext = proxy(IPortalComponentContext.class, values);
        Map<String, Object> servletRequest = new HashMap<String, Object>();
        // getParameter answers world whatever name is asked, so the expression renders WORLD.
        servletRequest.put("getParameter", "world");
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("getComponentContext", componentContext);
        request.put("getServletRequest", proxy(HttpServletRequest.class, servletRequest));
        request.put("getServletResponse", proxy(HttpServletResponse.class, new HashMap<String, Object>()));
        request.put("getNode", proxy(INode.class, new HashMap<String, Object>()));
        StringWriter content = new StringWriter();
        Map<String, Object> response = new HashMap<String, Object>();
        // getWriter returns this StringWriter, which collects the rendered page.
        response.put("getWriter", content);

        // The compiled class sits in the module's JSP work folder; the test's own loader is the
        // parent so the portal interfaces resolve to the same classes.
        ClassLoader loader = new URLClassLoader(new URL[] { JspParser.getWorkFolder("jsptest.app").toURI().toURL() },
            getClass().getClassLoader());
        Object component = Class.forName(className, true, loader).newInstance();
        // The generated class is only known at run time, so doContent is found and called by
        // reflection.
        component.getClass().getMethod("doContent", IPortalComponentRequest.class, IPortalComponentResponse.class)
            .invoke(component, proxy(IPortalComponentRequest.class, request), proxy(IPortalComponentResponse.class, response));

        // Traced: the directive and comment render nothing, WORLD appears between literal quotes,
        // twice gives 2, 4 and 6 for i from 1 to 3, and the include adds the italic title.
        assertEquals("<h1>\"WORLD\"</h1>[2][4][6]<i>included</i>", content.toString());
    }

    @Test
    public void aJspThatDoesNotCompileFailsWithModuleAndJspName() throws Exception {
        // undefinedVariable is never declared, so the generated class cannot compile.
        write("WEB-INF/jsp/broken.jsp", "<% undefinedVariable++; %>");
        try {
            new JSPProcessor(new JSPComponentItem(null, "jsptest.app", "broken", "jsp/broken.jsp", false)).processJsp();
            fail();
        } catch (PortalRuntimeException e) {
            // The message must name both the module and the JSP.
            assertTrue(e.getMessage(), e.getMessage().contains("portal module name = jsptest.app, JSP name = jsp/broken.jsp"));
        }
    }

    private void write(String path, String text) throws Exception {
        File file = new File(m_root, path);
        // Missing parent folders are created first, since Files.write does not create them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** An object of the interface whose methods return the value under their name (and keep putValue/getValue). */
    private static Object proxy(Class<?> type, final Map<String, Object> values) {
        // putValue, getValue and removeValue use their first argument as the key; any other method
        // ignores its arguments and returns the entry stored under its own name, or null.
        return Proxy.newProxyInstance(JSPProcessorTest.class.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] args) {
                if (m.getName().equals("putValue")) {
                    return values.put((String) args[0], args[1]);
                }
                if (m.getName().equals("getValue") || m.getName().equals("removeValue")) {
                    return m.getName().equals("getValue") ? values.get(args[0]) : values.remove(args[0]);
                }
                return values.get(m.getName());
            }
        });
    }
}
