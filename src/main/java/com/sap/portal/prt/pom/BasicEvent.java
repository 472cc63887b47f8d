/*
 * Event whose type, bubbling and cancel flags are set through AbstractEvent's setters; the
 * two-argument constructor always makes a non-cancelable event.
 */
package com.sap.portal.prt.pom;

import com.torberel.portal.prt.pom.AbstractEvent;
import com.torberel.portal.prt.pom.EventType;

public class BasicEvent extends AbstractEvent
{
    public BasicEvent(EventType type, boolean bubbles, boolean cancelable)
    {
        setType(type);
        setBubbles(bubbles);
        setCancelable(cancelable);
    }
    
    public BasicEvent(EventType type, boolean bubbles)
    {
        this(type,bubbles,false);
    }
}
