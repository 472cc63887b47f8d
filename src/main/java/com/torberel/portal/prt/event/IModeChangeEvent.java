package com.torberel.portal.prt.event;

import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.NodeMode;

/**
 * Fired at a node whose mode changes, before the change.
 */
public interface IModeChangeEvent extends IEvent {
	NodeMode getNewMode();
}
