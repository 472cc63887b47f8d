/*
 * Creates component nodes from an object pool and runs the request's node hook around that
 * creation. The hook first sees the component context and may swap it for another one or for the
 * error component. A pooled node is then filled from the chosen context and request, and the
 * context is initialized with it. The hook then sees the node and may replace it or discard it.
 * releaseInstance returns nodes to the pool, and subclasses change the pooled type through
 * createPoolObject.
 */
package com.sap.portal.prt.pom.factory;

import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.pom.ComponentNode;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.hook.HookComponentContextException;
import com.torberel.portal.prt.service.hook.HookComponentNodeException;
import com.torberel.portal.prt.service.hook.HookException;
import com.torberel.portal.prt.service.hook.HookType;
import com.torberel.portal.prt.service.hook.INodeHook;
import com.torberel.portal.prt.util.AbstractPool;

public class ComponentNodeFactory extends AbstractPool implements IComponentNodeFactory {
	public ComponentNodeFactory() {
		super(100, 0);
	}

	public IComponentNode newInstance(String nodeName, IPortalComponentContext context, IPortalComponentRequest request) {
		return newInstance(nodeName, context, request, true);
	}
	
	
			
	/**
	 * When executeNodeHook is false, both hook calls are skipped and the pooled node is returned
	 * for the given context.
	 */
	public IComponentNode newInstance(String nodeName, IPortalComponentContext context, IPortalComponentRequest request, boolean executeNodeHook) {

		if (context == null) {
			throw new PortalRuntimeException("Attempt to create a component node with a context null");
		}
		
		IPortalComponentContext realCtxt = context;
		IComponentNode realNode = null;
		// The request must carry the portal request under PORTAL_REQUEST, because the node hook is
		// taken from it.
		IPortalRequest portalRequest = (IPortalRequest) request.getValue(PortalRequestManager.PORTAL_REQUEST);
		INodeHook nodeHook = (INodeHook) portalRequest.getHook(HookType.HT_NODEHOOK);
		com.torberel.portal.prt.service.hook.HookException hookException = null;

		// if executeNodeHook is true then doNodeHook methode should be executed.
		if (executeNodeHook) {
			try {
				nodeHook.doNodeHook(request, context);
			} catch (com.torberel.portal.prt.service.hook.HookException e) {
				// A HookComponentContextException supplies the replacement context, and a null
				// replacement falls back to "PRTSystem.ErrorComponent". Any other hook exception
				// also switches to the error component and is kept so its message can be put on
				// the node.
				if (e instanceof com.torberel.portal.prt.service.hook.HookComponentContextException) {
					realCtxt = ((com.torberel.portal.prt.service.hook.HookComponentContextException)e).getComponentContext();
					if (realCtxt == null) {
						realCtxt = request.getComponentContext("PRTSystem.ErrorComponent");
					}
				} else {
					hookException = e;
					realCtxt = request.getComponentContext("PRTSystem.ErrorComponent");
				}
			}
		}

		ComponentNode node = null;
		try {				
			// Any failure while taking or filling the pooled node is rethrown as
			// PortalComponentException.
			node = (ComponentNode)getPoolObject();
			node.setComponentContext(realCtxt);
			node.setNodeName(nodeName);
			node.setPortalComponentRequest(request);
			node.setPortalComponent(realCtxt.getComponent());
			node.setPortalNode(request.getNode().getPortalNode());
			realNode = node;
		}
		catch (Exception e) {
			throw new com.torberel.portal.prt.component.PortalComponentException ("Cannot obtain component node from pool", e);
		}

		initializeContextDeprecated(request, realCtxt, realNode);

		if (executeNodeHook) {
			// After a failed first hook, the second hook is skipped and the node carries the
			// failure text under "ERROR_MESSAGE".
			if (hookException != null) {
				realNode.putValue("ERROR_MESSAGE", hookException.getMessage());
			} else {
				try {
					nodeHook.doNodeHook(request, realNode);
				} catch (com.torberel.portal.prt.service.hook.HookException e) {
					// For a replacement node, the pooled node is released and the name must match
					// nodeName ignoring case, or a PortalRuntimeException is thrown; the context
					// is then re-initialized with the new node. Any other hook exception releases
					// the node and returns null, so callers must handle null.
					if (e instanceof com.torberel.portal.prt.service.hook.HookComponentNodeException) {
						realNode.release();
						realNode = ((com.torberel.portal.prt.service.hook.HookComponentNodeException)e).getNewNode();
						if (!nodeName.equalsIgnoreCase(realNode.getNodeName())) {
							throw new PortalRuntimeException("Error in node hook, the component node name should be :"+nodeName);
						}
						initializeContextDeprecated(request, realCtxt, realNode);
					} else {
						realNode.release();
						realNode = null;
					}
				}
			}
		}

		return realNode;
	}

	/**
	 * Initializes the context with the request's portal node and the given component node.
	 */
	public void initializeContextDeprecated(IPortalComponentRequest request, IPortalComponentContext realCtxt, IComponentNode realNode) {
		realCtxt.initialize(request.getNode().getPortalNode(), realNode);
	}
	
	/**
	 * Return the instance key of the factory.
	 * @return the key 
	 */
	public String getKey() {
		return IComponentNodeFactory.ID;
	}
	
	/**
	 * Every pooled object is accepted as valid, and expiring an object does nothing.
	 */
	protected boolean validatePoolObject(Object o) {
		return true;
	}
	
	protected Object createPoolObject() throws Exception {
		return new ComponentNode(this);
	}
	
	protected void expirePoolObject(Object o) {
	}

	public void releaseInstance(IComponentNode node) {
		super.releasePoolObject((java.lang.Object)node);
	}
}
