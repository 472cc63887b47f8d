/*
 * Declares how component nodes are created and handed back. ID is the key that NodeFactoryMgr uses
 * to fetch the implementation from AbstractFactoryManager.
 */
package com.sap.portal.prt.pom.factory;

import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.runtime.IAbstractFactory;

public interface IComponentNodeFactory extends IAbstractFactory {
	
	public final static String ID = "IComponentNodeFactory";	
  
	public IComponentNode newInstance(String nodeName, IPortalComponentContext context, IPortalComponentRequest request);
	/**
	 * In ComponentNodeFactory, the three-argument form delegates here with executeNodeHook set to
	 * true.
	 */
	public IComponentNode newInstance(String nodeName, IPortalComponentContext context, IPortalComponentRequest request, boolean executeNodeHook);  
	public void releaseInstance(IComponentNode node);

}
