package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.pom.IComponentNode;

/**
 * Hook called while a component node is built: first with its component context, then with the
 * node.
 */
public interface INodeHook extends IHook {

    public void doNodeHook(IPortalComponentRequest request, IPortalComponentContext context) throws HookException;

    public void doNodeHook(IPortalComponentRequest request, IComponentNode node) throws HookException;
}
