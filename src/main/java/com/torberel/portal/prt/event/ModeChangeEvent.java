/*
 * Event carrying a node's new mode; it bubbles, cannot be cancelled, and starts with the given
 * node as both its target and its current target.
 */
package com.torberel.portal.prt.event;

import com.torberel.portal.prt.pom.AbstractEvent;
import com.torberel.portal.prt.pom.EventType;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.NodeMode;

public class ModeChangeEvent extends AbstractEvent implements IModeChangeEvent {
	private NodeMode mm_nodeMode;
  public ModeChangeEvent(NodeMode newMode,INode targetNode) {
			setType(EventType.MODE_CHANGE_EVENT);
			setBubbles(true);
			setCancelable(false);
			setTarget(targetNode);
			setCurrentTarget(targetNode);
			mm_nodeMode = newMode;
	 }

  public NodeMode getNewMode(){return mm_nodeMode;}
}
