/*
 * Maps portal content model descriptors to PCD directory state when objects are bound through
 * JNDI. The five-argument getStateToBind calls the subclass init until it succeeds and accepts
 * only PCD parent contexts. For a supported content descriptor it lets the subclass add instance
 * attributes before converting the descriptor to attributes, and other objects accepted by
 * supportDescriptor go to handleSemanticDescriptor. A null result tells the JNDI framework that
 * this factory declines the object.
 */
package com.sap.portal.pcm.providers;

import com.sap.portal.content.model.IContentModelDescriptor;
import com.sap.portal.pcm.admin.PcmAttributeUtils;
import com.torberel.portal.pcd.gl.IPcdContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirStateFactory;

public abstract class PcmAbstractStateFactory
    extends PcmAbstractFactory
    implements DirStateFactory
{

    /**
     * Set from init's return value; while false, each bind call invokes init again.
     */
    private boolean mm_initialized = false;

    public final Result getStateToBind(
        Object obj,
        Name name,
        Context nameCtx,
        Hashtable<?, ?> environment,
        Attributes inAttrs)
        throws NamingException
    {
        if(getLogger().isDebug())
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("getStateToBind: Trying to store object: ");
                sb.append(nameCtx.getNameInNamespace());
                sb.append(" / ");
                sb.append(name.toString());
                getLogger().debug(sb.toString());
            } catch(NamingException namingException) {
                getLogger().debug("getObjectInstance", namingException);
            }

        if(!mm_initialized)
            mm_initialized = init();

        if(!(nameCtx instanceof IPcdContext))
            return null;

        if(obj instanceof IContentModelDescriptor) {
            IContentModelDescriptor pcmDesc = (IContentModelDescriptor)obj;
            IPcdContext parentCtx = (IPcdContext)nameCtx;
            // The object class comes from the descriptor's ObjectClass attribute, and an
            // unsupported class returns null before any instance attributes are added.
            if(!supportObjectType(getObjectClass(pcmDesc)))
                return null;

            addInstanceAttributes(environment, pcmDesc, parentCtx);
            Attributes attrs = PcmAttributeUtils.convertToPcdAttributes(pcmDesc);
            // The Result holds a null object and the converted attributes, so the binding is
            // stored as attributes alone.
            return new Result(null, attrs);
        } else if(supportDescriptor(obj))
            return handleSemanticDescriptor(obj, name, nameCtx, environment, inAttrs);
        else
            return null;        
    }

    protected abstract boolean supportObjectType(String objectType);

    protected abstract void addInstanceAttributes(
        Hashtable<?, ?> environment,
        IContentModelDescriptor pcmDesc,
        IPcdContext parentCtx)
        throws NamingException;

    protected String getObjectClass(IContentModelDescriptor tmp)
        throws NamingException
    {
        return tmp.getAttribute("com.sap.portal.pcd.gl.ObjectClass");
    }
    
    public Object getStateToBind(
        Object obj,
        Name name,
        Context nameCtx,
        Hashtable<?, ?> environment)
        throws NamingException
    {
        // Delegates with no input attributes, so callers using the plain StateFactory signature go
        // through the same flow.
        return getStateToBind(obj, name, nameCtx, environment, null);
    }

    protected abstract boolean supportDescriptor(Object obj);

    protected abstract Result handleSemanticDescriptor(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment, Attributes inAttrs)
        throws NamingException;    
}
