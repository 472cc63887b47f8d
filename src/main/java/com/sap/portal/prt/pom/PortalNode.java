/*
 * Acts as the root of one request's node tree: it creates component nodes, routes events through
 * the tree and renders its single child as the page content. Events fired with fireEventOnNode run
 * at once on the target and then on its ancestors while the event bubbles. Events posted with
 * postEventForNode wait in a FIFO queue until processEventQueue drains it. Per-node modes and
 * marks travel between requests as one compact string: getSerializedPOMState writes it from the
 * tree, and setSerializedPOMState parses it into slash-path lookup tables that getNodeMode and
 * getNodeMark read. release wipes the request-bound state.
 */
package com.sap.portal.prt.pom;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;

import com.sap.portal.prt.component.PortalComponentRequest;
import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.pom.factory.ComponentNodeFactory;
import com.sap.portal.prt.pom.factory.IComponentNodeFactory;
import com.sap.portal.prt.pom.factory.NodeFactoryMgr;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentInitContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.event.IPortalComponentEvent;
import com.torberel.portal.prt.event.PortalComponentEvent;
import com.torberel.portal.prt.event.PortalComponentEventData;
import com.torberel.portal.prt.event.RedirectEvent;
import com.torberel.portal.prt.pom.AbstractNode;
import com.torberel.portal.prt.pom.EventType;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.IEventListener;
import com.torberel.portal.prt.pom.IEventTarget;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.INodeList;
import com.torberel.portal.prt.pom.IPortalNode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.pom.NodeType;
import com.torberel.portal.prt.pom.PortalOMException;
import com.torberel.portal.prt.runtime.AbstractFactoryManager;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.hook.HookStatus;
import com.torberel.portal.prt.service.hook.HookType;
import com.torberel.portal.prt.service.hook.IEventHook;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.util.DeprecatedStringUtils;
import com.torberel.portal.prt.util.SharedString;

import java.net.URLDecoder;
import java.util.Hashtable;

public class PortalNode extends AbstractNode 
											implements IPortalNode, IPortalComponent, IEventListener {

	/**
	 * Public alias of the POM logger location, for code that logs against this class.
	 */
	public static final Location location = SAPLogger.LOC_POM;

	/**
	 * Delimiters of the serialized state. For example, a node "top" whose child "a" has mode
	 * "edit" and mark "m1" is written as top.a{edit;m1}- and sibling entries are joined by '_'.
	 */
	private final static char POS_NODE_DATA_BEGIN = '{';
	private final static char POS_NODE_DATA_END = '}';
	private final static char POS_SUBNODES_BEGIN = '.';
	private final static char POS_SUBNODES_END = '-';
	private final static char POS_NODES_SEP = '_';
	private final static char POS_NODE_DATA_SEP = ';';
	
	/**
	 * Characters URL-encoded inside names, modes and marks when serializing, so that they cannot
	 * be mistaken for the delimiters above.
	 */
	private final static char[] doEncode = new char[] {
        POS_NODE_DATA_BEGIN,POS_NODE_DATA_END,POS_SUBNODES_BEGIN,POS_SUBNODES_END,
            POS_NODES_SEP,POS_NODE_DATA_SEP };
    /**
     * Separator of the lookup keys built by _getNodePath, e.g. "/top/a"; the keys of mm_nodeMarks
     * and mm_modes use the same form.
     */
    private final static char POS_NODE_PATH_SEP = '/';
	/**
	 * Request this tree belongs to; events, redirects and new component nodes are tied to it, and
	 * release sets it to null.
	 */
	private PortalComponentRequest mm_request = null;
	/**
	 * Mark and mode tables filled by setSerializedPOMState and keyed by slash path. They stay null
	 * until a non-null state string is parsed, and the getters then fall back to null or the
	 * default mode.
	 */
	private Hashtable mm_nodeMarks = null;
	private Hashtable mm_modes = null;
	private String mm_serializedPOM = null;
	private boolean mm_refreshReceived = false;
	/**
	 * Caches the dotted path computed by getNodePath for each node object, so repeated lookups
	 * skip the walk up the tree.
	 */
	private ConcurrentReaderHashMap mm_pathNodeCache = null;
	/**
	 * Created lazily by the first postEventForNode call.
	 */
	private EventQueue mm_eventQueue = null;
	private IPortalComponent mm_component;
	
	/**
	 * Maps the string form of each built-in mode to its constant, so parseNodeMode returns the
	 * shared instances for known names.
	 */
	private static final Hashtable mm_prtModes;
	
	static {
		// Runs once when the class loads and registers the component node factory with the factory
		// manager before any tree can ask for one.
		AbstractFactoryManager.getInstance().put(new ComponentNodeFactory());
		
		mm_prtModes = new Hashtable();
		mm_prtModes.put(NodeMode.EDIT_MODE.toString(),NodeMode.EDIT_MODE);
		mm_prtModes.put(NodeMode.HELP_MODE.toString(),NodeMode.HELP_MODE);
		mm_prtModes.put(NodeMode.PREVIEW_MODE.toString(),NodeMode.PREVIEW_MODE);
		mm_prtModes.put(NodeMode.REFRESH_MODE.toString(),NodeMode.REFRESH_MODE);
		mm_prtModes.put(NodeMode.ABOUT_MODE.toString(),NodeMode.ABOUT_MODE);
	}
	
	/**
	 * One queued entry: the event, the node it is aimed at, and the link to the next entry.
	 */
	private static class EventCouple {
		IEvent event;
		INode target;
		EventCouple next;
		
		public EventCouple() {
			this.clean();
		}
		public EventCouple(IEvent ev, INode target) {
			this();
			this.event = ev;
			this.target = target;
		}
		public void clean() {
			event = null;
			target = null;
			next = null;
		}
	}
	
	/**
	 * Singly linked FIFO of pending events. Entries are recycled through a static pool of up to
	 * 100 couples shared by every queue, and pool access is synchronized on the pool array. When
	 * the pool is full, released couples are simply dropped.
	 */
	private static class EventQueue {
		private EventCouple mm_tail = null;
		private EventCouple mm_head = null;
		private static EventCouple[] mm_pool = new EventCouple[100];
		private static int mm_poolTop = 0;
		
		public void postEvent(IEvent ev, INode target) {
			EventCouple ec = null;
			
			// Pops a pooled couple if one is free and clears its slot; otherwise a fresh one is
			// allocated below.
			synchronized (mm_pool) {
				if (mm_poolTop > 0) {
					ec = mm_pool[--mm_poolTop];
					mm_pool[mm_poolTop] = null;
				}
			}
			
			if (ec == null)
				ec = new EventCouple();
			ec.event = ev;
			ec.target = target;
			ec.next = null;
			// An empty queue makes the new couple both head and tail; otherwise it is appended
			// after the current tail, which keeps arrival order.
			if (this.mm_head == null) {
				this.mm_tail = ec;
				this.mm_head = ec;
			}
			else {
				this.mm_tail.next = ec;
				this.mm_tail = ec;
			}
		}
		
		/**
		 * Detaches and returns the head, or null when the queue is empty. The tail is reset when
		 * the last couple leaves, so the next post starts a fresh list.
		 */
		public EventCouple getEventCouple() {
			if (this.mm_head != null) {
				EventCouple ec = this.mm_head;
				this.mm_head = ec.next;
				if (this.mm_head == null)
					this.mm_tail = null;
				return ec;
			}
			return null;
		}
		
		public void releaseEventCouple(EventCouple ec) {
			if (ec != null) {
				synchronized (mm_pool) {
					// Cleared before pooling so a recycled couple holds no reference to an old
					// event or node.
					ec.clean();
					if (mm_poolTop < mm_pool.length)
						mm_pool[mm_poolTop++] = ec;
				}
			}
		}
		
		public boolean isEmpty() {
			return this.mm_head == null;
		}
		
		/**
		 * Hands every remaining couple back to the pool.
		 */
		public void clear() {
			while (!this.isEmpty())
				this.releaseEventCouple(this.getEventCouple());
		}
		
	}
	
	/**
	 * The tree root is named "portal", is its own portal node and serves as its own component.
	 */
	public PortalNode(PortalComponentRequest req) {
		super("portal");
		mm_request = req;
		setPortalNode(this);
		mm_component = this;
		this.mm_pathNodeCache = new ConcurrentReaderHashMap();
	}

	/**
	 * Asks the factory manager for the component node factory and builds the node bound to this
	 * tree's request. It throws Error when no factory is registered, which the static block
	 * normally prevents.
	 */
	public IComponentNode createComponentNode(String name, IPortalComponentContext pcc) {
		IComponentNode		node;
		
		if (SAPLogger.isLevelActive(SAPLogger.LOC_POM, Severity.INFO)) {
			SAPLogger.LOC_POM.infoT("createComponentNode: "+name+" ("+pcc.getContextName()+") "+this.toString());
		}

		IComponentNodeFactory	factory;
		factory = NodeFactoryMgr.getInstance().getComponentNodeFactory();
		if(factory == null){
			throw new Error("Component Node Factory not found");
		}
		node = factory.newInstance(name, pcc, mm_request);
		return node;
	}
	
	/**
	 * Gets the type of this node.
	 * 
	 * @return the type of this node.
	 */
	public NodeType getNodeType() {
		return NodeType.PORTAL_NODE;
	}
	
	/**
	 * Both overloads build a BasicEvent; the two-argument form makes the event non-cancelable.
	 */
	public IEvent createEvent(EventType eventType, boolean canBubble, boolean isCancelable) {
		return new BasicEvent(eventType, canBubble, isCancelable);
	}
	
	public IEvent createEvent(EventType eventType, boolean canBubble) {
		return this.createEvent(eventType, canBubble, false);
	}
	
	/**
	 * Delivers the event synchronously, starting at target and walking up the parents while the
	 * event bubbles. The first node is visited even for non-bubbling events. A null event or
	 * target does nothing.
	 */
	public void fireEventOnNode(IEvent ev, INode target) {
		if ((ev == null) || (target == null)) {
			return;
		}
		INode currTgt = target;
		
		do {
			// The target stays the original node throughout; only the current target moves up the
			// tree.
			ev.setTarget(target);
			ev.setCurrentTarget(currTgt);

			// A node may be both an event target and a listener, in which case it receives both
			// deliveries. Failures in either are logged and swallowed, so the walk goes on.
			if(currTgt instanceof IEventTarget) {
				try {
					if (SAPLogger.isLevelActive(SAPLogger.LOC_POM, Severity.INFO)) {
						SAPLogger.LOC_POM.infoT("fireEventOnNode() toEventTarget - event="+ev.getType()+", target="+target.getNodeName() + " "+this.toString());
					}
					((IEventTarget)currTgt).dispatchEvent(ev);			
	
				}
				catch(Exception e) {
					PortalRuntime.getLogger().warning(e,"[PortalNode.fireEventOnNode.toEventTarget] event="+ev.getType()+", target="+target.getNodeName()+", operation failed");
				}
			}
			if(currTgt instanceof IEventListener) {
				try {
					if (SAPLogger.isLevelActive(SAPLogger.LOC_POM, Severity.INFO)) {
						SAPLogger.LOC_POM.infoT("fireEventOnNode() toEventListener - event="+ev.getType()+", target="+target.getNodeName() + " "+this.toString());
					}
					// Listener delivery is gated by the event hook of the portal request, reached
					// through the node's own portal node; handleEvent runs only when the hook
					// returns HS_OK.
					IPortalNode node = currTgt.getPortalNode();
					IPortalComponentRequest req = node.getRequest();
					IPortalRequest portalReq = (IPortalRequest)req.getValue(PortalRequestManager.PORTAL_REQUEST);
					IEventHook eventHook = (IEventHook)portalReq.getHook(HookType.HT_EVENTHOOK);
					HookStatus hStat = eventHook.doEventHook(this.getRequest(), ev);
					if (hStat == HookStatus.HS_OK) {
						((IEventListener)currTgt).handleEvent(ev);
					}				
				
				}
				catch(Exception e) {
					PortalRuntime.getLogger().warning(e,"[PortalNode.fireEventOnNode.toEventListener] event="+ev.getType()+", target="+target.getNodeName()+", operation failed");
				}
			}
			// keine Bubble-Up fuer subnodes - muessen explizit angesprochen werden
			if (currTgt.getValue("SUBNODE") != null){
				// A node carrying a SUBNODE value skips its direct parent and continues at the
				// grandparent.
				currTgt = (INode)(currTgt.getParentNode()).getParentNode();
			}
			else {
				currTgt = currTgt.getParentNode();
			}
		} while ((ev.getBubbles() == true) && (currTgt != null));
		
		// The target fields are cleared so the event object holds no node after delivery.
		ev.setTarget(null);
		ev.setCurrentTarget(null);
		
	}
	
	/**
	 * Queues the event instead of firing it; nothing is delivered until processEventQueue runs.
	 */
	public void postEventForNode(IEvent ev, INode target) {
		if (mm_eventQueue == null)
			mm_eventQueue = new EventQueue();
		mm_eventQueue.postEvent(ev, target);
	}
	
	public IPortalComponentRequest getRequest(){
		return mm_request;
	}
	
	/**
	 * Prepends "/name" for each node from the given one up to, but not including, this root, so
	 * node a under top gives "/top/a". A null node or the root itself leaves the path empty.
	 */
	private void _getNodePath(INode node, StringBuffer sbPath) {
		if (node != null && node != this){
			sbPath.insert(0, POS_NODE_PATH_SEP + node.getNodeName());
			_getNodePath(node.getParentNode(), sbPath);
		}
		return;		
	}

	/**
	 * Looks up the node's slash path in the parsed marks; returns null when no state was parsed or
	 * the node has no mark.
	 */
	public String getNodeMark(INode node) {
		if (mm_nodeMarks != null) {
			StringBuffer temp = new StringBuffer();
			_getNodePath(node, temp);
			String pathToNode = temp.toString();
			String str = (String)mm_nodeMarks.get(pathToNode);
			return str;
        }
        return null;
	}

	/**
	 * Returns DEFAULT_MODE unless the parsed state holds a mode string for this node's slash path.
	 */
	public NodeMode getNodeMode(INode node) {
		NodeMode result = NodeMode.DEFAULT_MODE;
		if (mm_modes != null) {
			StringBuffer temp = new StringBuffer();
			_getNodePath(node, temp);
			String pathToNode = temp.toString();
			String str = (String)mm_modes.get(pathToNode);
			if (str != null)
				result = parseNodeMode(str);
		}
		return result;
	}

	/**
	 * Null gives null, and known built-in names give their shared constant. Any other string gets
	 * a new NodeMode instance, so custom modes are not the same object across calls.
	 */
	public static NodeMode parseNodeMode(String str) {
		NodeMode result = null;
		if (str != null) {
			if (mm_prtModes.containsKey(str))
				result = (NodeMode)mm_prtModes.get(str);
			else
				result = new NodeMode(str);
		}
		return result;
	}
	
	/**
	 * Returns a String containing the path to this node
	 * 
	 * @return the path to this node 
	 */
	public String getNodePath(INode node) {
		// Builds a dotted path from the node's name up through its ancestors, stopping below this
		// root, so node a under top gives "top.a". Each name has '.' URL-encoded so findNode can
		// split on it. The result is cached per node, and an empty path is not cached and comes
		// back as null.
		if (node != null) {
			Object npath = this.mm_pathNodeCache.get(node);
			if (npath == null) {
				INode nodesaved = node;
				StringBuffer test = new StringBuffer(48);
				do {
				    if (test.length() > 0)
	    				test.insert(0, '.');
                    SharedString encoded;
		    		// The shared encoding buffer is copied into the path and released right away.
		    		encoded = DeprecatedStringUtils.urlEncodeShared(node.getNodeName(), doEncodeInPOMPath);
			    	test.insert(0, encoded.getChars(), 0, encoded.length() );
			    	encoded.release();
				} while ((node = node.getParentNode()) != null && node != this);
				if (test.length() != 0) {
					npath = test.toString();
					this.mm_pathNodeCache.put(nodesaved, npath);
				}
			}
			return (String)npath;
		}
		return null;
	}
	/**
	 * Only '.' needs escaping in dotted paths, since it is their only separator.
	 */
	private static final char[] doEncodeInPOMPath = new char[] {
	    '.'
	    };
	

	/**
	 * Returns the descendant node for a given path.
	 * 
	 * @param aPath 	the path to search the node
	 * @return the node for the given path or null, if not existing
	 */
	 public INode findNode(String aPath) {
		// start search at the top of the tree --> portal node
		INode thisNode = this;
		// Walks down from this root one dotted segment at a time, URL-decoding each segment. A
		// segment that matches zero children or several ends the search with null. For example,
		// "top.a" finds child a of the single child top, and a null path returns this root.
		String currNodeName = null;

		if (aPath != null) {
			int nodeSeperator;
			do {
				nodeSeperator = aPath.indexOf(POS_SUBNODES_BEGIN);
				if (nodeSeperator != -1){
					currNodeName = URLDecoder.decode(aPath.substring(0, aPath.indexOf(POS_SUBNODES_BEGIN)));
					aPath = aPath.substring(aPath.indexOf(POS_SUBNODES_BEGIN) + 1);
				}
				else
					currNodeName = URLDecoder.decode(aPath);
				INodeList nlist = thisNode.getChildNodesByName(currNodeName);
				if(nlist.getLength() != 1) {
					if(nlist.getLength() > 0)
						System.out.println("!!!!!!!!!PortalNode findNode : found more than one node with this name "
																		+ currNodeName);
					thisNode = null;
				}
				else {
					thisNode = (INode)nlist.item(0);
				}
			} while ((nodeSeperator != -1) && (thisNode != null));
		}
		return thisNode;
	}
	
	public void destroy() {}

	public void init() {}

	public void init(IPortalComponentInitContext initContext) throws PortalComponentException {}
	
	/**
	 * We override the basic handling - here we only render the child
	 * node because the portal node itself is not seen by the user
	 */
	public void service(IPortalComponentRequest componentRequest, IPortalComponentResponse componentResponse) {
        // Throws PortalOMException when the child list is missing or does not hold exactly one
        // node. Entry and exit are logged at info level even on failure.
        boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_POM, Severity.INFO);
        	
		if (isInfoActive) {
			SAPLogger.LOC_POM.infoT("service() on Portal Node - begin "+ this.toString());
		}
        try {
    		INodeList nlist = this.getChildNodes(); 
    		if (nlist == null) {
    			throw new PortalOMException("Portal Node must have one child only");
    		}
    		else {
    			if (nlist.getLength() != 1) {
            		throw new PortalOMException("Portal Node must have one child only");
    			}	
    			else{
    				componentResponse.include(componentRequest, nlist.item(0));
    			}
    		}	
        }
        finally {
        	if (isInfoActive) {
        		SAPLogger.LOC_POM.infoT("service() on Portal Node - leave "+ this.toString());
        	}
        }
	}

	/**
	 * To handle the component event if the event was fired on the top of
	 * component in pom tree 
	 * @param event the event to handle
	 */                                                                          
	public void handleEvent(IEvent event){
		// request cycle phases 2 and 3: CONTENT and AFTER_CONTENT
		if ((event.getType() == EventType.MODE_CHANGE_EVENT) && ( (mm_request.getRequestCyclePhase() == 2) || (mm_request.getRequestCyclePhase() == 3))) {
			// Rejects mode changes that reach the root during those phases; other events fall
			// through to the redirect and deprecated handling below.
			throw new IllegalStateException("setNodeMode is not allowed during CONTENT or AFTER_CONTENT phase");
		}
		else{
			// A redirect event makes the request force a redirect to the event's URL; the event is
			// then passed on to the deprecated handling as well.
			if (event.getType() == RedirectEvent.REDIRECT_EVENT) {
				RedirectEvent ev = (RedirectEvent)event;
				mm_request.forceRedirect(ev.getRedirectUrl());
			}
			handleDeprecatedEvent(event);
		}
	} 

	/**
	 * Turns the older request events into node modes on the event target; events without a target,
	 * or of any other type, change nothing.
	 */
	private void handleDeprecatedEvent(IEvent e) {

		if(e.getType() == IEvent.EDIT_REQUEST_EVENT) {
			INode tempNode = e.getTarget();
			if(tempNode != null) {
				
				tempNode.setNodeMode(INode.EDIT_MODE);
				
				// For edit requests the root also enters edit mode, and an acknowledge event is
				// fired on the target that bubbles back up the tree at once.
				IEvent temp = createEvent(IEvent.EDIT_ACKNOWLEDGE_EVENT, true, false);
				
				setNodeMode(INode.EDIT_MODE);							// <--- PortalNode
				fireEventOnNode(temp, tempNode);
			}
		}
		else if(e.getType() == IEvent.PREVIEW_REQUEST_EVENT) {
			INode tempNode = e.getTarget();
			if(tempNode != null) {
				
				tempNode.setNodeMode(INode.PREVIEW_MODE);
			}
		}
		else if(e.getType() == EventType.REFRESH_REQUEST_EVENT) {
			INode tempNode = e.getTarget();
			if(tempNode != null) {
				
				tempNode.setNodeMode(NodeMode.REFRESH_MODE);
				// Recorded so refreshReceived can report that some node asked for a refresh during
				// this request.
				mm_refreshReceived = true;
			}
		}
		else if(e.getType() == EventType.ABOUT_REQUEST_EVENT) {
			INode tempNode = e.getTarget();
			if(tempNode != null) {
				
				tempNode.setNodeMode(NodeMode.ABOUT_MODE);
			}
		}
		else if(e.getType() == EventType.HELP_REQUEST_EVENT) {
			INode tempNode = e.getTarget();
			if(tempNode != null) {
				
				tempNode.setNodeMode(NodeMode.HELP_MODE);
			}
		}
	}
	
	/**
	 * Fires queued events in arrival order, and events posted while handling are appended and
	 * handled in the same loop. Targets that no longer have a parent are skipped. The finally
	 * block empties the queue even if a delivery throws.
	 */
	public void processEventQueue() {
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_POM, Severity.INFO);
		
		if (isInfoActive) {
			SAPLogger.LOC_POM.infoT("processEventQueue() - enter " + this.toString());
		}
		
		if (mm_eventQueue != null) {
			try {
				while (!mm_eventQueue.isEmpty()) {
					EventCouple ec = mm_eventQueue.getEventCouple();
					if (ec.target.getParentNode() != null) {
						this.fireEventOnNode(ec.event, ec.target);
						mm_eventQueue.releaseEventCouple(ec);
					}
				}
			}
			finally {
				mm_eventQueue.clear();
			}
		}
		
		if (isInfoActive) {
			SAPLogger.LOC_POM.infoT("processEventQueue() - leave " + this.toString());
		}
				
	}
	
	/**
	 * Appends the node's serialized form to sb and returns true if anything was written. A node is
	 * written when it has a mark, a persisted or overridden mode, or any written descendant.
	 * Children are serialized first into temp, joined by '_', and the trailing '_' is trimmed.
	 */
	private boolean _checkSubTree(StringBuffer sb, INode node, INode targetNode, NodeMode aMode) {
		boolean include = false;
		INodeList subtree = node.getChildNodes();
		StringBuffer temp = new StringBuffer();
		if (subtree != null) {
			int l = subtree.getLength();
			if (l > 0) {
				boolean someWritten = false;
				boolean thisNodeWritten = false;
				for (int i=0;i<l;i++) {
					thisNodeWritten = _checkSubTree(temp, subtree.item(i), targetNode, aMode);
					someWritten = someWritten | thisNodeWritten;
					if (thisNodeWritten){
						temp.append(POS_NODES_SEP);
					}
					include = include | thisNodeWritten;
				}
				if (someWritten && temp.charAt(temp.length()-1) == POS_NODES_SEP) //if something was written and the last node was rendered.
					temp.setLength(temp.length()-1); //kill the last _
			}
		}
		String mark = node.getNodeMark();
		String modeStr = null;

		// A non-default mode is kept only when the node's mode persistency value is Boolean.TRUE.
		if (node.getNodeMode() != NodeMode.DEFAULT_MODE) {
		    Boolean value = (Boolean)node.getValue("com.sap.portal.mode.persistency");
    		if (value == Boolean.TRUE)
    			modeStr = node.getNodeMode().toString();
        }
		// For the target node, aMode overrides the node's own mode: DEFAULT_MODE drops the mode
		// entry, and any other mode is written in its place.
		if (targetNode != null && aMode != null && targetNode == node) {
			if (aMode == NodeMode.DEFAULT_MODE)
				modeStr = null;
			else
				modeStr = aMode.toString();
		}
		if ((mark != null) || (modeStr != null) || include) {
            SharedString encMode = (modeStr != null) ? DeprecatedStringUtils.urlEncodeShared(modeStr, doEncode) : null;
            SharedString encMark = (mark != null) ? DeprecatedStringUtils.urlEncodeShared(mark, doEncode) : null; 
		
            SharedString nodeName = DeprecatedStringUtils.urlEncodeShared(node.getNodeName(), doEncode);
			// Reserves room for the name, the braces, the mode, ';' plus the mark, and the subnode
			// brackets before appending.
			int buffLength = nodeName.length();
			if (mark != null || modeStr != null) {
			    buffLength += 2;
			    if (mark != null)
					buffLength += encMark.length()+1;
				if (modeStr != null)
					buffLength += encMode.length();
			}
			if (include)
				buffLength += temp.length()+2;
			sb.ensureCapacity(buffLength);
			sb.append(nodeName.getChars(), 0, nodeName.length());
			nodeName.release();
			// The data block holds the mode first, then ';' and the mark when a mark exists, e.g.
			// {edit}, {;m1} or {edit;m1}.
			if (mark != null || modeStr != null) {
				sb.append(POS_NODE_DATA_BEGIN);
				if (modeStr != null){
					encMode = DeprecatedStringUtils.urlEncodeShared(modeStr, doEncode);
					sb.append(encMode.getChars(), 0, encMode.length());
					encMode.release();
				}
				if (mark != null) {
					sb.append(POS_NODE_DATA_SEP);
					encMark = DeprecatedStringUtils.urlEncodeShared(mark, doEncode);
					sb.append(encMark.getChars(), 0, encMark.length());
					encMark.release();
				}
				
				sb.append(POS_NODE_DATA_END);
			}
			if (include) {
				sb.append(POS_SUBNODES_BEGIN);
				sb.append(temp);
				sb.append(POS_SUBNODES_END);
			}
			include = true;
		}
		return include;
	}
	
	/**
	 * Serializes from the root's first child, which must be a component node, otherwise
	 * PortalOMException is thrown. Returns null when no node had anything to write.
	 */
	public String getSerializedPOMState(INode targetNode, NodeMode aMode) {
		INode n = getChildNodes().item(0);

		if (n.getNodeType() == NodeType.COMPONENT_NODE) {
			StringBuffer sb = new StringBuffer(0);
			_checkSubTree(sb, n, targetNode, aMode);
			String s = null;
			if (sb != null && sb.length() > 0)
				s = sb.toString();

			return s;			
		} else {
			throw new PortalOMException("Top node must be a component node");
		}
	}	
	
	/**
	 * Parses the entries between start and end; each is a name, an optional {data} block and an
	 * optional .subnodes- block. Marks and modes are recorded under prefix + "/" + name. Tracing
	 * "top.a{edit}-": name "top" has no data, its children span "a{edit}", and the recursive call
	 * stores mode "edit" under "/top/a".
	 */
	private void _parseSerialization(String aPrefix, String serializedKeyPath, Hashtable htMarks, Hashtable htModes, int start, int end) {
		String prefix = aPrefix != null ? aPrefix : "";
		prefix+=POS_NODE_PATH_SEP;
		String name,data;
		int nodedata1;
		int nodedata2;
		int next;
		
		int i=start;
		while (i<end) {
			// node name
			int nn1 = i;
			char idx;
			while (i<end && ((idx = serializedKeyPath.charAt(i)) != POS_NODE_DATA_BEGIN && idx != POS_SUBNODES_BEGIN))
				i++;
			name = URLDecoder.decode(serializedKeyPath.substring(nn1, i));

			// node mark / data
			nodedata1 = nodedata2 = i;
			if (i<end && serializedKeyPath.charAt(i) == POS_NODE_DATA_BEGIN) {
				i++;
				while (i<end && serializedKeyPath.charAt(i) != POS_NODE_DATA_END)
					i++;
				i++;
				nodedata2 = i;
			}

			// subnodes
			next = i; 
			// Counts nested '.' and '-' to find where this node's subnode block ends, so deeper
			// levels are skipped here and left to the recursive call.
			if (i<end && serializedKeyPath.charAt(i) == POS_SUBNODES_BEGIN) {
				int bracketcounter = 1;
				i++;
				while (i<end && bracketcounter>0) {
					switch (serializedKeyPath.charAt(i)) {
						case POS_SUBNODES_BEGIN: bracketcounter++; break;
						case POS_SUBNODES_END: bracketcounter--; break;
                        default:
					}
					i++;
				}
				// The children lie between one past the data block, or past the '.', and the
				// closing '-'; they are parsed only when that span is non-empty.
				next = i;
			}

			// evaluate child nodes
			if (next-1 > nodedata2+1)
				_parseSerialization(prefix+name, serializedKeyPath, htMarks, htModes, nodedata2+1, next-1);
			// nodedata1 and nodedata2 now bound the inside of the braces. The data is URL-decoded
			// and split at the first ';' into the mode before it and the mark after it, so {;m1}
			// stores only a mark and {edit} only a mode.
			nodedata2--;
			if (nodedata2 > ++nodedata1) {
				data = URLDecoder.decode(serializedKeyPath.substring(nodedata1, nodedata2));
				int k = data.indexOf(POS_NODE_DATA_SEP);
				if (k != -1){
					htMarks.put(prefix + name, data.substring(k+1, data.length()));
					if (k>0)
						htModes.put(prefix + name, data.substring(0, k));
				}	
				else {
					if (data.length()>0)
						htModes.put(prefix+name, data);
				}
			}
			i=next;
			i++; // skip the node separator
		}
		return;
	}

	/**
	 * A null string leaves the earlier tables in place; otherwise fresh tables replace them before
	 * parsing.
	 */
	public void setSerializedPOMState(String serializedKeyPath) {
		if (serializedKeyPath != null) {
			mm_nodeMarks = new Hashtable();
			mm_modes = new Hashtable();
			_parseSerialization(null, serializedKeyPath, mm_nodeMarks, mm_modes, 0, serializedKeyPath.length());
		}
	}
	
	/**
	 * Becomes true once a refresh request event is handled; release resets it.
	 */
	public boolean refreshReceived() {
		return mm_refreshReceived;
	}

	/**
	 * Clears request-bound state so the node holds no references after the request; the path cache
	 * is emptied and dropped.
	 */
	@Override
	public void release() {
		super.release();
		mm_request = null;
		if (mm_nodeMarks!= null) mm_nodeMarks.clear();
		mm_serializedPOM = null;
		mm_refreshReceived = false;
		mm_component = null;
		if (mm_pathNodeCache != null) mm_pathNodeCache.clear();
		mm_pathNodeCache = null;
	}

	/**
	 * Returns this node itself until release sets the component to null.
	 */
	@Override
	public IPortalComponent getComponent() {
		return mm_component;
	}

	/**
	 * Builds a component event that passes name for both name arguments, is tied to this tree's
	 * request and carries empty event data.
	 */
	public IPortalComponentEvent createPortalComponentEvent(String name) {
		return new PortalComponentEvent(name,name,null, mm_request, new PortalComponentEventData());
	}
}
