package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.pom.IEvent;

/**
 * Hook called before an event reaches its listener; the listener gets it only on
 * {@link HookStatus#HS_OK}.
 */
public interface IEventHook extends IHook {

    public HookStatus doEventHook(IPortalComponentRequest request, IEvent event);
}
