/* Stand-in for the application server's web container: the provider of "tc~je~webcontainer~api" that registered
   extensions use, deploying and starting the web modules that carry an extension's descriptor. */
package com.sap.engine.services.servlets_jsp.server;

import com.sap.engine.services.deploy.J2eeApplication;
import com.sap.engine.services.servlets_jsp.jspparser_api.JspParser;
import com.sap.engine.services.servlets_jsp.webcontainer_api.IWebContainerProvider;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.DeployInfo;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IApplicationManager;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.ReferenceObjectImpl;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.ApplicationNotDeployedException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.ApplicationNotStartedException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtension;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.WebModuleDescriptor;
import com.sap.engine.services.servlets_jsp.webcontainer_api.request.IDispatchHandler;
import com.sap.engine.services.servlets_jsp.webcontainer_api.request.IRequestDispatcher;
import com.sap.tc.logging.Location;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * The web container of one node. An extension registers with the names of its descriptors (under WEB-INF) and is
 * initialised at once. {@link #deployModules(Map)} deploys web module folders: each one holding a descriptor of the
 * extension goes to the extension's deploy handler, then every deployed module is started through its lifecycle
 * handler, which is then told, at the first deploy (the node's start), that all applications started. A module whose
 * deploy or start fails is logged and left out; the others go on. Unregistering the extension stops its started modules, last first, and destroys it.
 * Modules are found by their module name, which is also their application name; their vendor is {@value #VENDOR}.
 * Each deployed module is shown to management clients as an application of the engine ({@link J2eeApplication}),
 * started or stopped, until it is deployed again or goes.
 * Each module's classes and resources load from its <code>WEB-INF/classes</code> folder and its JSP work folder
 * ({@link JspParser#getWorkFolder(String)}), then from the node's class
 * path.
 */
public class WebContainer implements IWebContainerProvider {

    public static final String VENDOR = "local";

    private static final Location LOCATION = Location.getLocation("com.sap.engine.services.servlets_jsp");

    private IWebContainerExtension m_extension;
    private String m_extensionName;
    private String[] m_descriptorNames = new String[0];
    private final Map<String, Module> m_modules = new LinkedHashMap<String, Module>();
    private final Map<String, String> m_resourceProviders = new LinkedHashMap<String, String>();
    private Module m_webApplication;
    private final Map<String, List<ReferenceObjectImpl>> m_references = new LinkedHashMap<String, List<ReferenceObjectImpl>>();
    private boolean m_allStarted;
    private final Map<String, ObjectName> m_applications = new LinkedHashMap<String, ObjectName>();

    /**
     * @throws WebContainerExtensionDeploymentException if the extension's init fails; it is then not registered
     */
    public synchronized void registerWebContainerExtension(IWebContainerExtension extension, String name,
            String[] descriptorNames) throws WebContainerExtensionDeploymentException {
        m_descriptorNames = descriptorNames;
        try {
            extension.init(new ExtensionContext());
        } catch (RuntimeException e) {
            throw new WebContainerExtensionDeploymentException("Initialising the web container extension " + name
                    + " failed", e);
        }
        m_extension = extension;
        m_extensionName = name;
    }

    public synchronized void unregisterWebContainerExtension(String name) {
        if (m_extension == null || !name.equals(m_extensionName)) {
            return;
        }
        List<Module> started = new ArrayList<Module>();
        for (Module module : m_modules.values()) {
            if (module.m_started) {
                started.add(0, module);
            }
        }
        for (Module module : started) {
            try {
                m_extension.getWebLifecycleHandler().onStop(module);
            } catch (RuntimeException e) {
                LOCATION.traceThrowableT(500, "Stopping web module " + module.m_name + " failed", e);
            }
            module.m_started = false;
        }
        for (String application : new ArrayList<String>(m_applications.keySet())) {
            showApplication(application, null);
        }
        m_extension.destroy();
        m_extension = null;
        m_modules.clear();
        m_resourceProviders.clear();
    }

    /**
     * Deploys and starts the web modules of the registered extension.
     *
     * @param modules module names and their folders (each holding WEB-INF with a descriptor of the extension)
     * @return the names of the modules that started
     */
    public synchronized List<String> deployModules(Map<String, File> modules) {
        List<Module> deployed = new ArrayList<Module>();
        List<String> started = new ArrayList<String>();
        if (m_extension == null) {
            LOCATION.errorT("No web module deployed: no extension is registered");
            return started;
        }
        for (Map.Entry<String, File> entry : modules.entrySet()) {
            Module module = new Module(entry.getKey(), entry.getValue());
            if (module.getDescriptor(m_descriptorNames[0]) == null) {
                LOCATION.errorT("Web module " + module.m_name + " not deployed: no extension takes " + module.m_root);
                continue;
            }
            m_modules.put(module.m_name, module);
            try {
                DeployInfo info = m_extension.getWebDeployHandler().onDeploy(module, module.m_root.getAbsolutePath());
                for (String[] resource : info.getDeployedResources()) {
                    m_resourceProviders.put(resource[1] + ":" + resource[0], module.m_name);
                }
                deployed.add(module);
            } catch (Exception e) {
                LOCATION.traceThrowableT(500, "Deploying web module " + module.m_name + " failed", e);
                m_modules.remove(module.m_name);
                showApplication(module.m_name, null);
            }
        }
        for (Module module : deployed) {
            module.m_started = true;
            try {
                m_extension.getWebLifecycleHandler().onStart(module);
                started.add(module.m_name);
            } catch (RuntimeException e) {
                LOCATION.traceThrowableT(500, "Starting web module " + module.m_name + " failed", e);
                module.m_started = false;
            }
            showApplication(module.m_name, module.m_started ? "STARTED" : "STOPPED");
        }
        if (m_allStarted) {
            return started;
        }
        m_allStarted = true;
        try {
            m_extension.getWebLifecycleHandler().allApplicationsStarted();
        } catch (Exception e) {
            LOCATION.traceThrowableT(400, "The extension " + m_extensionName + " warns after all applications started", e);
        }
        return started;
    }

    /**
     * Shows an application to management clients with the given status in place of its earlier bean, or, with none,
     * removes its bean.
     */
    private void showApplication(String name, String status) {
        try {
            ObjectName bean = m_applications.remove(name);
            if (bean != null) {
                ManagementFactory.getPlatformMBeanServer().unregisterMBean(bean);
            }
            if (status != null) {
                m_applications.put(name, new J2eeApplication(name, "always", status)
                        .register(ManagementFactory.getPlatformMBeanServer()));
            }
        } catch (JMException e) {
            LOCATION.traceThrowableT(400, "The application " + name + " is not shown to management clients", e);
        }
    }

    private synchronized Module module(String name) {
        Module module = m_modules.get(name);
        return module == null && m_webApplication != null && m_webApplication.m_name.equals(name) ? m_webApplication : module;
    }

    /**
     * Makes the web application served over HTTP (no module of the extension) known under its name, started, so the
     * extension can dispatch into it (for the HTTP session of a request).
     */
    public synchronized void setWebApplication(String name, File root) {
        m_webApplication = new Module(name, root);
        m_webApplication.m_started = true;
    }

    /** A deployed web module, and its context once started. */
    private class Module implements IWebModule, IWebModuleContext {
        final String m_name;
        final File m_root;
        final ClassLoader m_loader;
        volatile boolean m_started;

        Module(String name, File root) {
            m_name = name;
            m_root = root;
            // a deployed module always has its private library folder, where it may keep files of its own
            new File(root, "WEB-INF/private/lib").mkdirs();
            File jspWork = JspParser.getWorkFolder(name);
            jspWork.mkdirs();
            try {
                m_loader = new URLClassLoader(new URL[] {new File(root, "WEB-INF/classes").toURI().toURL(),
                        jspWork.toURI().toURL()},
                        WebContainer.class.getClassLoader());
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(root.toString(), e);
            }
        }

        public String getModuleName() {
            return m_name;
        }

        public String getApplicationName() {
            return m_name;
        }

        public String getVendor() {
            return VENDOR;
        }

        public WebModuleDescriptor getDescriptor(String name) {
            File file = new File(m_root, "WEB-INF/" + name);
            return file.isFile() ? new WebModuleDescriptor(file) : null;
        }

        public IWebModule getWebModule() {
            return this;
        }

        public ClassLoader getPrivateClassLoader() {
            return m_loader;
        }

        public ClassLoader getPublicClassLoader() {
            return m_loader;
        }

        public File getLocalDeploymentFolder() {
            return m_root;
        }

        public IRequestDispatcher getRequestDispatcher() {
            return getRequestDispatcher(null, null);
        }

        /** Runs the handler with the module's class loader as the thread's context class loader. */
        public IRequestDispatcher getRequestDispatcher(final ServletRequest request, final ServletResponse response) {
            return new IRequestDispatcher() {
                public void dispatch(IDispatchHandler handler) {
                    Thread thread = Thread.currentThread();
                    ClassLoader old = thread.getContextClassLoader();
                    thread.setContextClassLoader(m_loader);
                    try {
                        if (request == null) {
                            handler.service();
                        } else {
                            handler.service(request, response);
                        }
                    } finally {
                        thread.setContextClassLoader(old);
                    }
                }
            };
        }
    }

    /** What the extension sees of this container. */
    private class ExtensionContext implements IWebContainerExtensionContext, IApplicationManager {

        public IWebModule getWebModule(String moduleName) {
            return module(moduleName);
        }

        public IWebModule getWebModule(String moduleName, String vendor) {
            return VENDOR.equals(vendor) ? module(moduleName) : null;
        }

        public IWebModuleContext getWebModuleContext(IWebModule module) throws ApplicationNotStartedException {
            Module m = module(module.getModuleName());
            if (m == null || !m.m_started) {
                throw new ApplicationNotStartedException("Web module " + module.getModuleName() + " is not started");
            }
            return m;
        }

        public IWebModuleContext getWebModuleContext(String moduleName)
                throws ApplicationNotDeployedException, ApplicationNotStartedException {
            Module m = module(moduleName);
            if (m == null) {
                throw new ApplicationNotDeployedException("Web module " + moduleName + " is not deployed");
            }
            return getWebModuleContext(m);
        }

        public IWebModuleContext getWebModuleContext(String moduleName, String vendor)
                throws ApplicationNotDeployedException, ApplicationNotStartedException {
            if (!VENDOR.equals(vendor)) {
                throw new ApplicationNotDeployedException("Web module " + vendor + "/" + moduleName + " is not deployed");
            }
            return getWebModuleContext(moduleName);
        }

        public String[] getMyWebModules() {
            synchronized (WebContainer.this) {
                return m_modules.keySet().toArray(new String[m_modules.size()]);
            }
        }

        public String[] getMyWebModules(String applicationName) {
            return module(applicationName) == null ? new String[0] : new String[] {applicationName};
        }

        public IApplicationManager getApplicationManager() {
            return this;
        }

        /** Every module here starts always. */
        public boolean isLazyStarting(String applicationName) {
            return false;
        }

        public boolean isManualStarting(String applicationName) {
            return false;
        }

        /** The module whose deploy handler answered the resource; the answer is "vendor/name". */
        public String getApplicationProvidingResource(String resourceName, String resourceType) {
            synchronized (WebContainer.this) {
                String name = m_resourceProviders.get(resourceType + ":" + resourceName);
                return name == null ? null : VENDOR + "/" + name;
            }
        }

        public void addReferences(String applicationName, ReferenceObjectImpl[] references) {
            synchronized (WebContainer.this) {
                List<ReferenceObjectImpl> list = m_references.get(applicationName);
                if (list == null) {
                    list = new ArrayList<ReferenceObjectImpl>();
                    m_references.put(applicationName, list);
                }
                for (ReferenceObjectImpl reference : references) {
                    list.add(reference);
                }
            }
        }
    }
}
