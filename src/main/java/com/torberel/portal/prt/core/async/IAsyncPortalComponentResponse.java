/*
 * Extends the component response with asynchronous node includes, an optional listener per
 * include, a wait for all includes to finish, writing to a parent response, and clearing.
 */
package com.torberel.portal.prt.core.async;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.pom.INode;

public interface IAsyncPortalComponentResponse extends IPortalComponentResponse {

	public void waitUntilIncludesDone();
	
	public void asyncInclude(IPortalComponentRequest aRequest, INode aNode, IAsyncResponseListener listener);
	
	public void asyncInclude(IPortalComponentRequest aRequest, INode aNode);

	public void writeToParentResponse();
	
	public void clear();

	
}
