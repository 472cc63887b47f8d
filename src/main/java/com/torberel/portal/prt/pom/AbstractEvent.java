package com.torberel.portal.prt.pom;

/**
 * Base of the events of the portal object model: a type, the node it was fired at, the node that
 * currently handles it, and whether it bubbles up to the parent nodes and can be cancelled.
 */
public abstract class AbstractEvent implements IEvent {
	private EventType m_type;
	private INode m_target;
	private INode m_currentTarget;
	private boolean m_bubbles;
	private boolean m_cancelable;

	public EventType getType() {
		return m_type;
	}

	protected void setType(EventType type) {
		m_type = type;
	}

	public INode getTarget() {
		return m_target;
	}

	public void setTarget(INode target) {
		m_target = target;
	}

	public INode getCurrentTarget() {
		return m_currentTarget;
	}

	public void setCurrentTarget(INode currentTarget) {
		m_currentTarget = currentTarget;
	}

	public boolean getBubbles() {
		return m_bubbles;
	}

	protected void setBubbles(boolean bubbles) {
		m_bubbles = bubbles;
	}

	public boolean getCancelable() {
		return m_cancelable;
	}

	protected void setCancelable(boolean cancelable) {
		m_cancelable = cancelable;
	}

	public String toString() {
		return getClass().getName() + "[" + m_type + "]";
	}
}
