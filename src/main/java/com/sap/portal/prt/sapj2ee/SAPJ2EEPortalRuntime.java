package com.sap.portal.prt.sapj2ee;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.lib.logging.descriptors.LogConfiguration;
import com.sap.engine.lib.logging.descriptors.LogControllerDescriptor;
import com.sap.engine.lib.logging.descriptors.LogDestinationDescriptor;
import com.sap.engine.services.deploy.container.ContainerInterface;
import com.sap.engine.services.deploy.container.ContainerManagement;
import com.sap.engine.services.deploy.container.DeployCommunicator;
import com.sap.jmx.ObjectNameFactory;
import com.sap.portal.prt.sapj2ee.deployment.FSDeploymentAccess;
import com.sap.portal.prt.sapj2ee.deployment.IPortalApplicationStartupListener;
import com.sap.portal.prt.sapj2ee.deployment.IPortalDeploymentAccess;
import com.sap.portal.prt.sapj2ee.deployment.PortalDeploymentException;
import com.sap.portal.prt.sapj2ee.deployment.SynchronizationMonitor;
import com.sap.portal.transport.deploy.PackageDeployServiceImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Configurator;
import com.sap.tc.logging.ConsoleLog;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.TraceFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * Service for SAP J2EE Engine used for loading back-end components. This class
 * provides the means of registering deployment access for portal back-end applications.
 */

public class SAPJ2EEPortalRuntime implements ApplicationServiceFrame {

    /**
     * Constant for the name of the diretory where delayed deployments get temporaly
     * read from the file system
     */
    private static final String DELAYED_DEPLOYMENT_DIR_EPA = "delayedDeployment_EPA";
    private static final String DELAYED_DEPLOYMENT_DIR_PGA = "delayedDeployment_PGA";

    /**
     * This is created at class load so that getInstance never returns null, even before start.
     */
    private static SAPJ2EEPortalRuntime mm_instance = new SAPJ2EEPortalRuntime();

    private static ApplicationServiceContext mm_appServiceContext = null;

    /**
     * Maps a file extension string to its deployment access. Keys are compared exactly, so ".EPA"
     * and ".epa" are separate entries. All reads and writes lock on this map.
     */
    private static Map mm_deploymentAccessMap = new HashMap();

    private static DeployCommunicator mm_communicator;
    private static ContainerInterface mm_container;

    private static final String LOCATION_INFO = "com.sap.portal.prt.sapj2ee.infoWarning";
    private static final String LOCATION_ERROR = "com.sap.portal.prt.sapj2ee.error";

    private static Location mm_locationError = Location.getLocation(LOCATION_ERROR);
    private static Location mm_locationInfo = Location.getLocation(LOCATION_INFO);

    private static final String PROPERTY_LOGGING = "EnableLogging";
    private static final String LOGGING_ON = "true";
    private static String CLASS_NAME = "SAPJ2EEPortalRuntime";
    private static String LOG_CONFIGURATOR_SERVICE_NAME = "log_configurator";
    private LogConfiguration startConfiguration = null;
    private LogDestinationDescriptor prtRuntimeDestinationDescriptor = null;
    /**
     * This is the name of the shared portal trace destination that new locations reuse when it
     * exists.
     */
    private final String PRT_RUNTIME_DESTINATION_NAME = "service_" + "com.sap.portal.prt.sapj2ee" + "_portalTrace";

    public static SAPJ2EEPortalRuntime getInstance() {
        return mm_instance;
    }

    public void start(ApplicationServiceContext serviceContext) throws ServiceException {
        try {
            mm_appServiceContext = serviceContext;

            File myPersistence = new File(mm_appServiceContext.getServiceState().getPersistentDirectoryName());

            File tempDeploymentDir = new File(myPersistence, DELAYED_DEPLOYMENT_DIR_EPA);

            try {
                // This placeholder is parked as the waiting EPA access. It is handed to non-portal
                // callers asking for ".epa" while only the file system access is mapped, and it is
                // registered for real once allListenersRegistered(true) is called.
                _waitingEPAAccess = new PackageDeployServiceImpl();
                // File system accesses skip the wait in registerDeploymentAccess and go straight
                // to the SynchronizationMonitor, so delayed deployments can be written to disk
                // from the start.
                registerDeploymentAccess(new FSDeploymentAccess(new String[] {".epa"}, tempDeploymentDir));
            }
            catch (PortalDeploymentException e) {
                if (isLoggingOn()) {
                    logException(500, e, "could not register FS deploy access for delayed epa deployment");
                }
            }

            tempDeploymentDir = new File(myPersistence, DELAYED_DEPLOYMENT_DIR_PGA);
            
            try {
                registerDeploymentAccess(new FSDeploymentAccess(new String[] {".pga"}, tempDeploymentDir));
            }
            catch (PortalDeploymentException e) {
                if (isLoggingOn()) {
                    logException(500, e, "could not register FS deploy access for delayed pga deployment");
                }
            }

            if (isLoggingOn()) {
                logInfo(CLASS_NAME + ".start: ");
                logInfo(CLASS_NAME + ".start: Service properties: " + getServiceProperties());
            }

            mm_container = new PortalRuntimeContainer();
            if (isLoggingOn())
                logInfo(CLASS_NAME + ".registerContainer:");
            ContainerManagement containerManager = (ContainerManagement)mm_appServiceContext.getContainerContext().getObjectRegistry().getProvidedInterface("container");
            mm_communicator = containerManager.registerContainer(mm_container.getContainerInfo().getName(), mm_container);
            // getInstance returns the eagerly created object until this line runs. Instance state
            // such as the startup listeners and the waiting accesses therefore lives on the
            // started service object only after a successful start.
            mm_instance = this;
        } catch (Exception e) {
            // start never throws. A failure at any step is logged, and the remaining steps after
            // it are skipped.
            logException(500, e, CLASS_NAME + ".start: Exception occured.");
        } finally {
            // This message is written even after a failure, so it does not mean that start
            // succeeded.
            if (isLoggingOn())
                logInfo(CLASS_NAME + ".start: Initialization finished.");
        }
    }

    public void stop() throws ServiceRuntimeException {
        if (isLoggingOn()) {
            logInfo(CLASS_NAME + ".stop: ");
        }

        if (isLoggingOn())
            logInfo(CLASS_NAME + ".unregisterContainer:");
        ContainerManagement containerManager = (ContainerManagement)mm_appServiceContext.getContainerContext().getObjectRegistry().getProvidedInterface("container");
        // The container is unregistered under the same name it was registered with in start.
        containerManager.unregisterContainer(mm_container.getContainerInfo().getName());

        mm_appServiceContext.getServiceState().unregisterContainerEventListener();
        mm_communicator = null;
    }

    /**
     * Registered IPortalApplicationStartupListener objects
     */
    private Set _startupListeners = new TreeSet();
    
    /**
     * The set is a TreeSet, so listeners must be mutually comparable. One that compares equal to a
     * registered listener is not added a second time.
     */
    public void registerApplicationStartupListener(IPortalApplicationStartupListener listener) {
        _startupListeners.add(listener);
    }

    public void unregisterApplicationStartupListener(IPortalApplicationStartupListener listener) {
        if (_startupListeners.contains(listener)) {
            _startupListeners.remove(listener);
        }
    }

    /**
     * This returns the live set, not a copy. Changes made by the caller affect the registered
     * listeners.
     */
    public Set getApplicationStartupListeners() {
        return _startupListeners;
    }

    /**
     * Register a portal deployment access for deployment of back-end components.
     * If reference is a FSDeploymentAccess it is immediately registered in order to
     * allow the beginning of delayed deployments (persisted in the filesystem)
     * Otherweise for epa and pga we wait for ALL PortalApplicationStartupListeners to be
     * registered before we replay temp persisted deployments
     *
     * @param aDeploymentAccess deployment acess to register
     * @exception PortalDeploymentException thrown if the deployment access
     *   could not be registered
     */
    public synchronized void registerDeploymentAccess(IPortalDeploymentAccess aDeploymentAccess) throws PortalDeploymentException {
        boolean isEpaAccess = false;
        boolean isPgaAccess = false;
        // The extensions must be non-null here. Matching below ignores case, but the access map
        // lookups are exact.
        String[] extensions = aDeploymentAccess.getFileExtensions();
        for (int i = 0; i < extensions.length; ++i) {
            String string = extensions[i];
            if (string.equalsIgnoreCase(".pga")) {
            	isPgaAccess = true;
            }
            if (string.equalsIgnoreCase(".epa")) {
            	isEpaAccess = true;
            }
        }
        // An EPA or PGA access is held back only while not all listeners are registered, and only
        // if it is not a file system access. Every other access is registered through the monitor
        // at once.
        if (!_allListenersRegistered
                && !(aDeploymentAccess instanceof FSDeploymentAccess)
                && (isEpaAccess || isPgaAccess)) {
            // An access that declares both extensions is parked as the EPA access only. A newer
            // waiting access of the same kind replaces the older one.
            if (isEpaAccess) {
            	_waitingEPAAccess = aDeploymentAccess;
            } else {
                _waitingPGAAccess = aDeploymentAccess;
            }
        } else {
            // An interruption while waiting on the monitor is rethrown as a
            // PortalDeploymentException.
            try {
                SynchronizationMonitor.getInstance().registerDeploymentAccess(aDeploymentAccess);
            } catch (InterruptedException e) {
                throw new PortalDeploymentException("synchronization problem when registering deploymentAccess", e);
            }
        }
    }

    private boolean _allListenersRegistered = false;
    private IPortalDeploymentAccess _waitingEPAAccess = null;
    private IPortalDeploymentAccess _waitingPGAAccess = null;

    /**
     * Is called after all startup listeners got registered
     *
     * @param registered true if ready
     * @throws PortalDeploymentException thrown if the waiting epa
     *   could not be registered
     */
    public synchronized void allListenersRegistered(boolean registered) throws PortalDeploymentException {
        // The flag is set before the waiting accesses are replayed so that the reentrant
        // registerDeploymentAccess calls go to the monitor instead of being parked again. Passing
        // false only clears the flag, so later non-file-system EPA or PGA accesses are held back
        // again.
        _allListenersRegistered = registered;
        if (registered) {
        	if (_waitingEPAAccess != null) {
        		registerDeploymentAccess(_waitingEPAAccess);
        		// The field is cleared only after registration succeeds, so an access whose
        		// registration throws stays parked.
        		_waitingEPAAccess = null;
        	}
        	if (_waitingPGAAccess != null) {
        		registerDeploymentAccess(_waitingPGAAccess);
        		_waitingPGAAccess = null;
        	}
        }
    }

    /**
     * Does the actual registering of a deploy access
     *
     * @param aDeploymentAccess the deploy accesss to register
     * @return the FSDeploymentAccess if there was one on the same
     *   file extension before (or null if there was non)
     * @throws PortalDeploymentException thrown if no file extensions was
     *   set on the deployment access
     */
    public FSDeploymentAccess doRegisterDeploymentAccess(IPortalDeploymentAccess aDeploymentAccess) throws PortalDeploymentException {
        // This returns the replaced file system access so the caller can pass its delayed
        // deployments on. If several extensions had one, only the last replaced access is
        // returned.
        FSDeploymentAccess rval = null;

        // check if file extensions are set on the deployment access
        String[] fileExtensions = aDeploymentAccess.getFileExtensions();
        // A null or empty extension array is rejected before the map is touched, so nothing is
        // registered.
        if (fileExtensions == null || fileExtensions.length == 0) {
            String msg = CLASS_NAME + ".registerDeploymentAccess: cannot register deployment access without file extension: " + aDeploymentAccess;
            if (isLoggingOn())
                logError(500, msg);
            throw new PortalDeploymentException(msg);
        }

        StringBuffer extensionsBuf = new StringBuffer(100);

        synchronized (mm_deploymentAccessMap) {
            // first check for every extension if there already is a registration
            for (int i=0; i<fileExtensions.length; i++) {
                String extension = fileExtensions[i];
                extensionsBuf.append(extension);
                // The separator is appended between extensions only, with none after the last one.
                if (i < fileExtensions.length -1)
                    extensionsBuf.append(", ");

                Object o = mm_deploymentAccessMap.get(extension);

                // A previous non-file-system access is overwritten as well. It is only reported,
                // at severity 400, when logging is on.
                if (o != null) {
                    if (o instanceof FSDeploymentAccess) {
                        // if it is a FS deployment access only log a fact that it will be replaced
                        if (isLoggingOn())
                            logInfo("FS deployment access for extension " + extension + " replaced by real access. Will pass on delayed deployments.");
                        rval = (FSDeploymentAccess) o;
                    }
                    else if (isLoggingOn()) {
                        // if it is a normal IPortalDeploymentAccess log a fact that it will be overwritten
                        String msg = CLASS_NAME + ".registerDeploymentAccess: Overwritting previous deployment access. Another deployment access is already registered on file extension " + extension + " (" + o + ").";
                        logError(400, msg);
                    }
                }
                // and register
                mm_deploymentAccessMap.put(extension, aDeploymentAccess);
            }
        }

        if (isLoggingOn())
            logInfo(CLASS_NAME + ": successfully registered portal deployment access " + aDeploymentAccess + " for file extensions " + extensionsBuf.toString());
        return rval;
    }

    /**
     * Unregister a portal deployment access for deployment of back-end components
     * through the synchronization monitor.
     *
     * @param aDeploymentAccess portal deployment access to unregister
     * @throws PortalDeploymentException thrown if the synchronization
     *   was interrupted
     */
    public void unregisterDeploymentAccess(IPortalDeploymentAccess aDeploymentAccess) throws PortalDeploymentException {
        try {
            SynchronizationMonitor.getInstance().unregisterDeploymentAccess(aDeploymentAccess);
        } catch (InterruptedException e) {
            throw new PortalDeploymentException("synchronization problem when registering deploymentAccess", e);
        }
    }

    /**
     * Does the actual unregistering of a deploy access
     *
     * @param aDeploymentAccess the deploy accesss to unregister
     * @throws PortalDeploymentException thrown if no file extensions was
     *   set on the deployment access
     */
    public void doUnregisterDeploymentAccess(IPortalDeploymentAccess aDeploymentAccess) throws PortalDeploymentException {
        // check if file extensions are set on the deployment access
        String[] fileExtensions = aDeploymentAccess.getFileExtensions();
        // As with registration, an access without extensions is rejected before any mapping is
        // removed.
        if (fileExtensions == null || fileExtensions.length == 0) {
            String msg = CLASS_NAME + ".unregisterDeploymentAccess: cannot unregister deployment access without file extension: " + aDeploymentAccess;
            if (isLoggingOn())
                logError(500, msg);
            throw new PortalDeploymentException(msg);
        }

        StringBuffer extensionsBuf = new StringBuffer(100);

        // check for every extension if the deployment had been registered before
        synchronized (mm_deploymentAccessMap) {
            for (int i=0; i<fileExtensions.length; i++) {
                String extension = fileExtensions[i];
                // The mapping is removed whatever access it belongs to. It does not have to be
                // aDeploymentAccess.
                Object o = mm_deploymentAccessMap.remove(extension);
    
                if (o == null) {
                    // the extension had no registered mapping, only a warning is logged
                    String msg = CLASS_NAME + ".unregisterDeploymentAccess: unregister called for file extension that has not been registered before: " + extension + " (" + aDeploymentAccess + ").";
                    if (isLoggingOn())
                        logWarning(msg);
                }
                else {
                    // Only the extensions that actually had a mapping are listed in the success
                    // message.
                    if (extensionsBuf.length() > 0)
                        extensionsBuf.append(", ");
                    extensionsBuf.append(extension);
                }
            }
        }

        if (isLoggingOn())
            logInfo(CLASS_NAME + ": successfully unregistered portal deployment access " + aDeploymentAccess + " for file extensions " + extensionsBuf.toString());

        // fall back to a file system deploy access where no access is left
    	if (getDeploymentAccessByFileExt(".epa", true) == null) {
            File myPersistence = new File(mm_appServiceContext.getServiceState().getPersistentDirectoryName());
            File tempDeploymentDir = new File(myPersistence, DELAYED_DEPLOYMENT_DIR_EPA);
            try {
                registerDeploymentAccess(new FSDeploymentAccess(new String[] {".epa"}, tempDeploymentDir));
            }
            catch (PortalDeploymentException e) {
                if (isLoggingOn()) {
                    logException(500, e, "could not register FS deploy access for delayed epa deployment");
                }
            }
     	}
    	// This does the same for ".pga". Each check runs after the map lock has been released,
    	// because registration goes through the monitor.
    	if (getDeploymentAccessByFileExt(".pga", true) == null) {
            File myPersistence = new File(mm_appServiceContext.getServiceState().getPersistentDirectoryName());
            File tempDeploymentDir = new File(myPersistence, DELAYED_DEPLOYMENT_DIR_PGA);
            try {
                registerDeploymentAccess(new FSDeploymentAccess(new String[] {".pga"}, tempDeploymentDir));
            }
            catch (PortalDeploymentException e) {
                if (isLoggingOn()) {
                    logException(500, e, "could not register FS deploy access for delayed pga deployment");
                }
            }
    	}
    }

    public void registerLocationInLogConfigurator(String locationName, String pattern, int severity, int count, int limit) throws Exception {
    	try {
    		long beginRegister = System.currentTimeMillis();
    		MBeanServer mbs = (MBeanServer) mm_appServiceContext.getContainerContext().getObjectRegistry().getServiceInterface("jmx");
    		LogConfiguration logConfiguration = null;
            
    		ObjectName logConfiguratorMBeanName = ObjectNameFactory.getNameForServerChildPerNode("SAP_J2EEServiceRuntimePerNode", LOG_CONFIGURATOR_SERVICE_NAME, "\"\"", "\"\"");
    		LogDestinationDescriptor logDestinationDescriptor = null;
    		LogControllerDescriptor logControllerDescriptor = null;

    		// A location missing from the cached configuration is created and stored with
    		// applyAndStoreConfiguration. An existing location whose settings differ is changed
    		// with modifyDefaultConfiguration. An existing, matching location is left alone.
    		if (!_existsLocation(locationName, mbs, logConfiguratorMBeanName)) //no such location
    		{
    			logConfiguration = new LogConfiguration();
    			// The shared portal trace destination is reused if it exists. Otherwise a FileLog
    			// destination named after the location is built from the given pattern, severity,
    			// count and limit.
    			logDestinationDescriptor = _getPrtRuntimeDestinationDescriptor(mbs, logConfiguratorMBeanName);
    			if (logDestinationDescriptor == null) {
    				logDestinationDescriptor = _constructLogDestinationDescriptor(locationName, pattern, severity, count, limit);
    			}
    			logControllerDescriptor = _constructLogControllerDescriptor(locationName, severity, logDestinationDescriptor);

    			logConfiguration.setLogControllers(new LogControllerDescriptor[] { logControllerDescriptor });
    			logConfiguration.setLogDestinations(new LogDestinationDescriptor[] { logDestinationDescriptor });

     			try {
    				mbs.invoke(logConfiguratorMBeanName,
    						"applyAndStoreConfiguration",
    						new Object[] { logConfiguration, null, new Boolean(true)},
    						new String[] { "com.sap.engine.lib.logging.descriptors.LogConfiguration", "com.sap.engine.lib.logging.descriptors.LogConfiguration", "boolean"});

    				mm_locationInfo.infoT(Category.SYS_SERVER, "[PortalRuntime.registerLocationInLogConfigurator()] CREATED Location " + locationName);
    			}
    			catch (InstanceNotFoundException e) {
    				logException(500, e, "[PortalRuntime.registerLocationInLogConfigurator()] InstanceNotFoundException: ");
        		}
    			catch (MBeanException e) {
    				logException(500, e, "[PortalRuntime.registerLocationInLogConfigurator()] MBeanException: ");
    			}
    			catch (ReflectionException e) {
    				logException(500, e, "[PortalRuntime.registerLocationInLogConfigurator()] ReflectionException: ");
    			}
    		}
    		else if (_isLogConfigurationDifferent(locationName, mbs, logConfiguratorMBeanName, pattern, severity, count, limit)) //need to update
    		{
    			logConfiguration = new LogConfiguration();
    			logDestinationDescriptor = _getPrtRuntimeDestinationDescriptor(mbs, logConfiguratorMBeanName);
    			if(logDestinationDescriptor == null) {
    				logDestinationDescriptor = _constructLogDestinationDescriptor(locationName, pattern, severity, count, limit);
    			}
    			logControllerDescriptor = _constructLogControllerDescriptor(locationName, severity, logDestinationDescriptor);

    			logConfiguration.setLogControllers(new LogControllerDescriptor[] { logControllerDescriptor });
    			logConfiguration.setLogDestinations(new LogDestinationDescriptor[] { logDestinationDescriptor });

     			try {
    				mbs.invoke(logConfiguratorMBeanName,
    						"modifyDefaultConfiguration",
    						new Object[] { logConfiguration, null, new Boolean(false)},
    						new String[] { "com.sap.engine.lib.logging.descriptors.LogConfiguration", "com.sap.engine.lib.logging.descriptors.LogConfiguration", "boolean"});

    				mm_locationInfo.infoT(Category.SYS_SERVER, "[PortalRuntime.registerLocationInLogConfigurator()] MODIFIED Location " + locationName);
    			}
    			catch (InstanceNotFoundException e) {
    				logException(500, e, "[PortalRuntime.registerLocationInLogConfigurator()] InstanceNotFoundException: ");
    			}
    			catch (MBeanException e) {
    				logException(500, e, "[PortalRuntime.registerLocationInLogConfigurator()] MBeanException: ");
    			}
    			catch (ReflectionException e) {
    				logException(500, e, "[PortalRuntime.registerLocationInLogConfigurator()] ReflectionException: ");
    			}
    		}

    		long endRegister = System.currentTimeMillis();

    		// The duration is only traced when registration took more than 100 ms.
    		if (endRegister - beginRegister > 100) {
    			mm_locationInfo.debugT(Category.SYS_SERVER, "[PortalRuntime.registerLocationInLogConfigurator()] Location " + locationName + " TIME: " + (endRegister - beginRegister) + "ms.");
    		}
    	}
    	catch( Exception e) {
    		// Every failure is logged and swallowed, so callers never see an exception from this
    		// method despite the throws clause.
    		logException(500, e, "[PortalRuntime.registerLocationInLogConfigurator()] Exception: ");
    	}
    }

    private boolean _existsLocation(String locationName, MBeanServer mbs, ObjectName logConfiguratorMBeanName) {
    	// The current configuration is fetched once and cached for the lifetime of this object.
    	// Later comparisons are made against that snapshot, not against changes applied
    	// afterwards.
    	if (startConfiguration == null) {
    		startConfiguration = _getCurrentLogConfiguration(mbs, logConfiguratorMBeanName);
    	}

    	boolean exists = startConfiguration.containsLogController(locationName);

    	return exists;
    }

    private boolean _isLogConfigurationDifferent(String locationName, MBeanServer mbs, ObjectName logConfiguratorMBeanName, String pattern, int severity, int count, int limit) {
    	if (startConfiguration == null) {
    		startConfiguration = _getCurrentLogConfiguration(mbs, logConfiguratorMBeanName);
    	}

    	// A location with no controller in the snapshot counts as different.
    	LogControllerDescriptor logControllerDescriptor = startConfiguration.getLogController(locationName);

    	if (logControllerDescriptor != null) {
    		// A location matches only if its minimum and maximum severity both equal the requested
    		// severity.
    		if (logControllerDescriptor.getMinSeverityInt() != severity || logControllerDescriptor.getMaxSeverityInt() != severity) {
    			return true;
    		} else {
    			LogDestinationDescriptor[] logDestinationDescriptors = logControllerDescriptor.getDestinations();

    			// Only the first destination is compared, and the pattern is compared ignoring
    			// case. A controller without destinations counts as unchanged.
    			if (logDestinationDescriptors.length > 0) {
    				if (!logDestinationDescriptors[0].getPattern().equalsIgnoreCase(pattern)
    						|| logDestinationDescriptors[0].getEffectiveSeverityInt() != severity
    						|| logDestinationDescriptors[0].getCount() != count
    						|| logDestinationDescriptors[0].getLimit() != limit) {
    					return true;
    				} else {
    					return false;
    				}
    			} else {
    				return false;
    			}
    		}
    	} else {
    		return true; //DIFFERENT from saved
    	}
    }

    /**
     * Returns null on any failure, so callers must handle a missing configuration.
     */
    private LogConfiguration _getCurrentLogConfiguration(MBeanServer mbs, ObjectName logConfiguratorMBeanName) {
    	try {
    		return (LogConfiguration) mbs.invoke(logConfiguratorMBeanName, "getCurrentConfiguration", new Object[0], new String[0]);
    	} catch (ReflectionException e) {
    		logException(500, e, "[PortalRuntime._getLogConfiguration()] ReflectionException: ");
    		return null;
    	} catch (MBeanException e) {
    		logException(500, e, "[PortalRuntime._getLogConfiguration()] MBeanException: ");
    		return null;
    	} catch (Exception e) {
    		logException(500, e, "[PortalRuntime._getLogConfiguration()] Exception: ");
    		return null;
    	}
    }

    private LogDestinationDescriptor _getPrtRuntimeDestinationDescriptor(MBeanServer mbs, ObjectName logConfiguratorMBeanName) {
    	if(startConfiguration == null) {
    		startConfiguration = _getCurrentLogConfiguration(mbs, logConfiguratorMBeanName);
    		// With no configuration available, null makes the caller build its own destination.
    		if (startConfiguration == null) {
    			return null;
    		}
    	}

    	// Only a found destination is cached. While none exists, the lookup is repeated on every
    	// call.
    	if(prtRuntimeDestinationDescriptor == null) {
    		prtRuntimeDestinationDescriptor = startConfiguration.getLogDestination(PRT_RUNTIME_DESTINATION_NAME);
    	}

    	return prtRuntimeDestinationDescriptor;
    }

    private LogDestinationDescriptor _constructLogDestinationDescriptor(String locationName, String pattern, int severity, int count, int limit) {
    	LogDestinationDescriptor logDestinationDescriptor = new LogDestinationDescriptor();
    	logDestinationDescriptor.setName(locationName);
    	logDestinationDescriptor.setPattern(pattern);

    	logDestinationDescriptor.setEffectiveSeverity(severity);
    	logDestinationDescriptor.setCount(count);
    	logDestinationDescriptor.setLimit(limit);
    	logDestinationDescriptor.setType("FileLog");

    	return logDestinationDescriptor;
    }

    private LogControllerDescriptor _constructLogControllerDescriptor(String locationName, int severity, LogDestinationDescriptor logDestinationDescriptor) {
    	LogControllerDescriptor logControllerDescriptor = new LogControllerDescriptor();
    	logControllerDescriptor.setName(locationName);
    	logControllerDescriptor.setMinSeverity(severity);
    	logControllerDescriptor.setMaxSeverity(severity);
    	logControllerDescriptor.addDestination(logDestinationDescriptor, (byte) 0);

    	return logControllerDescriptor;
    }

    /**
     * Links a given <code>Location</code> to a <code>Log</code> object.
     * If <code>path</code> is not null, the location will be linked
     * to <code>FileLog</code> object, created for this path. Otherwise
     * the location will be linked to <code>ConsoleLog</code>.
     * Messages in the log will be formatted according to
     * the specified <code>pattern</code>.
     *
     * @param	location	The <code>Location</code>, which has to be
     * 						linked to a <code>Log</code>.
     * @param	path		Path for the <code>FileLog</code>, or
     * 						<code>null</code> for console logging.
     * @param	pattern		Pattern for formatting trace messages of
     * 						the log that will be linked to the location.
     *
     * @exception	Exception
     */
    public static void linkToLocation(final Location location, final String path,
            final String pattern) throws Exception {
        try {
            // Creating the log runs with this class's own permissions rather than those of the
            // calling code.
            AccessController.doPrivileged(
                new PrivilegedExceptionAction() {
            		public Object run() {
                    	Log newLog = _createNewLog(path, pattern);
                		location.addLog(newLog);
        				return null;
            		}
            	}
            );
        } catch (PrivilegedActionException pae) {
        	// The checked exception thrown inside the privileged block is unwrapped and rethrown
        	// as is.
        	throw pae.getException();
        }
    }

    /**
     * Creates a new <code>Log</code> for a <code>Location</code>.
     * This method is for internal use only. If <code>path</code> is
     * not null, a <code>FileLog</code> will be created. Otherwise
     * a <code>ConsoleLog</code> will be used.
     *
     * @param	path	Path for the <code>FileLog</code>, or
     * 					<code>null</code> for console logging.
     * @param	pattern	Pattern for formatting trace messages of
     * 					the log that will be linked to the location.
     *
     * @return	newly created <code>Log</code> object
     */
    private static Log _createNewLog(final String path, final String pattern) {
     	TraceFormatter formatter = new TraceFormatter();
    	formatter.setPattern(pattern);
        // A null path means console logging. Any non-null path creates a file log.
        if (path != null) {
        	// file based logging
        	return new FileLog(path, 0, 0, formatter);
        } else {
        	// console based logging
        	return new ConsoleLog(formatter);
        }
    }

    /**
     * Closes the <code>Logs</code> linked to a <code>Location</code>.
     *
     * @param	location	The <code>Location</code> whose
     * 						<code>Logs</code> have to be closed.
     *
     * @exception	Exception
     */
    public static void unlinkFromLocation(final Location location) throws Exception {
    	try {
			AccessController.doPrivileged(
				new PrivilegedExceptionAction() {
					public Object run() {
						_closeExternalResources(location);
    					return null;
					}
				}
			);
        } catch (PrivilegedActionException pae) {
        	throw pae.getException();
        }
    }

    /**
     * Closes external resources of a <code>Location</code>.
     * Every <code>Log</code> object linked to the
     * <code>Location</code> will be closed.
     *
     * @param	location	The <code>Location</code> whose
     * 						<code>Logs</code> have to be closed.
     */
    private static void _closeExternalResources(Location location) {
        Iterator iter = location.getLogs().iterator();
        if (iter != null) {
            while (iter.hasNext()) {
                Object item = iter.next();
                // Only entries that are Log objects are closed. Other entries are skipped.
                if (item instanceof Log) {
                    ((Log) item).close();
                }
            }
        }
    }

    /**
     * Configures logging by using the given <code>Configurator</code> object.
     *
     * @param	configurator	The <code>Configurator</code> object that will
     * 							be used for configuring locations.
     *
     * @exception	Exception
     */
    public static void configureLogging(final Configurator configurator) throws Exception {
    	try {
			AccessController.doPrivileged(
				new PrivilegedExceptionAction() {
					public Object run() {
						configurator.configure();
        				return null;
					}
				}
        	);
        } catch (PrivilegedActionException pae) {
        	throw pae.getException();
        }
    }

    public IPortalDeploymentAccess getDeploymentAccessByFileExt(String aFileExtension, boolean portal) {
        synchronized (mm_deploymentAccessMap) {
    		IPortalDeploymentAccess access = (IPortalDeploymentAccess)mm_deploymentAccessMap.get(aFileExtension);
    		// This applies only to non-portal callers asking for ".epa" while the file system
    		// placeholder is mapped and an access is parked. Portal callers always get the map
    		// content, or null if nothing is mapped.
    		if (access instanceof FSDeploymentAccess && !portal && ".epa".equals(aFileExtension) && _waitingEPAAccess != null) {
    			access = _waitingEPAAccess;
    		}
    		return access;
        }
    }

    /**
     * Reads the service properties and returns them.
     *
     * @return	the properties of this service
     */

    public Properties getServiceProperties() {
        return mm_appServiceContext.getServiceState().getProperties();
    }

    /**
     * Logs an information message.
     *
     * @param	message	The message to log.
     */
    public void logInfo(String message) {
        mm_locationInfo.logT(300, message);
    }

    /**
     * Logs a warning message.
     *
     * @param	message	The message to log.
     */
    public void logWarning(String message) {
        mm_locationInfo.logT(400, message);
    }

    /**
     * Logs an exception.
     *
     * @param	severity	The severity level of the message.
     * 						Can be one of the defined message types
     * 						<code>Severity</code>.
     * @param	e			The <code>Exception</code> to log. If it is
     * 						<code>null</code>, only the <code>message</code>
     * 						will be logged.
     * @param	message		The message to log. If it is
     * 						<code>null</code>, only the
     * 						<code>Exception</code> will be logged.
     */
    public void logException(int severity, Throwable e, String message) {
        // A null message becomes an empty string. The stack trace is appended on a new line when
        // an exception is given.
        String content = message == null ? "" : message;
        if (e != null) {
            // Extract the stack trace to String.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(out));
            content += "\n" + out.toString();
        }

        // The exception is always traced. It is logged at the same severity as well only when
        // logging is on.
        mm_locationInfo.traceThrowableT(severity, content, e);
        if (isLoggingOn())
            mm_locationInfo.logT(severity, content);
    }

    /**
     * Logs an error.
     *
     * @param	severity	The severity level of the error.
     * 						Can be one of the defined message types
     * 						<code>Severity</code>.
     * @param	message		The short message to log.
     */
    public void logError(int severity, String message) {
        // Errors always go to the error location. They are copied to the info location only when
        // logging is on.
        mm_locationError.logT(severity, message);
        if (isLoggingOn())
            mm_locationInfo.logT(severity, message);
    }

    /**
     * Determines whether the logging output is on or off.
     * The logging output is controlled by the service property
     * "EnableLogging".
     * Set this property to "true" to switch the logging on.
     * Set this property to "false" to switch the logging off.
     *
     * @return	<code>true</code> if logging output is on;
     * 			<code>false</code> if logging output is off.
     */
    protected boolean isLoggingOn() {
        // The properties are read on every call, so toggling EnableLogging takes effect at once.
        // This only works after start has set the service context.
        Properties props = getServiceProperties();
        String logging = (String) props.get(PROPERTY_LOGGING);
        // The value is matched ignoring case. A missing property or any value other than "true"
        // switches logging off.
        if (LOGGING_ON.equalsIgnoreCase(logging))
            return true;
        return false;
    }

}
