/*
 * Stores per-user, per-component values for a portal request in the servlet HTTP session. Each
 * value lives in a Hashtable kept as one session attribute named from the user's logon id and the
 * component name. getSession finds or creates that table, and createKey builds the entry key from
 * the requested scope. The put, get and remove methods combine the two and trace any exception
 * instead of throwing it, so callers see either no change or a null. The request given to the
 * constructor must stay set; destroy clears it.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.pom.ComponentNode;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.util.PortalSessionSerializer;
import com.sap.portal.prt.util.PrtUtils;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentSession;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.IPortalNode;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PortalComponentSession implements IPortalComponentSession
{

    public static final Location location = SAPLogger.LOC_RUNTIME;

    /**
     * Request that every lookup reads the user, node, node mode and servlet request from; it is
     * null after destroy.
     */
    private IPortalComponentRequest mm_request = null;
    /**
     * Context name of the portal node's first child, cached by createKey on the first
     * default-scope key and reused afterwards; it stays null while that lookup fails, so later
     * calls try again.
     */
    private String mm_rootName = null;

    protected PortalComponentSession(IPortalComponentRequest request)
    {
        mm_request = request;
    }

    /**
     * Drops the request and the cached root name; after this any value access fails inside its try
     * block and is only traced.
     */
    protected void destroy()
    {
        mm_request = null;
        mm_rootName = null;
    }

    /**
     * Returns the Hashtable stored in the HTTP session under
     * PCSESSION_[USERID]@COMPONENTNAME, creating it if it does not exist yet.
     * @return session
     */
    private Hashtable getSession()
    {
        Hashtable session = null;
        HttpSession httpSession = getHttpSession();

        // Variables for session name optimization.
        String userName = mm_request.getUser().getLogonUid();
        // The attribute name is PCSESSION_, the logon id (empty if null), '@' and the component
        // name, e.g. user u1 and component C give PCSESSION_u1@C, while a null logon id gives
        // PCSESSION_@C for every such request.
        StringBuffer bufferSessionName = new StringBuffer(64);
        bufferSessionName.append("PCSESSION_");
        bufferSessionName.append(userName != null ? userName : "");
        bufferSessionName.append('@');
        bufferSessionName.append(mm_request.getComponentContext(mm_request.getNode().getNodeMode()).getComponentName());
        String sessionName = bufferSessionName.toString();

        try
        {
            // A failed read, such as a ClassCastException when the attribute holds another type,
            // is traced and then treated like a missing table.
            session = (Hashtable) httpSession.getAttribute(sessionName);
        }
        catch (Exception e)
        {
            SAPLogger.LOC_REQUEST.traceThrowableT(500, "PortalComponentSession.getValue() failed", e);
        }
        if (session == null)
        {
            // The attribute is read again under the lock so that two calls cannot each store a
            // new table and lose the other's entries. The lock is the interned session name, so it
            // orders calls for the same user and component across all instances.
            synchronized (sessionName.intern())
            {
                if ((session = (Hashtable) httpSession.getAttribute(sessionName)) == null)
                {
                    session = new Hashtable();
                    httpSession.setAttribute(sessionName, session);
                }
            }
        }
        return session;
    }

    /**
     * Helper method that creates the key for Hashtable entry
     * @param name
     * @param scope
     * @return
     */
    private String createKey(String name, short scope)
    {
        // Scope 1 keys by context name and scope 2 by name only; every other value, including the
        // 0 that the overloads without a scope pass, keys by root name plus node path. The
        // distinct prefixes keep equal names in different scopes apart.
        String key = null;
        switch (scope)
        {
            case 1 :
                // Example: context name ctx and name n give CONTEXT:ctx|n, shared by all nodes of
                // that context in this user's table.
                key = "CONTEXT:" + mm_request.getComponentContext(mm_request.getNode().getNodeMode()).getContextName() + "|" + name;
                break;
            case 2 :
                // Example: name n gives COMPONENT:n, shared by every use of the component within
                // this table.
                key = "COMPONENT:" + name;
                break;
            default :
                INode node = mm_request.getNode();
                IPortalNode portalNode = node.getPortalNode();
                if (mm_rootName == null)
                {
                    try
                    {
                        mm_rootName = ((ComponentNode)portalNode.getChildNodes().item(0)).getComponentContext(mm_request.getNode().getNodeMode()).getContextName();
                    }
                    catch (Exception e)
                    {
                        if (SAPLogger.isLevelActive(SAPLogger.LOC_REQUEST, 500))
                        {
                            SAPLogger.LOC_REQUEST.traceThrowableT(500, "PortalComponentSession.createKey() failed", e);
                        }
                    }
                }

                // User StringBuffer rather string concatenation.
                StringBuffer keyBuffer;
                if (mm_rootName != null)
                {
                    // The 9 reserves room for the seven characters of UNIQUE: and the two '|'
                    // separators, so root r, path p and name n fill exactly UNIQUE:r|p|n.
                    keyBuffer = new StringBuffer(9 + mm_rootName.length() + portalNode.getNodePath(node).length() + name.length());
                }
                else
                {
                    // Without a root name the key is UNIQUE:|path|name, which differs from the
                    // keys built once the root name is known.
                    keyBuffer = new StringBuffer(9 + portalNode.getNodePath(node).length() + name.length());
                }
                keyBuffer.append("UNIQUE:");

                if (mm_rootName != null)
                {
                    keyBuffer.append(mm_rootName);
                }
                keyBuffer.append('|');
                keyBuffer.append(portalNode.getNodePath(node));
                keyBuffer.append('|');
                keyBuffer.append(name);
                key = keyBuffer.toString();
                break;
        }
        return key;
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentSession#getHttpSession()
     */
    public HttpSession getHttpSession()
    {
        HttpSession httpsession = null;

        try
        {
            /* the servlet request in the request object can be a wrapper;
               unwrap it to get the original servlet request object. */
            HttpServletRequest servletRequest = (HttpServletRequest) PrtUtils.unwrapRequest(mm_request.getServletRequest());
            // getSession(true) creates the HTTP session if the client has none yet.
            httpsession = servletRequest.getSession(true);
        }
        catch (ClassCastException cce)
        {
            // A request that does not unwrap to an HttpServletRequest is logged as a warning, and
            // null is returned.
            SAPLogger.LOC_REQUEST.warningT("Servlet request object is not wrapped in PortalServletRequestWrapper instance! The request type is " + mm_request.getServletRequest().getClass().getName());
        }

        return httpsession;
    }

    public void putValue(String name, Object value)
    {

        // Scope 0 selects the UNIQUE key form in createKey.
        putValue(name, value, (short) 0);

    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentSession#putValue(String, Object, short)
     */
    public void putValue(String name, Object value, short scope)
    {

        // serialize data each time
        if (ResourceManager.getInstance().isInDevelopmentMode() && Boolean.valueOf(ResourceManager.getInstance().getWorkplaceProperty("portal.failover.test", "false")).booleanValue())
            PortalSessionSerializer.serializeSessionAttribute(value, mm_request);
        
        // When development mode and the portal.failover.test workplace property are both on, the
        // value has already been handed to PortalSessionSerializer before it is stored.
        try
        {
            // Hashtable rejects a null key or value with a NullPointerException, so putting null
            // stores nothing and is only traced; removeValue is the way to clear an entry.
            getSession().put(createKey(name, scope), value);
        }
        catch (Exception e)
        {
            SAPLogger.LOC_REQUEST.traceThrowableT(500, "PortalComponentSession.putValue() failed", e);
        }
    }

    public Object getValue(String name)
    {
        return getValue(name, (short) 0);
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentSession#getValue(String, short)
     */
    public Object getValue(String name, short scope)
    {
        try
        {
            // Returns null both for an absent key and for any failure, so callers cannot tell the
            // two apart.
            return getSession().get(createKey(name, scope));
        }
        catch (Exception e)
        {
            if (SAPLogger.isLevelActive(SAPLogger.LOC_REQUEST, 500))
            {
                SAPLogger.LOC_REQUEST.traceThrowableT(500, "PortalComponentSession.getValue() failed", e);
            }
        }
        return null;
    }

    public void removeValue(String name)
    {
        removeValue(name, (short) 0);
    }

    /**
     * @see com.torberel.portal.prt.component.IPortalComponentSession#removeValue(String, short)
     */
    public void removeValue(String name, short scope)
    {
        try
        {
            // Removing an absent key leaves the table unchanged and raises no error.
            getSession().remove(createKey(name, scope));
        }
        catch (Exception e)
        {
            SAPLogger.LOC_REQUEST.traceThrowableT(500, "PortalComponentSession.removeValue() failed", e);
        }
    }

}
