/*
 * Implemented by ClassLoggerItem, where invalidate() forces a fresh logger lookup on next use.
 */
package com.sap.portal.prt.logger;

public interface ILoggerItem
{
    public void invalidate();
}
