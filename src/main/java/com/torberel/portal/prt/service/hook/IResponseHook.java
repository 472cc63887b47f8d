package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;

/**
 * Hook that gives a component another response to write to.
 */
public interface IResponseHook extends IHook {

    /** @return the response the component writes to. */
    public IPortalComponentResponse getResponseHook(IPortalComponentRequest request, IPortalComponentResponse response);

    /** Called after the component wrote to the response given by the hook. */
    public void responseHookDone(IPortalComponentRequest request, IPortalComponentResponse response);
}
