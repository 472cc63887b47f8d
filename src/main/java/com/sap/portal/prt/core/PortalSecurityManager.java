package com.sap.portal.prt.core;

import com.sap.portal.prt.resource.ResourceManager;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IComponent;
import com.torberel.portal.prt.deployment.descriptor.IComponentList;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.deployment.descriptor.IService;
import com.torberel.portal.prt.deployment.descriptor.IServiceList;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.session.IUserContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;

/**
 * Checks access to security zones and maintains the security zones of
 * applications in the PCD.
 *
 */
public class PortalSecurityManager {

    private static PortalSecurityManager mm_instance;

    public static final String SECURITY_FOLDER = "/com.sap.portal.system/security";
    public static final String PROPERTY_VENDOR = "Vendor";
    public static final String PROPERTY_VENDOR_DEFAULT = "UndefinedVendor";   // default valued, if value was not set
    public static final String PROPERTY_SECURITY_AREA = "SecurityArea";
    public static final String PROPERTY_SECURITY_AREA_DEFAULT = "UndefinedSecurityArea";  // default value, if value was not set
    public static final String PROPERTY_SECURITY_ZONE = "SecurityZone";
    public static final String PROPERTY_SAFETY_LEVEL = "SafetyLevel";
    public static final String PROPERTY_SAFETY_LEVEL_DEFAULT = "UndefinedSafetyLevel"; // safety-level, if safety-level was not set
    public static final String SECURITYFOLDER_COMPONENTS = "components";
    public static final String SECURITYFOLDER_SERVICES = "services";


    /** 
     * Singelton, No External Instantiation  
     */
    private PortalSecurityManager() {

    }

    /**
     * Get singleton instance of class. 
     * 
     * @return Instance to singleton
     */
    public static PortalSecurityManager getInstance() {
        if (mm_instance == null) {
            mm_instance = new PortalSecurityManager();
        }
        return mm_instance;
    }


    /**
     * Check with the JNDI Security if the user has the needed permission
     * to the securityZone. PortalRuntimeException is thrown if security constrains does not meet.
     *
     * @param uri->UniverseResourceIdentifier of the resource which is checked
     * @param user->User who is authenticated and makes the request
     * @param securityZone->The security zone to where the request belongs
     */
    public void checkPermissions(String uri, IUserContext user, String securityZone) {
        checkPermissions(uri, user, securityZone, null, false);
    }

    /**
     * Check with the JNDI Security if the user has the needed permission
     * to the securityZone. PortalRuntimeException is thrown if security constrains does not meet.
     *
     * @param uri->UniverseResourceIdentifier of the resource which is checked
     * @param user->User who is authenticated and makes the request
     * @param securityZone->The security zone to where the request belongs
     * @param request->Request that records a trusted fallback check, may be null
     * @param trusted->If true, a denied lookup is retried with the system initial context
     */
    public void checkPermissions(String uri, IUserContext user, String securityZone, IPortalComponentRequest request, boolean trusted) {
        //By default we do not check security in development mode.
        if (ResourceManager.getInstance().isInDevelopmentMode())
            return;

        if (securityZone == null) {
            //Without a security zone, access is denied only in the 'production mode'.
            if (ResourceManager.getInstance().isInProductionMode())
                throw new PortalRuntimeException("Access is denied: " + uri + " - user: " + (user != null ? user.getDisplayName() : "null"));
            return;
        }

        Context context;
        try {
            context = PortalJNDIHelper.getEndUserInitialContext(user);
        } catch (Exception ex) {
            throw new PortalRuntimeException("Unexpected error - initial context not available", ex);
        }
        try {
            context.lookup(SECURITY_FOLDER + "/" + securityZone);
        } catch (NamingSecurityException nse) {
            if (!trusted) {
                throw new PortalRuntimeException("Access is denied: " + uri + " - user: " + (user != null ? user.getDisplayName() : "null"), nse);
            }
            else {
                if (request != null) {
                    request.putValue("security.zone.check", securityZone);
                    request.putValue("security.zone.check.uri", uri);
                }
                try {
                    context = PortalJNDIHelper.getInitialContext();
                    context.lookup(SECURITY_FOLDER + "/" + securityZone);
                }
                catch (NamingException ne) {
                    throw new PortalRuntimeException("Access is denied: " + uri + " - user: " + (user != null ? user.getDisplayName() : "null"), nse);
                }
            }
        } catch (NameNotFoundException nnfe) {
            throw new PortalRuntimeException("SecurityZone not found: " + securityZone);
        } catch (NamingException ne) {
            if (ne.getRootCause() instanceof NamingSecurityException)
                throw new PortalRuntimeException("Access is denied: " + uri + " - user: " + (user != null ? user.getDisplayName() : "null"), ne);

            throw new PortalRuntimeException("Unexpected error - Unable to get security zone: " + securityZone, ne);
        }
        catch (PortalRuntimeException prte) {
            throw prte;
        }
        catch (Exception ex) {
            throw new PortalRuntimeException("Unexpected error - Unable to get security zone: " + uri, ex);
        }
    }

    public String computeSecurityZoneForService(IApplication descriptor, String serviceName) {
        return computeSecurityZone(descriptor, serviceName, true);
    }
    
    public String computeSecurityZoneForComponent(IApplication descriptor, String componentName) {
        return computeSecurityZone(descriptor, componentName, false);
    }
    
    /**
     * Compute the security zone
     * 
     * @param descriptor application descriptor
     * @param elementName name of the service or component
     * @param isService true for a service, false for a component
     * 
     * @return security zone string for the element, or null if it has no configuration
     */
    public String computeSecurityZone(IApplication descriptor, String elementName, boolean isService) {
        
        String applicationName = descriptor.getName();
        if ((applicationName == null) || (applicationName.equals("unknown"))) {
            throw new IllegalStateException("Descriptor is not consistent: applicationNane is mandatory.");
        }
        IConfiguration configuration = null;
        //  only if necessary get configuration
        if (isService) {
            IService service = descriptor.getService(elementName);
            if (service != null) {
                configuration = service.getConfiguration();
            }
        }
        else {
            IComponent component = descriptor.getComponent(elementName);
            if (component != null) {
                configuration = component.getConfiguration();
            }
        }
        if (configuration == null) {
            //  no configuration, no security zone
            return null;
        }
        String securityZone = computeSecurityZone(configuration);
        if (securityZone != null) {
            return securityZone;
        }

        IConfiguration appConfig = descriptor.getConfiguration();
        
        String vendor = appConfig.getPropertyValue(PortalSecurityManager.PROPERTY_VENDOR);
        if (vendor == null)
            vendor = PortalSecurityManager.PROPERTY_VENDOR_DEFAULT;

        String securityArea = appConfig.getPropertyValue(PortalSecurityManager.PROPERTY_SECURITY_AREA);
        if (securityArea == null)
            securityArea = PortalSecurityManager.PROPERTY_SECURITY_AREA_DEFAULT;

        String safetyLevel = configuration.getPropertyValue(PortalSecurityManager.PROPERTY_SAFETY_LEVEL);
        if (safetyLevel == null)
            safetyLevel = PortalSecurityManager.PROPERTY_SAFETY_LEVEL_DEFAULT;

        return computeSafetyLevel(vendor, securityArea, safetyLevel, isService, applicationName, elementName);
    }

    private String computeSecurityZone(IConfiguration configuration) {
        String securityZone = configuration.getPropertyValue(PortalSecurityManager.PROPERTY_SECURITY_ZONE);
        if (securityZone != null)
            return securityZone;

        return null;
    }

    private String computeSafetyLevel(String vendor, String domain, String safetyLevel, boolean isService, String appname, String entityName) {

        StringBuffer buffer = new StringBuffer();
        buffer.append(vendor);
        buffer.append('/');
        buffer.append(domain);
        buffer.append('/');
        buffer.append(safetyLevel);
        buffer.append('/');
        buffer.append(appname);
        buffer.append('/');
        if (isService)
            buffer.append(PortalSecurityManager.SECURITYFOLDER_SERVICES);
        else
            buffer.append(PortalSecurityManager.SECURITYFOLDER_COMPONENTS);
        buffer.append('/');
        buffer.append(entityName);

        return buffer.toString();
    }

    /**
     * Create all necessary subcontext in the PCD to the security zones as define in the application descriptor
     * 
     * @param application
     * @throws NamingException
     */
    public void createSecurityZones(IApplication application) throws NamingException {
        //  build security zones for the components
        IComponentList compList = application.getComponents();
        if (compList != null) {
            for (int i = 0; i < compList.getLength(); i++) {
                String name = compList.item(i).getName();

                IConfiguration config = compList.item(i).getConfiguration();
                if (config != null) {
                    String securityZone = computeSecurityZoneForComponent(application, name);  
                    createSecurityZone(securityZone);
                }
            }
        }

        //  build security zones for the services
        IServiceList servList = application.getServices();
        if (servList != null) {
            for (int i = 0; i < servList.getLength(); i++) {
                String name = servList.item(i).getName();

                IConfiguration config = servList.item(i).getConfiguration();
                if (config != null) {
                    String securityZone = computeSecurityZoneForService(application, name);
                    createSecurityZone(securityZone);
                }
            }
        }
    }

    /**
     * Create the security zone in the PCD
     * 
     * @param securityZone
     * @throws NamingException
     */
    private void createSecurityZone(String securityZone) throws NamingException {
        IPcdContext gl = PortalJNDIHelper.getRootPcdContext();
        Context rootFolder;
        try {
            rootFolder = (Context) gl.lookup(PortalSecurityManager.SECURITY_FOLDER); //  /com.sap.portal.system/security
        }
        catch (NamingException e) {
            //  create the top folder
            PortalJNDIHelper.setupFolders(PortalSecurityManager.SECURITY_FOLDER, "Security Zones");
            //  check (again) for top folder
            rootFolder = (Context) gl.lookup(PortalSecurityManager.SECURITY_FOLDER);
        }

        if (rootFolder == null) {
            throw new NamingException("Folder " + PortalSecurityManager.SECURITY_FOLDER + " doesn't exist!");
        }
        Context currentFolder = rootFolder;
        Context folder = null;
        StringTokenizer st = new StringTokenizer(securityZone, "/");
        while (st.hasMoreTokens()) {
            String zone = st.nextToken();
            if (zone.length() > 0) {
                try {
                    folder = (Context) currentFolder.lookup(zone);
                } 
                catch (NamingException e) {
                    //  try to create it
                    try {
                        folder = currentFolder.createSubcontext(zone);
                    } 
                    catch (Exception e2) {
                        NamingException ne = new NamingException("Creation of security zone failed: " + securityZone + " Caused by: " + e2.getMessage());
                        ne.initCause(e2);
                        throw ne;
                    }
                }
                currentFolder = folder;
            }
        }
    }

    public void removeSaftyLevels(IApplication descriptor) throws NamingException {
        //  get the safety levels defined for the app
        Set<String> safetyLevels = new HashSet<String>();

        IComponentList compList = descriptor.getComponents();
        if (compList != null) {
            for (int i = 0; i < compList.getLength(); i++) {
                IConfiguration config = compList.item(i).getConfiguration();
                if (config != null) {
                    String safetyLevel = config.getPropertyValue(PortalSecurityManager.PROPERTY_SAFETY_LEVEL);
                    if (safetyLevel != null) {
                        safetyLevels.add(safetyLevel);
                    } else {
                        //  no safety level defined: use the default level, as done when the zone was computed
                        safetyLevels.add(PortalSecurityManager.PROPERTY_SAFETY_LEVEL_DEFAULT);
                    }
                }
            }
        }

        IServiceList servList = descriptor.getServices();
        if (servList != null) {
            for (int i = 0; i < servList.getLength(); i++) {
                IConfiguration config = servList.item(i).getConfiguration();
                if (config != null) {
                    String safetyLevel = config.getPropertyValue(PortalSecurityManager.PROPERTY_SAFETY_LEVEL);
                    if (safetyLevel != null) {
                        safetyLevels.add(safetyLevel);
                    } else {
                        //  no safety level defined: use the default level, as done when the zone was computed
                        safetyLevels.add(PortalSecurityManager.PROPERTY_SAFETY_LEVEL_DEFAULT);
                    }
                }
            }
        }

        if (safetyLevels.size() > 0) {
            String applicationName = descriptor.getName();
            IConfiguration appConfig = descriptor.getConfiguration();
            //  the defaults must be the same as in computeSecurityZone,
            //  otherwise we won't find the portal objects and fail to remove them
            String vendor = appConfig.getPropertyValue(PortalSecurityManager.PROPERTY_VENDOR);
            if (vendor == null) {
                vendor = PortalSecurityManager.PROPERTY_VENDOR_DEFAULT;
            }
            String securityArea = appConfig.getPropertyValue(PortalSecurityManager.PROPERTY_SECURITY_AREA);
            if (securityArea == null) {
                securityArea = PortalSecurityManager.PROPERTY_SECURITY_AREA_DEFAULT;
            }
            
            Iterator<String> it = safetyLevels.iterator();
            while (it.hasNext()) {
                removeSafetyLevel(applicationName, vendor, securityArea, it.next());
            }

            removeBaseContext(vendor, securityArea);
        }
    }

    /* 
     * remove app and safety-level entries
     * remove safety-level entry if no further references exist
     */
    private void removeSafetyLevel(String applicationName, String vendor, String securityArea, String safetyLevel) throws NamingException {
        //  destroy the app context
        //  /com.sap.portal.system/security/Vendor/SecurityArea/SafetyLevel/AppName
        StringBuffer buffer = new StringBuffer();
        buffer.append(PortalSecurityManager.SECURITY_FOLDER);
        buffer.append('/');
        buffer.append(vendor);
        buffer.append('/');
        buffer.append(securityArea);
        buffer.append('/');
        buffer.append(safetyLevel);
        
        String safetyLevelSubContext = buffer.toString();
        
        buffer.append('/');
        buffer.append(applicationName);
        
        IPcdContext ic = PortalJNDIHelper.getRootPcdContext();
        //  delete the app context including all subcontext items
        ic.destroySubcontext(buffer.toString(), true);

        if (!ic.listBindings(safetyLevelSubContext).hasMoreElements()) {
            //  delete the safety-level context if there is no further subcontext
            ic.destroySubcontext(safetyLevelSubContext);
        }
    }

    /* 
     * remove vendor and security-area entries if no further subcontexts
     */
    private void removeBaseContext(String vendor, String securityArea) throws NamingException {
        StringBuffer buffer = new StringBuffer();
        buffer.append(PortalSecurityManager.SECURITY_FOLDER);
        buffer.append('/');
        buffer.append(vendor);
        String vendorContext = buffer.toString();
        buffer.append('/');
        buffer.append(securityArea);
        String securityAreaContext = buffer.toString();
        
        IPcdContext ic = PortalJNDIHelper.getRootPcdContext();
        
        if (!ic.listBindings(securityAreaContext).hasMoreElements()) {
            //  delete the security context if there is no further subcontext
            ic.destroySubcontext(securityAreaContext);
        }
        if (!ic.listBindings(vendorContext).hasMoreElements()) {
            //  delete the vendor context if there is no further subcontext
            ic.destroySubcontext(vendorContext);
        }
    }
}
