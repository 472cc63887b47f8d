/*
 * Caches parsed portal application descriptors, keyed by module ID and by each alias the
 * application declares. init stores the web container extension context and creates the single
 * instance, and getInstance throws until init has run. On a cache miss, get finds the web module
 * through the stored context, reads its portalapp.xml, parses it with either a pooled Descriptor
 * or the shared one, and caches the result. remove, clearDescriptorMap and shutdown drop entries;
 * shutdown also discards the instance, so init must run again before the next getInstance.
 */
package com.sap.portal.prt.container;

import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.portal.prt.resource.ResourceManager;
import com.torberel.portal.prt.deployment.DeploymentException;
import com.torberel.portal.prt.deployment.descriptor.Descriptor;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PortalModuleDescriptorManager {
    private static String DESCRIPTOR_NAME = "portalapp.xml";
    /**
     * Synchronized so concurrent get calls can read and put without corrupting the map; one
     * IApplication may be stored under several keys.
     */
    private Map<String, IApplication> mm_PortlaModuleDescriptorMap = Collections.synchronizedMap(new HashMap<>());
    private static volatile PortalModuleDescriptorManager mm_instance;
    private static IWebContainerExtensionContext mm_wcectx;
    /**
     * Parser used when parallel parsing is off; every use goes through the class lock in
     * loadApplicationFromDescriptor.
     */
    private Descriptor mm_descriptor = new Descriptor("");
    private static String ENABLE_PARALLEL_DESCRIPTOR_PARSING = "deployment.enableParallelDescriptorParsing";

    public static PortalModuleDescriptorManager getInstance() {
        if (mm_instance == null) {
            throw new IllegalStateException("PortalModuleDescriptorManager not initialized");
        } else {
            return mm_instance;
        }
    }

    /**
     * Double-checked locking on the volatile instance; once an instance exists, later calls change
     * neither it nor the stored context and ignore their argument.
     */
    public static void init(IWebContainerExtensionContext wcectx) throws DeploymentException {
        if (mm_instance == null) {
            synchronized (PortalModuleDescriptorManager.class) {
                if (mm_instance == null) {
                    mm_wcectx = wcectx;
                    mm_instance = new PortalModuleDescriptorManager();
                }
            }
        }

    }

    private PortalModuleDescriptorManager() throws DeploymentException {
    }

    /**
     * A non-null descriptor is used without locking, while null selects the shared mm_descriptor
     * under the class lock.
     */
    private IApplication loadApplicationFromDescriptor(Descriptor descriptor, InputStream is, String applicationName) throws DeploymentException {
        if (descriptor != null) {
            descriptor.load(is, applicationName);
            return descriptor.getApplication();
        } else {
            // the shared descriptor is not thread-safe
            synchronized (PortalModuleDescriptorManager.class) {
                this.mm_descriptor.load(is, applicationName);
                return this.mm_descriptor.getApplication();
            }
        }
    }

    /**
     * Returns null when there is no web module or no portalapp.xml for the ID, or when the file is
     * not found; a DeploymentException from parsing is rethrown as a PortalRuntimeException. Two
     * threads that miss the cache at the same time may both parse, and the later put wins.
     */
    public IApplication get(String PortalModuleID) {
        IApplication application = this.mm_PortlaModuleDescriptorMap.get(PortalModuleID);
        if (application != null) {
            return application;
        } else {
            InputStream descriptorInputStream = null;

            try {
                IWebModule iwm = mm_wcectx.getWebModule(PortalModuleID);
                if (iwm == null) {
                    return null;
                }

                if (iwm.getDescriptor(DESCRIPTOR_NAME) == null) {
                    return null;
                }

                Descriptor descriptor = null;
                // Boolean.valueOf is true only for the text "true" in any letter case, so a
                // missing property means the shared descriptor is used.
                if (Boolean.valueOf(ResourceManager.getInstance().getWorkplaceProperty(ENABLE_PARALLEL_DESCRIPTOR_PARSING))) {
                    descriptor = DescriptorPool.getInstance().getDescriptor();
                }

                descriptorInputStream = iwm.getDescriptor(DESCRIPTOR_NAME).getInputStream();
                application = this.loadApplicationFromDescriptor(descriptor, descriptorInputStream, PortalModuleID);
                if (descriptor != null) {
                    DescriptorPool.getInstance().returnToPool(descriptor);
                }

                this.mm_PortlaModuleDescriptorMap.put(PortalModuleID, application);
                // Each alias maps to the same object, so a later get by alias hits the cache
                // without parsing again.
                for (Object alias : application.getAliases()) {
                    this.mm_PortlaModuleDescriptorMap.put((String) alias, application);
                }

                return application;
            } catch (FileNotFoundException e) {
                SAPLogger.LOC_DEPLOYMENT.traceThrowableT(500, "PortalModuleDescriptorManager could not find portalapp.xml for application " + PortalModuleID, e);
                return null;
            } catch (DeploymentException e) {
                throw new PortalRuntimeException("PortalModuleDescriptor Caught DeploymentException while loading portalapp.xml of " + PortalModuleID, e);
            } finally {
                if (descriptorInputStream != null) {
                    try {
                        descriptorInputStream.close();
                    } catch (IOException e) {
                        ;
                    }
                }

            }
        }
    }

    public IApplication remove(String PortalModuleID) {
        return this.mm_PortlaModuleDescriptorMap.remove(PortalModuleID);
    }

    /**
     * Removes only the entry under the application's name; entries under its aliases stay in the
     * map.
     */
    public IApplication remove(IApplication application) {
        String applicationId = application.getName();
        return this.remove(applicationId);
    }

    public void clearDescriptorMap() {
        if (!this.mm_PortlaModuleDescriptorMap.isEmpty()) {
            this.mm_PortlaModuleDescriptorMap.clear();
        }

    }

    public static void shutdown() {
        if (mm_instance != null) {
            mm_instance.clearDescriptorMap();
        }

        mm_instance = null;
    }
}
