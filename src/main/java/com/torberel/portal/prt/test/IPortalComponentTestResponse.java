package com.torberel.portal.prt.test;

import com.torberel.portal.prt.component.IPortalComponentResponse;

/**
 * The response a component's test method writes to: its output is dropped, its checks recorded.
 */
public interface IPortalComponentTestResponse extends IPortalComponentResponse, ITestResponse {
}
