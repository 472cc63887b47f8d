package com.sap.portal.prt.pom;

import com.sap.portal.prt.broker.IPortalComponentItem;
import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.component.CachablePortalComponent;
import com.sap.portal.prt.core.RequestDispatcherFactory;
import com.sap.portal.prt.pom.factory.IComponentNodeFactory;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.component.IEventListenerComponent;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentProfile;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.deployment.descriptor.IProperty;
import com.torberel.portal.prt.deployment.descriptor.IPropertyList;
import com.torberel.portal.prt.event.IPortalRequestEvent;
import com.torberel.portal.prt.event.IPortalRequestEventData;
import com.torberel.portal.prt.event.IProfileValidationEvent;
import com.torberel.portal.prt.event.ModeChangeEvent;
import com.torberel.portal.prt.event.ProfileValidationEvent;
import com.torberel.portal.prt.pom.AbstractNode;
import com.torberel.portal.prt.pom.EventType;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.IEventListener;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.INodeList;
import com.torberel.portal.prt.pom.IPortalNode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.pom.NodeType;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * @exclude
 */
public class ComponentNode extends AbstractNode implements IEventListener, IComponentNode {
  public static final Location location = SAPLogger.LOC_POM;
  public static final String MODE_PERSISTENCY = "com.sap.portal.mode.persistency";
  private static final String PROVISION_PROFILE = "profile";
  private IPortalComponentContext mm_context = null;
  private IComponentNodeFactory mm_componentFactory = null;
  private Hashtable mm_accessors = null;
  private IPortalComponentRequest mm_request;
  private Hashtable mm_activeModes = new Hashtable();
  private NodeMode mm_childrenKeyMode;
  
  private static final Class[] ServiceParams;
  private static final Class[] RequestEventHandlerFormalParams;

  static {
    ServiceParams = new Class[]{IPortalComponentRequest.class, IPortalComponentResponse.class};
    RequestEventHandlerFormalParams = new Class[]{IPortalComponentRequest.class, IPortalRequestEvent.class};  
  }
  
  
  /**
   * Creates a ComponentNode instance
   * @param nodeName The name for the node
   * @param context component context
   * @param request the current request
   */
  public ComponentNode(String nodeName, IPortalComponentContext context, IPortalComponentRequest request) {
  	super(nodeName, context.getComponent());
  	
  	setComponentContext(context);
  	mm_request = request;	
  }
  
  public ComponentNode(IComponentNodeFactory cnfact){
  	super("");
  	mm_componentFactory = cnfact;
  }

	/**
	 * @see com.torberel.portal.prt.pom.AbstractNode#getNodeType()
	 */
	public NodeType getNodeType() {
		return NodeType.COMPONENT_NODE;
	}
  
  /**
   * Returns component context
   * @return component context
   */
  public IPortalComponentContext getComponentContext(){
  	// While a sub-node exists for the current mode, its context is returned instead of this node's
  	// own.
  	IComponentNode node = (IComponentNode)mm_activeModes.get(getNodeMode().toString());
  	if(node != null){
  		return node.getComponentContext();
  	} else {
			return mm_context;
  	}
  }

  /**
   * Sets the new instance of IPortalComponent,
   * <b>Attention</b> You should absolutely know that you doing!!
   * @param component new portal component instance
   */
  public void setPortalComponent(IPortalComponent component){
  	m_portalComponent = component;
  }

  /**
   * Get a notification about an event. The event will only be received
   * if the component implements the interface
   * {@link com.torberel.portal.prt.component.IEventListenerComponent}
   * @param pomEvent the event to deliver
   */
  public void handleEvent(IEvent pomEvent) {
  	IPortalComponent component = getComponent();
  	boolean isSubNode = (getValue("SUBNODE") != null);
  	NodeMode currentNodeMode = getNodeMode();
  	// Saved so that the key mode changed for lifecycle events can be restored after dispatch.
  	NodeMode originalChildrenKeyMode = mm_childrenKeyMode; 
  	
    /*
     * Do not check for a different mode at fire time
     * but at processing time (getChildNodes)
     * Store the "key" mode for searching and event firing in the m_childrenKeyMode field variable
     */
    if ( (!isSubNode) && (eventNeedsDefaultMode(pomEvent)) ) {
      mm_childrenKeyMode = NodeMode.DEFAULT_MODE;
      component = m_portalComponent;
      currentNodeMode = NodeMode.DEFAULT_MODE;
    }

    /*
     * If the node knows it has a mode which is different to the default mode we forward the 
     * event to a sub-node for further handling
     */
    IComponentNode componentNode = (IComponentNode) mm_activeModes.get(currentNodeMode.toString());
    // Any other event, in a mode that has a sub-node, is handled entirely by that sub-node.
    if (componentNode != null) {
      componentNode.handleEvent(pomEvent);
      return;
    }

  	// only fire events on components which allow it
  	if (component instanceof IEventListenerComponent) {
  		IEventListenerComponent listener = (IEventListenerComponent)component;
  		IPortalComponentRequest request = this.getPortalNode().getRequest();
  		INode node = null;
  		// The request's current node is swapped so the component sees this node, or the parent for
  		// a sub-node, and is restored in the finally block even if dispatch throws.
  		try {
  			node = request.getNode();
  			if(isSubNode){
  				((ComponentNode)getParentNode()).setChildrenKeyMode(getNodeMode());
  				request.setNode(getParentNode());
  			} else {
  				request.setNode(this);
  			}
	    if (pomEvent.getType() == EventType.PROFILE_VALIDATION_EVENT) {
	      IProfileValidationEvent validationEvent = (IProfileValidationEvent) pomEvent;
	      
	      // Profile validation becomes a handleEditData request event only when the component
	      // class itself declares doHandleEditData(request, event). An inherited declaration does
	      // not count.
	      boolean methodsOverloaded = checkMethodOverloaded("doHandleEditData", component, RequestEventHandlerFormalParams);
	      if (methodsOverloaded) {
	        // Built from the request stored on this node, while dispatch otherwise uses the
	        // request of the portal node.
	        IPortalRequestEventData requestEventData = mm_request.createRequestEventData();
	        IPortalRequestEvent requestEvent = mm_request.createRequestEvent("handleEditData", requestEventData);
	        requestEventData.add("save", "true");
	        Enumeration properties = validationEvent.getPropertyNames();
	        while(properties.hasMoreElements()) {
	          String propertyName = (String) properties.nextElement();
	          String propertyValue = validationEvent.getPropertyValue(propertyName);
	          requestEventData.add(propertyName, propertyValue);
	          validationEvent.setPropertyErrorMessage(propertyName, "5.0");             
	        }
	        // Fired at the node that was current before the swap, not at this node.
	        this.getPortalNode().fireEventOnNode(requestEvent, node);
	      } else {
	        IEventListenerComponent dispatchListener = (IEventListenerComponent) RequestDispatcherFactory.getInstance().getRequestDispatcher(
	            request.getComponentContext().getApplicationName(), listener, IEventListenerComponent.class);
	        dispatchListener.handleEvent(request, pomEvent);
	      }
	    } else {
	      IEventListenerComponent dispatchListener = (IEventListenerComponent) RequestDispatcherFactory.getInstance().getRequestDispatcher(
	          request.getComponentContext().getApplicationName(), listener, IEventListenerComponent.class);
	      dispatchListener.handleEvent(request, pomEvent);
	    }
	  } finally {
	    request.setNode(node);
	  }
		// Restored outside the finally block, so they are reset only when dispatch returns
		// normally.
		if(isSubNode){
			((ComponentNode)getParentNode()).setChildrenKeyMode(originalChildrenKeyMode);
		}
	  mm_childrenKeyMode = originalChildrenKeyMode;
	    	
      // Find sub-node and fire the ON_NODE_READY event only for components which are not cache sub-nodes (are in the POM)
      if ((pomEvent.getType() == IEvent.ON_NODE_READY_EVENT) && (!isSubNode)) {
        IComponentNode compNode = (IComponentNode) mm_activeModes.get(getNodeMode().toString());
        if (compNode != null) {
          getPortalNode().fireEventOnNode(pomEvent, compNode);
        }
      }
  	}
  }

  /**
   * Gets the correct component context of the node for the given NodeMode. The component context is
   * requested from the execution framework if it has not already been loaded within the POM.
   * @param nodeMode
   * @return IPortalComponentContext
   */
  public IPortalComponentContext getComponentContext(NodeMode nodeMode) {
    IPortalComponentContext compCtx = null;

  	if (nodeMode == NodeMode.DEFAULT_MODE ) {
  	  compCtx = mm_context;
  	} else if (mm_activeModes.containsKey(nodeMode.toString())) {
  	  compCtx = ((IComponentNode)mm_activeModes.get(nodeMode.toString())).getComponentContext();
  	} else {
  	  compCtx = this.findComponentContext(nodeMode);
  	}  
  	return compCtx;
  }

  /**
   * Find a component context for a mode. Search sequence is:
   * 1. The component itself if it declares "service" or the do-method of the mode
   * 2. A delegate component configured for the mode
   * 3. The component itself for edit mode if a personalization class is set
   * 4. A predefined mode from the portal registry
   * Otherwise the component context of this node is returned.
   * @param nodeMode
   * @return IPortalComponentContext
   */
  public IPortalComponentContext findComponentContext(NodeMode nodeMode) {
    IPortalComponentContext compCtx = null;
    if(nodeMode == NodeMode.DEFAULT_MODE){
      compCtx = mm_context;
    } else {
      String modeName = nodeMode.toString();
      IPortalComponent portalComponent = mm_context.getComponent();
      // Unwrapped so the reflection checks below see the real component class, not the caching
      // wrapper.
      if(portalComponent instanceof CachablePortalComponent){
        portalComponent = ((CachablePortalComponent)portalComponent).getComponent();
      }
      
      // Builds the mode's handler name, e.g. mode "edit" gives "doEdit". An empty mode name throws
      // StringIndexOutOfBoundsException here.
      String methodModeName = "do" + Character.toUpperCase(modeName.charAt(0)) + modeName.substring(1);
      // Only methods declared directly on the component class count, matching service(request,
      // response) or the do-method.
      if (checkMethodOverloaded("service", portalComponent, ServiceParams) || checkMethodOverloaded(methodModeName, portalComponent, ServiceParams)) {
        // The component supports the new mode itself
        compCtx = mm_context;
      } else {
        // Do we have a hard coded delegate for that mode
        IPortalComponentItem item = PortalAppBroker.getPortalComponentBroker().getPortalComponent(mm_context.getComponentName());
        IConfiguration conf = item.getConfiguration();
        conf.getProperty("mode");
        IPropertyList propList =  conf.getProperties();
        String entityId = null;
        // The first "mode" property whose value equals the mode name and that has a "delegate"
        // child wins.
        for(int i=0; i < propList.getLength(); i++) {
          IProperty actualProp = propList.item(i);
          String actualName = actualProp.getName();
          String modePropValue = actualProp.getValue();
          if ("mode".equals(actualName) && (modeName.equals(modePropValue))){
            IProperty delegateProp = actualProp.getProperty("delegate");
            if (delegateProp!=null) {
              entityId = delegateProp.getValue();
              if (SAPLogger.isLevelActive(SAPLogger.LOC_POM, 300)) {
                SAPLogger.LOC_POM.infoT("Found delegate entry for mode " + modeName + ",delegate:" + entityId + " " + this.toString());
              }
              break;
            }
          }
        }
        if (entityId != null) {
          compCtx = mm_request.getComponentContext(entityId);
        } else {
          // Edit mode stays with this component when a personalization class is set, either as a
          // servlet request attribute or as a profile property.
          if (nodeMode == NodeMode.EDIT_MODE) {
            // if it is a personalize component determine the right mode
            Object personalizeObject = mm_request.getServletRequest().getAttribute("PersonalizationClass");
            if(personalizeObject != null){
              compCtx = mm_context;              
            } else {
              IPortalComponentProfile profile = mm_context.getProfile();
              String pClass = profile.getProperty("PersonalizationClass");
              if(pClass != null){              
                compCtx = mm_context;
              }
            }
          }
          if (compCtx == null) {
            try {
              // Is it available as a predefined mode
              entityId = (String)PortalRegistry.getInstance().lookup("/runtime/prt.modes/"+modeName);
              if(entityId != null)
                return mm_request.getComponentContext(entityId);
            } catch (NamingException e) {
              if(SAPLogger.isLevelActive(ComponentNode.location, 300)){
                ComponentNode.location.infoT("No predefined modes found in the portal registry...");
              }
            }
            // Every path falls back to this node's own context, so null is returned only when that
            // context is null.
            if (compCtx == null)
              compCtx = mm_context;
          }
        }
      }
    }
    return compCtx;
  }

  /**
   * Sets the portal component request
   * @param request the portal component request
   */
  public void setPortalComponentRequest(IPortalComponentRequest request){
  	mm_request = request;
  }


  /**
   * Returns the component
   * @return the component
   */
  public IPortalComponent getComponent(){
  	// Same rule as for the context: the sub-node of the current mode supplies the component.
  	IComponentNode node = (IComponentNode)mm_activeModes.get(getNodeMode().toString());
  	if(node != null){
  		return node.getComponent();
  	} else {
			return super.getComponent();
  	}

  }

  /**
   * Sets the component context.
   * @param ctxt component context
   */
  public void setComponentContext(IPortalComponentContext ctxt){
		mm_context = ctxt;
		if(ctxt != null){
			String languageString = null;
			String countryString = null;
			try{
				// A null profile throws NullPointerException here, which is caught below so the
				// node is still built without a locale.
				languageString = ctxt.getProfile().getProperty("ForcedRequestLanguage");
				countryString = ctxt.getProfile().getProperty("ForcedRequestCountry");
				if(countryString == null){
					countryString = "";
				}
				if((languageString != null) && (languageString.length() > 0)){
					// A language such as "de_CH" with no country is split into Locale("de", "CH").
					// If a country is given, the language is kept whole. A leading underscore is
					// never split.
					if((languageString.indexOf('_') > 0) && (countryString.equals(""))){
						String tempLang = languageString.substring(0, languageString.indexOf('_'));
						countryString = languageString.substring(languageString.indexOf('_')+1);
						languageString = tempLang;
					}
					Locale locale = new Locale(languageString, countryString);
					// Stored under a key named after the request's getLocale method.
					this.putValue("com.sap.portal.prt.component.IPortalComponentRequest.getLocale", locale);
				}				
			} catch(NullPointerException ne){
				if(SAPLogger.isLevelActive(location, 300)){
					location.infoT("Unable to create locale instance with parameters " + languageString+" and "+countryString);
				}	
			}
			 
		}
	}
  
  /**
   * Sets the value of the node attribute m_nodeName. It is useful
   * for anyone who can change the name of the node after construction
   * @param name the name of the node
   */
	public void setNodeName(String name){
		m_nodeName = name;		
	}

  /**
   * Releases nodes and resources
   */
  public void release() {
    // The factory gets this node back before the sub-nodes held per mode are released.
    super.release();
    mm_context = null;    
    mm_request = null;    
    if(mm_componentFactory != null){
    	mm_componentFactory.releaseInstance(this);
    }
    if(mm_accessors != null){
      mm_accessors.clear();
      mm_accessors = null;
    }
    m_mode=null;
    Enumeration activeNodes = mm_activeModes.elements();
    while(activeNodes.hasMoreElements()) {
      INode activeNode = (INode)activeNodes.nextElement();
      activeNode.release();
    }
    if (mm_activeModes != null)
      mm_activeModes.clear();
    mm_childrenKeyMode = null;
  }
  
  public INodeList getChildNodes() {
    // During event dispatch the key mode replaces the node mode, so callers get the children that
    // belong to the mode the event is handled in.
    NodeMode nodeMode = (mm_childrenKeyMode == null) ? (getNodeMode()) : (mm_childrenKeyMode);
    INode modeChild = (INode) mm_activeModes.get(nodeMode.toString());
    if (modeChild != null) {
      return modeChild.getChildNodes();
    } else {
      INodeList nodeList = super.getChildNodes();
      return nodeList;
    }
  }

  /**
   * Set the modus for this node. The method checks its mode dependent cache data and
   * then decides which child node should serve the requests from now on on this node.
   * A new component node is created if necessary.
   *
   * @param newMode The new mode for this component. This mode is used when reading
   * the mode dependent cache data.
   */
  public void setNodeMode(NodeMode newMode) {
    // Setting the same mode again, or null, changes nothing and fires no event.
    if ((newMode == m_mode) || (newMode == null)) {
      return;
    }

    if (newMode == NodeMode.DEFAULT_MODE) {
      if (m_mode != null) {
        // A mode change event is fired only when a previous mode exists. It is fired before m_mode
        // changes, so listeners still see the old mode.
        IEvent modeChangeEvent = new ModeChangeEvent(newMode, this);
        getPortalNode().fireEventOnNode(modeChangeEvent, this);
      }
      m_mode = newMode;
    } else {
      // Persistency is recorded for every non-default mode, even when no sub-node is created.
      handlePersistencyAttribute(newMode);
      IPortalComponentContext newContext = this.findComponentContext(newMode);

      // No new sub-node is needed when one already exists for the mode or when the mode resolves
      // to this node's own context.
      if ((mm_activeModes.containsKey(newMode.toString())) || (newContext == mm_context)) {
        if (m_mode != null) {
          IEvent modeChangeEvent = new ModeChangeEvent(newMode, this);
          getPortalNode().fireEventOnNode(modeChangeEvent, this);
        }
        m_mode = newMode;
      } else {
        // The node has not yet been used in the mode represented from newMode.
        // We need to create a new IComponentNode object for it and add it to our child nodes
        // but with an adopted context and with the given node mode for storage in the
        // mm_activeModes hash table.
        IComponentNode componentNode = (IComponentNode) mm_componentFactory.newInstance(getNodeName(), newContext, mm_request, false);
        mm_activeModes.put(newMode.toString(), componentNode);
        // This marker is what makes handleEvent treat the node as a sub-node.
        componentNode.putValue("SUBNODE", new Object());
        ((ComponentNode) componentNode).forceNodeMode(newMode);

        if (m_mode != null) {
         IEvent modeChangeEvent = new ModeChangeEvent(newMode, this);
          getPortalNode().fireEventOnNode(modeChangeEvent, this);
        }
        m_mode = newMode;
        addChildNode(componentNode);
        // ON_NODE_READY is fired on the new sub-node only when this node already hangs below a
        // portal node.
        if (isNodeInPOM(this)) {
          IEvent onNodeReady = getPortalNode().createEvent(EventType.ON_NODE_READY_EVENT, false);
          getPortalNode().fireEventOnNode(onNodeReady, componentNode);
        }
      }
    }
  }
  
  public void setChildrenKeyMode(NodeMode modeForChildren) {
    mm_childrenKeyMode = modeForChildren;
  }
  
  
  /**
   * Force the node mode to have a specific value. Should only
   * be used when creating a new sub-node and the correct mode
   * is already known.
   * 
   * @param nodeMode
   */
  public void forceNodeMode(NodeMode nodeMode) {
    m_mode = nodeMode;
  }  
  
  /**
   * Checks if a method is overloaded in the given portal component class. It returns true if the method is overloaded.
   * Overloaded here means that the method is declared in the subclass. It fails if a method is declared in a super class.
   * @param methodName the name of the method which should be checked for an overloading
   * @param portalComponent the portal component instance
   * @param params an array of all parameter classes for the checked method 
   * @return false if the method is not overloaded in the subclass. True if declared in the subclass
   */
  private boolean checkMethodOverloaded(String methodName, IPortalComponent portalComponent, Class[] params) {
    // True only when the class itself declares the method with exactly these parameter types, at
    // any access level. A declaration inherited from a superclass gives false.
    boolean overloaded= true;
    
    try {
      portalComponent.getClass().getDeclaredMethod(methodName, params);
    } catch (NoSuchMethodException e) {
      overloaded = false;
    }
    
    return overloaded;
  }
  
  public IProfileValidationEvent createProfileValidationEvent() {
    return new ProfileValidationEvent(this);
  }
  
  private boolean eventNeedsDefaultMode(IEvent event) {
  	return
      event.getType() == EventType.ON_NODE_READY_EVENT ||
      event.getType() == EventType.ON_POM_READY_EVENT  ||
      event.getType() == EventType.ON_NODE_REMOVE_EVENT ||
      event.getType() == EventType.BEFORE_CONTENT_EVENT;
  }

	/**
	 * Walks up the parents. The node is in the POM only if an IPortalNode is reached.
	 */
	public boolean isNodeInPOM(INode node) {
		if (node == null)
			return false;
		if (node instanceof IPortalNode)
			return true;
		return isNodeInPOM(node.getParentNode());
	}

  private void handlePersistencyAttribute(NodeMode nodeMode) {
    // Modes are persistent unless their name appears under the registry context listed below.
    putValue(MODE_PERSISTENCY, Boolean.TRUE);
    NamingEnumeration attributes = null;
    try {
      // If the registry cannot be listed, the mode stays marked persistent.
      attributes = PortalRegistry.getInstance().list("runtime/nonpersistent.modes");
    } catch (NamingException e) {
          if (SAPLogger.isLevelActive(ComponentNode.location, 400)) {
            ComponentNode.location.traceThrowableT(400, "Could not browse PortalRegistry at /runtime/nonpersistent.modes", e);
          }
        }
    String modeString = nodeMode.toString();
    while (attributes != null && attributes.hasMoreElements()) {
      NameClassPair ncp = (NameClassPair) attributes.nextElement();
      if (modeString.equals(ncp.getName())) {
        putValue(MODE_PERSISTENCY, Boolean.FALSE);
        break;
      }
    }
  }
}
