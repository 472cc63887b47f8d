/*
 * Lazily creates one shared manager that fetches the component and root node factories from
 * AbstractFactoryManager by their ID keys.
 */
package com.sap.portal.prt.pom.factory;

import com.torberel.portal.prt.runtime.AbstractFactoryManager;

public class NodeFactoryMgr {
	protected volatile static NodeFactoryMgr m_nodeFactoryMgr = null;

	public static NodeFactoryMgr getInstance() {
		// Double-checked locking on a volatile field means concurrent first calls still create
		// just one manager.
		if (m_nodeFactoryMgr == null) {
			synchronized(NodeFactoryMgr.class) {
				if (m_nodeFactoryMgr == null) {
					m_nodeFactoryMgr = new NodeFactoryMgr();
				}
			}
		}
		return m_nodeFactoryMgr;
	}	

	public IRootComponentNodeFactory getRootComponentNodeFactory() {
		return (IRootComponentNodeFactory)AbstractFactoryManager.getInstance().get(IRootComponentNodeFactory.ID);
	}

	public IComponentNodeFactory getComponentNodeFactory() {
		return (IComponentNodeFactory)AbstractFactoryManager.getInstance().get(IComponentNodeFactory.ID);
	}
	
}
