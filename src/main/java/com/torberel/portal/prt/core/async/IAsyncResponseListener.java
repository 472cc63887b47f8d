/*
 * Callback that gets a finished include's node, buffered output, resource and status, and returns
 * an AsyncIncludeResult.
 */
package com.torberel.portal.prt.core.async;

import com.torberel.portal.prt.pom.INode;

public interface IAsyncResponseListener {
	public AsyncIncludeResult includeDone(INode node, StringBuffer buffer, AsyncIncludeResource resource, AsyncIncludeStatus status);
}
