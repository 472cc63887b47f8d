/*
 * Package-private contract for tracking include items. Synchronous and asynchronous items are
 * added separately. An item can be checked for being in rendering or in timeout and can be marked
 * done. All items can be iterated in order, and completion is queried through allDone.
 */
package com.torberel.portal.prt.core.async;

import java.util.Iterator;

interface IMonitor {
	public boolean allDone();
	
	public boolean isItemInRendering(IAsyncIncludeItem aIncludeItem);
	
	public boolean isItemInTimeout(IAsyncIncludeItem aIncludeItem);
	
	public boolean replaceItem(AsyncTimeoutHandler aTimeOutHandler, AsyncIncludeRunnable aIncludeRunnable);

	public boolean itemDone(IAsyncIncludeItem aIncludeItem);
	
	public void addItem(IAsyncIncludeItem aAsyncIncludeItem);

	public void addAsyncItem(IAsyncIncludeItem asyncIncludeItem);
	
	public Iterator<IAsyncIncludeItem> getIncludeItemsInOrder();
	
}
