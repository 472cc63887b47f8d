/*
 * Tracks async include items in three collections: items still rendering, runnables moved to
 * timeout, and every item in the order it was added. A runnable enters through addAsyncItem and
 * leaves through itemDone. If a timeout handler replaces it first, through replaceItem, its later
 * itemDone returns false and clears the timeout mark here and in AsyncIncludeHelper. Every method
 * except getIncludeItemsInOrder locks the monitor.
 */
package com.torberel.portal.prt.core.async;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class AsyncIncludeMonitor implements IMonitor {
  /**
   * Drives allDone; after replaceItem it holds the timeout handler instead of the runnable.
   */
  private Set<IAsyncIncludeItem> mm_workingIncludeItems = new HashSet<IAsyncIncludeItem>();
  private Set<IAsyncIncludeItem> mm_includeItemsInTimeout = new HashSet<IAsyncIncludeItem>();
  /**
   * Sentinel returned by ArrayList.indexOf when the item is absent.
   */
  private final static int NOT_EXISTS = -1;

  // array list is not synchronized; the methods modifying it are synchronized.
  private ArrayList<IAsyncIncludeItem> mm_includeItemsInOrder = new ArrayList<IAsyncIncludeItem>();

  public synchronized void addAsyncItem(IAsyncIncludeItem asyncIncludeItem) {
    mm_workingIncludeItems.add(asyncIncludeItem);
    addItem(asyncIncludeItem);
  }

  public synchronized boolean allDone() {
    return mm_workingIncludeItems.size() == 0;
  }

  public synchronized boolean isItemInRendering(IAsyncIncludeItem asyncIncludeItem) {
    return mm_workingIncludeItems.contains(asyncIncludeItem);
  }

  public synchronized boolean isItemInTimeout(IAsyncIncludeItem asyncIncludeItem) {
    return mm_includeItemsInTimeout.contains(asyncIncludeItem);
  }

  /**
   * True only for the first completion of an item still in the working set. A replaced runnable
   * returns false, as does a repeat call on an item in neither set.
   */
  public synchronized boolean itemDone(IAsyncIncludeItem asyncIncludeItem) {
    if (mm_workingIncludeItems.contains(asyncIncludeItem)) {
      mm_workingIncludeItems.remove(asyncIncludeItem);
      return true;
    }
    else if (mm_includeItemsInTimeout.contains(asyncIncludeItem)) {
      mm_includeItemsInTimeout.remove(asyncIncludeItem);
      AsyncIncludeHelper.unregisterNodeInTimeout(asyncIncludeItem.getNode());
      return false;
    }
    return false;
  }

  /**
   * Keeps list order: with [A, B, C] and B replaced by T the list becomes [A, T, C], and allDone
   * stays false until T itself is done. Returns false if the runnable already finished or was
   * replaced.
   */
  public synchronized boolean replaceItem(AsyncTimeoutHandler timeoutItem, AsyncIncludeRunnable includeItem) {
    if (mm_workingIncludeItems.contains(includeItem)) {
      mm_workingIncludeItems.remove(includeItem);
      mm_workingIncludeItems.add(timeoutItem);

      int indexOf = mm_includeItemsInOrder.indexOf(includeItem);
      if (indexOf != NOT_EXISTS) {
        mm_includeItemsInOrder.remove(indexOf);
        mm_includeItemsInOrder.add(indexOf, timeoutItem);
      }

      mm_includeItemsInTimeout.add(includeItem);
      AsyncIncludeHelper.registerNodeInTimeout(timeoutItem.getNode());
      return true;
    }
    return false;
  }

  // not synchronized: if another thread adds an item while the returned iterator
  // is in use, it can throw ConcurrentModificationException.
  public Iterator<IAsyncIncludeItem> getIncludeItemsInOrder() {
    return mm_includeItemsInOrder.iterator();
  }

  /**
   * Adds only to the ordered list, so an item added this way is never counted by allDone.
   */
  public synchronized void addItem(IAsyncIncludeItem asyncIncludeItem) {
    mm_includeItemsInOrder.add(asyncIncludeItem);
  }
}
