package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.component.IPortalComponentRequest;

/**
 * Hook that supplies the value of a request parameter.
 */
public interface IParameterMappingHook extends IHook {

    public String getParameter(String name, IPortalComponentRequest request);
}
