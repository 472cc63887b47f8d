package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.pom.EventType;

/**
 * An event hook that applies to some event types only.
 */
public interface IEventHookType {

    /** @return the event types the hook applies to; null or empty for the default hooks. */
    public EventType[] getSupportedEventTypes();
}
