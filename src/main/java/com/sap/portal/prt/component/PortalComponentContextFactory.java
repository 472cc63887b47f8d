/*
 * Hands out one PortalComponentContext per user and URN within a portal node. Contexts live in a
 * map stored as a value on the request's portal node, keyed by the user's logon id and the URN,
 * and are created only on a miss. For plain dotted names, creation resolves a property provider
 * from a module's deployment descriptor; path-like URNs are resolved through a JNDI lookup
 * instead. After an optional permission check, init is called on the new context.
 * destoryAllContexts calls destroy on every context stored for the request's portal node.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.broker.PortalModuleItem;
import com.sap.portal.prt.core.PortalJNDIHelper;
import com.sap.portal.prt.core.PortalSecurityManager;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.deployment.descriptor.IComponent;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.registry.runtime.IPropertyContentProvider;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.session.IUserContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PortalComponentContextFactory {
  /**
   * Created eagerly; its monitor also guards map creation in getRequestContexts.
   */
  private static PortalComponentContextFactory mm_instance = new PortalComponentContextFactory();
  
  private PortalComponentContextFactory(){    
  }
  
  public static PortalComponentContextFactory getInstance() {
    return mm_instance;
  }

  public IPortalComponentContext getPortalComponentContext(
    String urn,
    IPortalComponentRequest request) {

    return getPortalComponentContext(urn, request, false);
  }

  /**
   * A null or blank URN throws PortalRuntimeException. The key is built from the URN as given, so
   * "new:x" and "x" are cached under different keys even though creation strips the prefix. If
   * creation throws, nothing is cached.
   */
  public IPortalComponentContext getPortalComponentContext(
    String urn,
    IPortalComponentRequest request,
    boolean trusted) {

    if (urn != null && !"".equals(urn.trim())) {
      String key = getKey(request.getUser(), urn);
      Map ctxMap = getRequestContexts(request);
      IPortalComponentContext context = (IPortalComponentContext) ctxMap.get(key);
      if (context == null) {
        context = createPortalComponentContext(urn, request, trusted);
        ctxMap.put(key, context);        
      }
      return context;
    } else {
      throw new PortalRuntimeException("Can not get portal component context (iview). The URN is empty");
    }

  }
  
  private IPortalComponentContext createPortalComponentContext(String urn, IPortalComponentRequest request, boolean trusted){
    boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);
    if (isInfoActive) {
      SAPLogger.LOC_BROKER.infoT(" Start Creating PortalComponentContext:" + urn + " " + toString());
    }

    // Always set for plain names; for path-like URNs it is set only when the system property read
    // below equals "true".
    boolean checkPermissions = false;

    // strip the "new:" prefix
    if (urn.startsWith("new:")) {
      urn = urn.substring("new:".length());
    }
    IPropertyContentProvider provider = null;
    IUserContext userContext = request.getUser();

    // Any slash, backslash or colon sends the URN to the JNDI branch instead.
    if ( (urn.indexOf("/") == -1) && (urn.indexOf("\\") == -1) && (urn.indexOf(":") == -1)) {
      // plain "application.component" name, profile taken from the deployment descriptor
      int pos = urn.lastIndexOf(".");
      String applicationName;
      String componentName;
      if (pos == -1) {
        applicationName = urn;
        componentName = "default";
      } else {
        applicationName = urn.substring(0, pos);
        componentName = urn.substring(pos + 1);
      }

      PortalModuleItem module =
        PortalAppBroker.getPortalModuleBroker().getPortalModule(applicationName);
      // If the module, the component or its profile is missing, provider stays null and the method
      // throws below. When all are found, the URN is rewritten to the module's own name plus the
      // component name, which becomes the context name.
      if (module != null) {
        IComponent component =
          module.getDeploymentDescriptor().getComponent(componentName);
        if (component != null) {
          IConfiguration profileFromDescriptor = component.getProfile();
          if (profileFromDescriptor != null) {
            urn = module.getPortalModuleName() + "." + componentName;
            provider = new PropertyContentProvider(profileFromDescriptor, urn);
          }
        }
      }
      checkPermissions = true;
    } else {
      // path-like URN, resolved through JNDI
      provider =
        PortalJNDIHelper.getPropertyContentProvider(
          userContext,
          urn,
          request,
          trusted);

      Properties sysProps = System.getProperties();
      String securityZoneFlag = sysProps.getProperty("com.sap.nw.sz");
      if ("true".equals(securityZoneFlag)) {
        checkPermissions = true;
      }
    }

    if (provider != null) {
      // The constructor itself throws if the provider has no property content or no CodeLink.
      PortalComponentContext context = new PortalComponentContext(urn, provider);

      if (checkPermissions) {

        // This resolves the component item. Any exception from the check propagates before init
        // runs, so the context is never cached.
        String securityZone = context.getPortalComponentApp().getSecurityZone();
        PortalSecurityManager.getInstance().checkPermissions(
          urn,
          userContext,
          securityZone,
          request,
          trusted);

      }

      context.init();
      if (isInfoActive) {
        SAPLogger.LOC_BROKER.infoT(" Finished Creating PortalComponentContext:" + urn + " " + toString());
      }
      return context;
    } else {
      throw new PortalRuntimeException("Could not create a context for: " + urn);
    }
  } 

  public static String getKey(IUserContext user, String urn) {
    String userid = (user != null) ? user.getLogonUid(): null;
    return (userid == null ? "": userid) + "@" + urn;
  }
  
  /**
   * Destroys contexts without removing them from the map; an exception from one destroy ends the
   * loop.
   */
  public void destoryAllContexts(IPortalComponentRequest request){
    Iterator it = getRequestContexts(request).values().iterator();
    while ( it.hasNext() ){
      PortalComponentContext context = (PortalComponentContext) it.next();      
      context.destroy();
    }
  }

  /**
   * Double-checked creation. The first read is unsynchronized; only on a miss does it lock this
   * factory, read again and create the HashMap, so concurrent first calls for one node end up
   * sharing a single map stored under this class's name.
   */
  private Map getRequestContexts(IPortalComponentRequest request){
    final Map ctxMap = (Map) request.getNode().getPortalNode().getValue(this.getClass().getName());
    Map result = ctxMap;
    if ( ctxMap == null ){
      synchronized (this){
        result = (Map) request.getNode().getPortalNode().getValue(this.getClass().getName());
        if ( result == null ){
          result = new HashMap();
          request.getNode().getPortalNode().putValue(this.getClass().getName(),result);
        }
      }
    }
    return result;
  }
  
}
