/*
 * Builds a portal URL that points at either a target node or a named component context, optionally
 * with a request event and a node mode. Callers set the target, context name, event and mode on an
 * instance. toString then resolves defaults, decides whether the mode goes into the PRT_MODE
 * parameter or into the serialized POM state, and hands everything to the portal request's
 * createURL. Target node and context name exclude each other: setting one clears the other.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.pom.PortalNode;
import com.torberel.portal.prt.component.IPortalComponentURI;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.event.IPortalRequestEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.IPortalNode;
import com.torberel.portal.prt.pom.NodeMode;

/**
 * this is an implementation of the IPortalComponentURI
 */
public class PortalComponentURI implements IPortalComponentURI
{
    /**
     * Requested mode; null or DEFAULT_MODE adds no PRT_MODE value.
     */
    private NodeMode mm_nodeMode;
    private IPortalRequestEvent mm_portalRequestEvent;
    private String mm_contextName;
    /**
     * Node the URL addresses; null means the current node unless a context name is set.
     */
    private INode mm_targetNode;
    /**
     * Node the URL is built from; its portal node must be non-null when toString runs.
     */
    private INode mm_currentNode;
    private IPortalRequest mm_portalRequest;

    /**
     * Creates a new instance of the PortalComponentURI Object
     * @param portalRequest
     * @param currentNode
     */
    public PortalComponentURI(IPortalRequest portalRequest, INode currentNode)
    {
        mm_portalRequest = portalRequest;
        mm_currentNode = currentNode;
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentURI#setTargetNode(INode)
     */
    public void setTargetNode(INode targetNode)
    {
        mm_contextName = null;
        mm_targetNode = targetNode;
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentURI#getTargetNode()
     */
    public INode getTargetNode()
    {
        return mm_targetNode;
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentURI#setPortalRequestEvent(IPortalRequestEvent)
     */
    public void setPortalRequestEvent(IPortalRequestEvent portalRequestEvent)
    {
        mm_portalRequestEvent = portalRequestEvent;
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentURI#getPortalRequestEvent()
     */
    public IPortalRequestEvent getPortalRequestEvent()
    {
        return mm_portalRequestEvent;
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentURI#getContextName()
     */
    public String getContextName()
    {
        return mm_contextName;
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentURI#setContextName(String)
     */
    public void setContextName(String contextName)
    {
        mm_contextName = contextName;
        mm_targetNode = null;
    }

    /**
     * Works on local copies of target and mode, so the defaults chosen here leave the instance
     * unchanged and repeated calls give the same URL.
     */
    public String toString()
    {
        String prtMode = null;
        boolean portalNodeValid = false;
        INode targetNode = mm_targetNode;
        NodeMode nodeMode = mm_nodeMode;

        IPortalNode portalNode = mm_currentNode.getPortalNode(); // can be null e.g. added n optimized mode or after making
        // POM "INVALID".
        if (portalNode != null)
        {
            portalNodeValid = true;
        }

        // No URL is built without a portal node, for example after the POM was made invalid; the
        // call throws IllegalStateException instead.
        if (!portalNodeValid)
        {
            throw new IllegalStateException("POM must be valid to use toString()");
        }

        // two options how to call:
        // framework?PRT_TARGET_NODE=xxxx
        // framework?PRT_COMPONENT_NAME=xxxx
        // in case of both set to null use the current node.
        if ((targetNode == null) && (mm_contextName == null))
        {
            targetNode = mm_currentNode;
        }

        // if it is a parent node : add nodemode to PRT_MODE parameter
        if ((targetNode != null) && (mm_contextName == null) && (nodeMode != null) && (nodeMode != NodeMode.DEFAULT_MODE) && (targetNode == targetNode.getPortalNode().getFirstChild()))
        {
            // Reached only when no context name is set and the target is the first child of its
            // portal node; a non-default mode M then goes out as PRT_MODE=M, and the POM state is
            // serialized with DEFAULT_MODE.
            prtMode = nodeMode.toString();
            nodeMode = NodeMode.DEFAULT_MODE;
        }

        if ((mm_contextName != null) && (nodeMode != null) && (nodeMode != NodeMode.DEFAULT_MODE))
        {
            // add prtmode to URL
            prtMode = nodeMode.toString();
            // A context-addressed URL carries no serialized POM state, so a non-default mode can
            // only travel as PRT_MODE.
            nodeMode = NodeMode.DEFAULT_MODE;
        }
        String spom = null;
        boolean spomEncode = true;
        if (mm_contextName == null)
        {
            // The serialized POM state describes the target node in the mode left after the steps
            // above; it is built only for node-addressed URLs.
            spom = (getPortalNodeImpl(mm_currentNode)).getSerializedPOMState(targetNode, nodeMode);
            if (mm_currentNode.getComponent() == null)
            {
                spomEncode = true;
            }
        }
        // A null context name, event, mode or serialized state is passed to createURL as it is.
        String url = mm_portalRequest.createURL(mm_currentNode, mm_contextName, targetNode, mm_portalRequestEvent, prtMode, spom, spomEncode);
        return url;

    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentURI#setNodeMode(NodeMode)
     */
    public void setNodeMode(NodeMode nodeMode)
    {
        mm_nodeMode = nodeMode;
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentURI#getNodeMode()
     */
    public NodeMode getNodeMode()
    {
        return mm_nodeMode;
    }

    private PortalNode getPortalNodeImpl(INode node)
    {
        // Casts to the runtime PortalNode class to reach getSerializedPOMState; a portal node of
        // another type raises ClassCastException.
        return (PortalNode) node.getPortalNode();
    }
}
