/* Stand-in for the application server's kernel on one cluster node: builds the node's cluster view, service container,
   thread system, shell, timeout service and naming, and starts and stops services through their frames with a service
   context each. */
package com.sap.engine.frame;

import com.sap.engine.frame.cluster.ApplicationClusterContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.cluster.ClusterMonitor;
import com.sap.engine.frame.cluster.message.MessageContext;
import com.sap.engine.frame.cluster.message.MessageListener;
import com.sap.engine.frame.container.ContainerContext;
import com.sap.engine.frame.container.ServiceContainer;
import com.sap.engine.frame.container.monitor.ServiceMonitor;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.core.load.LoadContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.engine.frame.state.ServiceState;
import com.sap.engine.interfaces.shell.Command;
import com.sap.engine.interfaces.shell.Shell;
import com.sap.engine.services.adminadapter.interfaces.RemoteAdminInterface;
import com.sap.engine.services.deploy.container.ContainerManagement;
import com.sap.engine.services.deploy.server.DeployServiceImpl;
import com.sap.engine.services.jmx.ClusterBean;
import com.sap.engine.services.jmx.EngineMBeanServerBuilder;
import com.sap.engine.services.servlets_jsp.server.WebContainer;
import com.sap.engine.services.timeout.TimeoutManager;
import com.sap.tc.pcd.gl.PcdService;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * One engine node. A started service's properties are its property sheet in the configuration store, under
 * <code>cluster_config/system/custom_global/cfg/services/&lt;name&gt;/properties</code>. Services registered by the
 * engine itself: "jmx" (the platform MBean server, default domain com.sap.default, holding the cluster's beans) and
 * "timeout"; provided interfaces "shell", "container" and "tc~je~webcontainer~api" (the web container); names "jmx", "adminadapter",
 * "deploy" (the deploy service, whose shell command DEPLOY deploys an archive) and the PCD service.
 */
public class Engine {

    private final File m_workDir;
    private final ClusterMonitor m_cluster;
    private final ServiceContainer m_container = new ServiceContainer();
    private final Map<String, MessageListener> m_messageListeners = new ConcurrentHashMap<String, MessageListener>();
    private final CoreContext m_core = new CoreContext(new ThreadSystem(), new LoadContext());
    private final Shell m_shell = new Shell();
    private final WebContainer m_webContainer = new WebContainer();
    private final DeployServiceImpl m_deploy;
    private final List<String> m_started = new ArrayList<String>();
    private final Map<String, ApplicationServiceFrame> m_frames = new ConcurrentHashMap<String, ApplicationServiceFrame>();

    static {
        System.setProperty("javax.management.builder.initial", EngineMBeanServerBuilder.class.getName());
    }

    /**
     * @param workDir the folder under which each service gets its work and persistent folders
     */
    public Engine(int clusterId, String nodeName, String clusterName, File workDir) throws NamingException {
        m_workDir = workDir;
        m_cluster = new ClusterMonitor(clusterName, new ClusterElement(clusterId, 0, nodeName, ClusterElement.SERVER,
                InetAddress.getLoopbackAddress(), 0));
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        m_container.registerServiceInterface("jmx", mbs);
        try {
            ClusterBean.register(mbs, clusterName, clusterId, 0);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot register the cluster's management beans", e);
        }
        m_container.registerServiceInterface("timeout", new TimeoutManager());
        m_container.registerProvidedInterface("shell", m_shell);
        ContainerManagement containers = new ContainerManagement();
        m_container.registerProvidedInterface("container", containers);
        m_container.registerProvidedInterface("tc~je~webcontainer~api", m_webContainer);
        InitialContext naming = new InitialContext();
        naming.rebind("jmx", mbs);
        naming.rebind("adminadapter", new RemoteAdminInterface(clusterId));
        naming.rebind(PcdService.JNDI_NAME, PcdService.getInstance());
        m_deploy = new DeployServiceImpl(containers, m_webContainer, workDir);
        naming.rebind("deploy", m_deploy);
        m_shell.registerCommands(new Command[] {m_deploy.getDeployCommand()});
    }

    /**
     * @return the web container, which deploys the web modules of the extensions the services registered
     */
    public WebContainer getWebContainer() {
        return m_webContainer;
    }

    public Shell getShell() {
        return m_shell;
    }

    /**
     * Starts a service through its frame with a new service context.
     *
     * @param descriptor the service's description (see {@link ServiceMonitor})
     * @param entries the folder of the service's stored entries, or null
     */
    public ApplicationServiceContext startService(String name, ApplicationServiceFrame frame, Properties properties,
            Properties descriptor, File entries) throws ServiceException {
        ServiceMonitor monitor = new ServiceMonitor(name, descriptor);
        m_container.getSystemMonitor().addService(monitor);
        File dir = new File(m_workDir, name);
        ServiceContext context = new ServiceContext(name, new ServiceState(name, properties, new File(dir, "work"),
                new File(dir, "persistent"), entries, m_container, m_cluster));
        m_core.getConfigurationHandlerFactory().bindPropertySheet(
                "cluster_config/system/custom_global/cfg/services/" + name + "/properties", properties);
        frame.start(context);
        monitor.setStatus(ServiceMonitor.STATUS_ACTIVE);
        m_frames.put(name, frame);
        m_started.add(name);
        m_container.serviceStarted(name);
        return context;
    }

    /**
     * Marks this node running once its services are started; from then on its deploy service deploys.
     */
    public void running() {
        m_cluster.setCurrentState(ClusterElement.RUNNING);
        m_deploy.running();
    }

    /**
     * Stops the started services, last started first.
     */
    public void stop() {
        for (int i = m_started.size() - 1; i >= 0; i--) {
            String name = m_started.get(i);
            try {
                m_frames.remove(name).stop();
            } finally {
                m_container.getSystemMonitor().getService(name).setStatus(ServiceMonitor.STATUS_LOADED);
                m_container.removeListener(name);
                m_container.serviceStopped(name);
            }
        }
        m_started.clear();
    }

    /** Public, as the server's own code reaches a context's parts by reflection. */
    public class ServiceContext implements ApplicationServiceContext {
        private final ApplicationClusterContext m_clusterContext;
        private final ServiceState m_state;
        private final ContainerContext m_containerContext;

        ServiceContext(String name, ServiceState state) {
            m_clusterContext = new ApplicationClusterContext(m_cluster,
                    new MessageContext(name, m_cluster, m_messageListeners));
            m_state = state;
            m_containerContext = new ContainerContext(m_container, name);
        }

        public ApplicationClusterContext getClusterContext() {
            return m_clusterContext;
        }

        public ServiceState getServiceState() {
            return m_state;
        }

        public ContainerContext getContainerContext() {
            return m_containerContext;
        }

        public CoreContext getCoreContext() {
            return m_core;
        }
    }
}
