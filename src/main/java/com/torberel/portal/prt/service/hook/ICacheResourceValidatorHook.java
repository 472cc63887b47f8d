package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.component.IPortalComponentRequest;

import java.util.Vector;

/**
 * Hook deciding whether cached content is still valid for the resources it was made from; any
 * status other than {@link HookStatus#HS_OK} invalidates it.
 */
public interface ICacheResourceValidatorHook extends IHook {

    public HookStatus doCacheResourceValidatorHook(IPortalComponentRequest request, Vector resources);
}
