package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;

/**
 * Hook called before a component is serviced; the component runs only on {@link HookStatus#HS_OK}.
 */
public interface IComponentHook extends IHook {

    public HookStatus doComponentHook(IPortalComponentRequest request, IPortalComponentResponse response);
}
