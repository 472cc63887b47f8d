/* Stand-in for the application server's deploy service (bound as "deploy"): deploys an enterprise archive's web
   modules through the web container, and hands any other archive to the deploy container registered for its file
   extension; offers the shell command DEPLOY. */
package com.sap.engine.services.deploy.server;

import com.sap.engine.interfaces.shell.Command;
import com.sap.engine.interfaces.shell.Environment;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.deploy.container.ApplicationDeployInfo;
import com.sap.engine.services.deploy.container.ContainerDeploymentInfo;
import com.sap.engine.services.deploy.container.ContainerInterface;
import com.sap.engine.services.deploy.container.ContainerManagement;
import com.sap.engine.services.deploy.container.DeploymentException;
import com.sap.engine.services.deploy.container.rtgen.Generator;
import com.sap.engine.services.servlets_jsp.server.WebContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The deploy service of one node; it deploys once the node's start is done. Each deployed application gets the
 * folder <code>deploy/&lt;application&gt;</code> of the engine's work folder. An enterprise archive (.ear) is unpacked
 * there, and each of its web archives (.war), unpacked into a folder of the war's name, becomes a web module of that
 * name through the web container, which deploys and starts it through the registered extension's handlers. Any other
 * archive is copied there, run through its container's generator when that supports it, and handed to the container
 * registered for its file extension.
 */
public class DeployServiceImpl implements DeployService {

    private final ContainerManagement m_containers;
    private final WebContainer m_webContainer;
    private final File m_deployDir;
    private final Map<String, String> m_status = new ConcurrentHashMap<String, String>();
    private final CountDownLatch m_running = new CountDownLatch(1);

    public DeployServiceImpl(ContainerManagement containers, WebContainer webContainer, File workDir) {
        m_containers = containers;
        m_webContainer = webContainer;
        m_deployDir = new File(workDir, "deploy");
    }

    /** Called once the node's start is done: deploys wait for it. */
    public void running() {
        m_running.countDown();
    }

    /**
     * Deploys and starts one archive, once the node runs.
     *
     * @return the names of the deployed components, then the warnings
     * @throws DeploymentException if no container takes the archive, or the deploy fails
     */
    public List<String> deploy(File archive) throws DeploymentException {
        String name = archive.getName();
        List<String> result = new ArrayList<String>();
        try {
            m_running.await();
            if (name.endsWith(".ear")) {
                String application = name.substring(0, name.length() - 4);
                File dir = unpack(archive, new File(m_deployDir, application));
                Map<String, File> modules = new LinkedHashMap<String, File>();
                for (File war : dir.listFiles()) {
                    if (war.getName().endsWith(".war")) {
                        String module = war.getName().substring(0, war.getName().length() - 4);
                        modules.put(module, unpack(war, new File(dir, module)));
                    }
                }
                List<String> started = m_webContainer.deployModules(modules);
                if (!started.containsAll(modules.keySet())) {
                    throw new DeploymentException("Web modules " + modules.keySet() + " of " + name
                            + " deployed, only " + started + " started");
                }
                result.addAll(started);
                m_status.put(application, STARTED_APP_STATUS);
                return result;
            }
            ContainerInterface container = m_containers.getContainer(name);
            if (container == null) {
                throw new DeploymentException("No deploy container takes " + name);
            }
            String application = container.getApplicationName(archive);
            File dir = new File(m_deployDir, application);
            dir.mkdirs();
            File copy = new File(dir, name);
            Files.copy(archive.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Generator generator = container.getContainerInfo().getGenerator();
            if (generator != null && generator.supportsFile(name)) {
                generator.generate(dir, name);
            }
            ApplicationDeployInfo info = container.deploy(new File[] {copy}, new ContainerDeploymentInfo(application),
                    new Properties());
            result.addAll(Arrays.asList(info.getDeployedComponentNames()));
            result.addAll(info.getWarnings());
            m_status.put(application, STARTED_APP_STATUS);
            return result;
        } catch (DeploymentException e) {
            throw e;
        } catch (Exception e) {
            DeploymentException failure = new DeploymentException("Deploying " + name + " failed: " + e);
            failure.initCause(e);
            throw failure;
        }
    }

    /** Unpacks a zip archive into a fresh folder. */
    private static File unpack(File archive, File dir) throws IOException {
        if (dir.exists()) {
            delete(dir);
        }
        ZipFile zip = new ZipFile(archive);
        try {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry " + entry.getName() + " of " + archive + " leaves its folder");
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
        return dir;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public String getApplicationStatus(String applicationName) {
        String status = m_status.get(applicationName);
        return status == null ? "UNKNOWN" : status;
    }

    /**
     * @throws RemoteException if no such application is deployed
     */
    public void startApplicationAndWait(String applicationName) throws RemoteException {
        if (!m_status.containsKey(applicationName)) {
            throw new RemoteException("No application " + applicationName + " is deployed");
        }
    }

    /**
     * The shell command DEPLOY &lt;archive&gt;.
     */
    public Command getDeployCommand() {
        return new Command() {
            public void exec(Environment env, InputStream in, OutputStream out, String[] params) {
                PrintWriter pw = new PrintWriter(out, true);
                if (params.length != 1) {
                    pw.println(getHelpMessage());
                    return;
                }
                try {
                    pw.println("Deployed " + params[0] + ": " + deploy(new File(params[0])));
                } catch (DeploymentException e) {
                    pw.println("Deploying " + params[0] + " failed: " + e.getMessage());
                }
            }

            public String getName() {
                return "DEPLOY";
            }

            public String getGroup() {
                return "deploy";
            }

            public String getHelpMessage() {
                return "Deploys an archive (.ear, or one a deploy container takes). Usage: DEPLOY <archive file>";
            }

            public String[] getSupportedShellProviderNames() {
                return new String[] {"InQMyShell"};
            }
        };
    }
}
