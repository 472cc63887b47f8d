/*
 * Holds the state of one portal component context. The constructor reads the component name from
 * the provider's property content. The component item is then looked up lazily through the broker
 * and reused by getComponent, init and destroy. getComponent returns either the plain instance or
 * a cachable wrapper, depending on a process-wide caching switch read once at class load, the
 * instance's marker interfaces and the context's caching level. init and destroy forward to the
 * component's context-listener dispatcher, and destroy blocks getProfile while it runs. The class
 * also keeps a lazily created attribute table and a table of listener vectors, keyed by namespace
 * and event name, which register, unregister and initialize share.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.broker.CachablePortalComponentItem;
import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.broker.PortalComponentItem;
import com.sap.portal.prt.core.RequestDispatcherFactory;
import com.sap.portal.prt.repository.PropertyContentWrapper;
import com.sap.portal.prt.resource.ResourceManager;
import com.torberel.portal.prt.component.CachingLevel;
import com.torberel.portal.prt.component.ICachablePortalComponent;
import com.torberel.portal.prt.component.IEventListenerComponent;
import com.torberel.portal.prt.component.INonCachablePortalComponent;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentContextListener;
import com.torberel.portal.prt.component.IPortalComponentProfile;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.event.IPortalComponentEvent;
import com.torberel.portal.prt.event.PortalComponentEvent;
import com.torberel.portal.prt.event.PortalComponentEventData;
import com.torberel.portal.prt.pom.EventType;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.IEventListener;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.IPortalNode;
import com.torberel.portal.prt.registry.content.IPropertyContent;
import com.torberel.portal.prt.registry.runtime.IPropertyContentProvider;
import com.torberel.portal.prt.registry.runtime.IResourceBundleProvider;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.runtime.ProfileNotFoundException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class PortalComponentContext implements IPortalComponentContext, IEventListener {
  private IPropertyContentProvider mm_provider = null;
  private PortalComponentItem mm_componentItem = null;
  private String mm_componentName = null;
  private String mm_contextName = null;
  /**
   * Created on the first write or name listing; getValue and removeValue treat a missing table as
   * empty.
   */
  private Hashtable mm_values = null;
  /**
   * Process-wide and set once by the static block below; when true, getComponent skips every
   * caching decision and returns the plain instance.
   */
  private static boolean mm_cachingOff;

  static { 
    // Only the text "true", in any letter case, switches caching off; any other value, including
    // the supplied default "false", leaves it on.
    String cachingOffValue = ResourceManager.getInstance().getWorkplaceProperty("caching.off", "false");
    if (cachingOffValue.equalsIgnoreCase("true")){
      SAPLogger.LOC_REQUEST.infoT("Switching OFF the PRT caching .....");
      mm_cachingOff = true;
    } else {
      SAPLogger.LOC_REQUEST.infoT("Switching on the PRT caching .....");
      mm_cachingOff = false;
    }
  }  
  
  /**
   * True only while destroy runs and cleared in its finally block; getProfile refuses access while
   * it is set.
   */
  private boolean mm_destroying = false;

  /**
   * Fails fast. Null property content raises ProfileNotFoundException, and a missing or blank
   * CodeLink property raises PortalRuntimeException, so every constructed context has a non-blank
   * component name. The component item itself is not resolved here.
   */
  public PortalComponentContext(String contextName, IPropertyContentProvider provider) {
    mm_contextName = contextName;
    mm_provider = provider;

    IPropertyContent propertyContent = mm_provider.getPropertyContent();
    if (propertyContent != null) {
      mm_componentName = propertyContent.getProperty("CodeLink");
      if ((mm_componentName == null) || ("".equals(mm_componentName.trim()))) {
        throw new PortalRuntimeException(
          "There is no portal component associated with the following context: " + contextName);
      }

      // The level is checked first so the message concatenation is skipped when level 300 logging
      // is off.
      boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_RUNTIME, 300);
      if (isInfoActive) {
        SAPLogger.LOC_RUNTIME.infoT(
          "[PortalComponentContext] new component context created. [context=" + contextName + "] [componentName=" + mm_componentName + "]");
      }
    } else {
      throw new ProfileNotFoundException("No profile for component context:" + contextName);
    }
    
  
  }

  /**
   * Resolves the item from the component broker on the first call and keeps it. A null result is
   * not kept, so the lookup runs again on the next call.
   */
  public PortalComponentItem getPortalComponentApp() {
    if (mm_componentItem == null) {
      mm_componentItem = PortalAppBroker.getPortalComponentBroker().getPortalComponent(mm_componentName);
    }
    return mm_componentItem;
  }

  /**
   * Returns the plain instance in three cases: caching is switched off, the instance implements
   * INonCachablePortalComponent, or the caching level is NONE and the instance does not implement
   * ICachablePortalComponent. Otherwise it returns the cachable component registered under the
   * same component name. For example, an ICachablePortalComponent whose level is NONE still takes
   * the cachable path.
   */
  public IPortalComponent getComponent()
  {
    PortalComponentItem componentItem = getPortalComponentApp();
    IPortalComponent instance  = componentItem.getComponentInstance();
    
    if (mm_cachingOff)
      return instance;
    
    if ((instance instanceof INonCachablePortalComponent) ||
       ((CacheContentRuntimeHelper.getCachingLevel(this) == CachingLevel.NONE) &&
         !(instance instanceof ICachablePortalComponent))) {
      return instance;
    }

    CachablePortalComponentItem cachableItem =
      PortalAppBroker.getCachablePortalComponentBroker().getCachablePortalComponent(mm_componentName);
    return cachableItem.getCachableComponent();
  }

  /**
   * Reads the stored item directly, so getPortalComponentApp (called by getComponent, init or
   * destroy) must have run first.
   */
  public String getApplicationName() {
    return mm_componentItem.getBaseName();
  }

  public String getComponentName() {
    return mm_componentName;
  }

  /**
   * Builds a new wrapper on each call rather than keeping one. The property content is fetched
   * only to confirm the provider can still supply it.
   */
  public IPortalComponentProfile getProfile() {
    if (mm_destroying) {
      throw new IllegalStateException("[PortalComponentContext.getProfile] profile not accessible");
    }

    IPropertyContent content = mm_provider.getPropertyContent();
    if (content != null) {
      return new PropertyContentWrapper(this, mm_contextName, mm_provider);
    } else {
      throw new IllegalStateException("[PortalComponentContext.getProfile] Profile provision failed.");
    }
  }

  /**
   * A null locale yields null. Otherwise it combines the component's archive bundle with a
   * repository bundle, which is present only when the provider also implements
   * IResourceBundleProvider and may be null.
   */
  public ResourceBundle getResourceBundle(Locale locale) {
    ResourceBundle bundle = null;
    if (locale != null) {
      ResourceBundle archiveBundle = mm_componentItem.getResourceBundle(locale);
      ResourceBundle repositoryBundle = null;
      if (mm_provider instanceof IResourceBundleProvider) {
        // may be no external ResourceBundle.
        repositoryBundle = ((IResourceBundleProvider) mm_provider).getResourceBundle(locale);
      }
      bundle = new PortalResourceBundleForBestPerformance(archiveBundle, repositoryBundle);
    }
    return bundle;
  }

  /**
   * Creates the table if needed, so callers always get an enumeration, which is empty when nothing
   * was stored.
   */
  public Enumeration getAttributeNames() {
    if (mm_values == null) {
      mm_values = new Hashtable();
    }
    return mm_values.keys();
  }

  /**
   * Hashtable rejects null keys and values, so a null name or value throws NullPointerException.
   */
  public void putValue(String name, Object value) {
    if (mm_values == null) {
      mm_values = new Hashtable();
    }
    mm_values.put(name, value);
  }

  public Object getValue(String name) {
    if (mm_values != null) {
      return mm_values.get(name);
    }
    return null;
  }

  public void removeValue(String name) {
    if (mm_values != null) {
      mm_values.remove(name);
    }
  }

  public String getContextName() {
    return mm_contextName;
  }

  /**
   * Asks the dispatcher factory for an IPortalComponentContextListener view of the component and
   * calls contextInit when one is returned. Any exception, including one from the lookup, is
   * wrapped in a PortalComponentException carrying the component name, traced at level 400 and
   * rethrown. The factory calls this once, right after creating and permission-checking a new
   * context.
   */
  public void init() {
    try {
      IPortalComponentContextListener dispatchableComponent =
        (IPortalComponentContextListener) RequestDispatcherFactory
          .getInstance()
          .getRequestDispatcher(
            getPortalComponentApp().getPortalModuleName(),
            getPortalComponentApp().getComponentInstance(),
            com.torberel.portal.prt.component.IPortalComponentContextListener.class);
      if (dispatchableComponent != null) {
        dispatchableComponent.contextInit(this);
      }
    } catch (Exception e) {
      PortalComponentException pce = new PortalComponentException("Error in init method", e);
      pce.setDetail(null, mm_componentName, null);
      if (SAPLogger.isLevelActive(SAPLogger.LOC_REQUEST, 400)) {
        SAPLogger.LOC_REQUEST.traceThrowableT(400, "Error in init method" + toString(), pce);
      }
      throw pce;
    }
  }

  /**
   * Mirrors init, using contextDestroy. The flag is set before dispatching, so a listener that
   * calls getProfile during destroy gets IllegalStateException. The finally block clears the flag
   * whether or not the call fails.
   */
  public void destroy() {
    try {
      mm_destroying = true;
      IPortalComponentContextListener dispatchableComponent =
        (IPortalComponentContextListener) RequestDispatcherFactory
          .getInstance()
          .getRequestDispatcher(
            getPortalComponentApp().getPortalModuleName(),
            getPortalComponentApp().getComponentInstance(),
            com.torberel.portal.prt.component.IPortalComponentContextListener.class);
      if (dispatchableComponent != null) {
        dispatchableComponent.contextDestroy(this);
      }
    } catch (Exception e) {
      PortalComponentException pce = new PortalComponentException("Error in destroy method", e);
      if (SAPLogger.isLevelActive(SAPLogger.LOC_REQUEST, 400)) {
        SAPLogger.LOC_REQUEST.traceThrowableT(400, "Error in destroy method " + toString(), pce);
      }
      throw pce;
    } finally {
      mm_destroying = false;
    }
  }

  /**
   * Maps a makeKey result to a Vector of listeners. It stays null until getListeners first runs,
   * and getAllListeners exposes this live table, or null.
   */
  private Hashtable mm_listeners;

  //Listener Contract
  public Hashtable getAllListeners() {
    return mm_listeners;
  }

  /**
   * Joins the parts with a slash and drops a null part: ("ns", "evt") gives "ns/evt", (null,
   * "evt") gives "evt" and ("ns", null) gives "ns". If both are null it returns null, and
   * getListeners then throws NullPointerException from Hashtable.
   */
  public String makeKey(String nameSpace, String eventName) {
    if (nameSpace == null) {
      return eventName;
    }
    if (eventName == null) {
      return nameSpace;
    }
    return nameSpace + "/" + eventName;
  }

  /**
   * Creates the table and an empty Vector for the key on demand, so it never returns null. The
   * returned Vector is the stored one, which register and unregister change in place.
   */
  public Vector getListeners(String nameSpace, String eventName) {
    String name = makeKey(nameSpace, eventName);
    if (mm_listeners == null) {
      mm_listeners = new Hashtable();
    }
    if (mm_listeners.get(name) == null) {
      mm_listeners.put(name, new Vector());
    }
    return (Vector) mm_listeners.get(name);

  }

  /**
   * Removes one occurrence of this context; the key's Vector stays in the table even when it
   * becomes empty.
   */
  public void unregister(String nameSpace, String eventName) {
    getListeners(nameSpace, eventName).removeElement(this);
  }

  /**
   * Walks every listener Vector. For each listener found, it adds to the portal node, for
   * COMPONENT_EVENT, either the node itself when the node implements IEventListener, or that
   * listener. A failure for one listener is traced at level 400 and the loop moves on to the next.
   * With no table, or only empty Vectors, nothing is added.
   */
  public void initialize(IPortalNode portalNode, INode node) {
    //Register the node, or else each registered listener, for component events.
    if (getAllListeners() != null) {
      Enumeration listenerVectors = getAllListeners().elements();
      while (listenerVectors.hasMoreElements()) {
        Vector listeners = (Vector) listenerVectors.nextElement();
        Enumeration enumListener = listeners.elements();
        while (enumListener.hasMoreElements()) {
          IEventListener listener = (IEventListener) enumListener.nextElement();
          try {
            if (node instanceof IEventListener)
              portalNode.addEventListener(IEvent.COMPONENT_EVENT, (IEventListener) node);
            else
              portalNode.addEventListener(IEvent.COMPONENT_EVENT, listener);

          } catch (Exception ex) {
            if (SAPLogger.isLevelActive(SAPLogger.LOC_REQUEST, 400)) {
              SAPLogger.LOC_REQUEST.traceThrowableT(400, "Error in initialize method " + toString(), ex);
            }
          }
        }
      }
    }
  }

  /**
   * Adds this context on every call, so registering twice puts it in the Vector twice, and one
   * unregister removes only one copy.
   */
  public void register(String nameSpace, String eventName) {
    getListeners(nameSpace, eventName).addElement(this);
  }

  /**
   * Uses this context as the event source and attaches new, empty event data.
   */
  public IPortalComponentEvent createComponentEvent(
    IPortalComponentRequest aRequest,
    String nameSpace,
    String name) {
    return new PortalComponentEvent(name, nameSpace, this, aRequest, new PortalComponentEventData());
  }

  /**
   * Fires on the portal node of the request's node and uses that same portal node as the target.
   */
  public void fireEvent(IPortalComponentEvent anEvent, IPortalComponentRequest request) {
    IPortalNode portalNode = request.getNode().getPortalNode();
    portalNode.fireEventOnNode(anEvent, portalNode);
  }

  /**
   * Only COMPONENT_EVENT is handled; other types are ignored. The dispatcher is looked up with
   * getComponent, so the plain or cachable instance is chosen the same way as elsewhere. The
   * request passed on comes from the event target's portal node.
   */
  public void handleEvent(IEvent anEvent) {
    if (anEvent.getType() == EventType.COMPONENT_EVENT) {
      IEventListenerComponent dispatchComp =
        (IEventListenerComponent) RequestDispatcherFactory.getInstance().getRequestDispatcher(
          getApplicationName(),
          getComponent(),
          com.torberel.portal.prt.component.IEventListenerComponent.class);
      if (dispatchComp != null) {
        dispatchComp.handleEvent(anEvent.getTarget().getPortalNode().getRequest(), anEvent);

      }
    }
  }

}
