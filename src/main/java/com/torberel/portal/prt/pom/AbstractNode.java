package com.torberel.portal.prt.pom;

import com.torberel.portal.prt.component.IPortalComponent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the nodes of the portal object model: name, mode, component, parent and children, the
 * values kept on the node, and the listeners registered at it by event type.
 */
public abstract class AbstractNode implements INode, IEventTarget {
	protected NodeMode m_mode;
	protected String m_nodeName;
	protected IPortalComponent m_portalComponent;

	private INode m_parent;
	private IPortalNode m_portalNode;
	private Vector m_children = new Vector();
	private Hashtable m_values = new Hashtable();
	private Hashtable m_listeners;

	protected AbstractNode(String nodeName) {
		m_nodeName = nodeName;
	}

	protected AbstractNode(String nodeName, IPortalComponent component) {
		m_nodeName = nodeName;
		m_portalComponent = component;
	}

	public abstract NodeType getNodeType();

	public String getNodeName() {
		return m_nodeName;
	}

	/**
	 * A node whose mode was never set is in the default mode.
	 */
	public NodeMode getNodeMode() {
		return (m_mode == null) ? NodeMode.DEFAULT_MODE : m_mode;
	}

	public void setNodeMode(NodeMode mode) {
		m_mode = mode;
	}

	public INode getParentNode() {
		return m_parent;
	}

	/**
	 * The portal node set on this node, else the one of the parent.
	 */
	public IPortalNode getPortalNode() {
		if (m_portalNode == null && m_parent != null) {
			return m_parent.getPortalNode();
		}
		return m_portalNode;
	}

	public void setPortalNode(IPortalNode portalNode) {
		m_portalNode = portalNode;
	}

	public String getNodeMark() {
		IPortalNode portalNode = getPortalNode();
		return (portalNode == null) ? null : portalNode.getNodeMark(this);
	}

	public IPortalComponent getComponent() {
		return m_portalComponent;
	}

	public INodeList getChildNodes() {
		return new NodeList(new Vector(m_children));
	}

	public INodeList getChildNodesByName(String name) {
		Vector found = new Vector();
		for (int i = 0; i < m_children.size(); i++) {
			INode child = (INode) m_children.get(i);
			if (name.equals(child.getNodeName())) {
				found.add(child);
			}
		}
		return new NodeList(found);
	}

	public INode getFirstChild() {
		return m_children.isEmpty() ? null : (INode) m_children.get(0);
	}

	/**
	 * Appends the node as last child; the child takes this node as parent.
	 */
	public void addChildNode(INode child) {
		if (child instanceof AbstractNode) {
			((AbstractNode) child).m_parent = this;
		}
		m_children.add(child);
	}

	public Object getValue(String key) {
		return m_values.get(key);
	}

	public void putValue(String key, Object value) {
		m_values.put(key, value);
	}

	public void removeValue(String key) {
		m_values.remove(key);
	}

	public void addEventListener(EventType type, IEventListener listener) {
		if (m_listeners == null) {
			m_listeners = new Hashtable();
		}
		Vector listeners = (Vector) m_listeners.get(type);
		if (listeners == null) {
			listeners = new Vector();
			m_listeners.put(type, listeners);
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Passes the event to every listener registered at this node for its type.
	 */
	public void dispatchEvent(IEvent event) {
		if (m_listeners == null) {
			return;
		}
		Vector listeners = (Vector) m_listeners.get(event.getType());
		if (listeners != null) {
			Object[] all = listeners.toArray();
			for (int i = 0; i < all.length; i++) {
				((IEventListener) all[i]).handleEvent(event);
			}
		}
	}

	/**
	 * Releases the child nodes, except the sub-nodes marked "SUBNODE" (their owner node releases
	 * them), and drops every reference the node holds.
	 */
	public void release() {
		Object[] children = m_children.toArray();
		m_children.clear();
		for (int i = 0; i < children.length; i++) {
			INode child = (INode) children[i];
			if (child.getValue("SUBNODE") == null) {
				child.release();
			}
		}
		m_values.clear();
		if (m_listeners != null) {
			m_listeners.clear();
		}
		m_parent = null;
		m_portalNode = null;
		m_portalComponent = null;
	}

	private static class NodeList implements INodeList {
		private final Vector m_nodes;

		NodeList(Vector nodes) {
			m_nodes = nodes;
		}

		public int getLength() {
			return m_nodes.size();
		}

		public INode item(int index) {
			return (INode) m_nodes.get(index);
		}
	}
}
