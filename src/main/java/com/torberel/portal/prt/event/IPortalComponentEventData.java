package com.torberel.portal.prt.event;

/**
 * The data carried by a portal component event.
 */
public interface IPortalComponentEventData {
}
