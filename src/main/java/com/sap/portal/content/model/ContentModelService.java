package com.sap.portal.content.model;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.admin.PcmConstants;
import com.sap.portal.pcm.metadata.IPcmMetadataAccess;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.security.api.IPrincipal;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The content model service over the PCD: content model objects are the
 * IContentModelObject aspect of the PCD objects looked up in the administration aspect, and
 * descriptors of new objects take the metadata of their semantic type or of the object they link
 * to or copy.
 */
public class ContentModelService implements IService, IContentModelService {

    private IServiceContext m_context;

    public void init(IServiceContext serviceContext) {
        m_context = serviceContext;
    }

    public void afterInit() {
    }

    public void configure(IServiceConfiguration configuration) {
    }

    public void destroy() {
    }

    public void release() {
    }

    public IServiceContext getContext() {
        return m_context;
    }

    public String getKey() {
        return KEY;
    }

    /**
     * @param namingcontext the JNDI environment of the caller (its principal), or null
     * @param path the PCD name or URL of the object
     */
    public IContentModelObject getContentModelObject(Hashtable namingcontext, String path) throws ContentModelException {
        Hashtable env = namingcontext == null ? new Hashtable() : (Hashtable) namingcontext.clone();
        if (!env.containsKey(Context.INITIAL_CONTEXT_FACTORY)) {
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        }
        env.put(PcmConstants.REQUESTED_ASPECT, PcmConstants.ASPECT_ADMINISTRATION);
        env.put(PcmConstants.APPLY_ASPECTS_TO_CONTEXTS, PcmConstants.APPLY_ASPECTS_TO_CONTEXTS);
        Object obj;
        Context ctx = null;
        try {
            ctx = new InitialContext(env);
            obj = ctx.lookup(path);
        } catch (NamingException e) {
            throw new ContentModelException(e);
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException e) {
                }
            }
        }
        Object cmo = obj instanceof IAdminBase ? ((IAdminBase) obj).getImplementation(IContentModelObject.class.getName()) : null;
        if (cmo == null) {
            throw new ContentModelException("No content model object for " + path);
        }
        return (IContentModelObject) cmo;
    }

    private static Hashtable userEnv(Object user) {
        Hashtable env = new Hashtable();
        env.put(Context.SECURITY_PRINCIPAL, user);
        return env;
    }

    /**
     * @param id the URL of the new object
     * @param itemType its semantic type
     * @param nc the principal who creates it
     */
    public IContentModelObjectDescriptor getObjectDescriptor(String id, String itemType, Object nc) throws ContentModelCreationException {
        IPcmMetadataAccess access = (IPcmMetadataAccess) PortalRuntime.getRuntimeResources().getService(
            "com.sap.portal.pcm.metadata.service.PcmMetadataAccess");
        try {
            return new ContentModelObjectDescriptor(access.getSemanticTypeMetadata(itemType), id, (IPrincipal) nc);
        } catch (PcmMetadataException e) {
            throw new ContentModelCreationException(e);
        }
    }

    /**
     * @param id the URL of the new link
     * @param linkTarget the URL of the object it links to
     * @param nc the principal who creates it
     */
    public IContentModelLinkDescriptor getLinkDescriptor(String id, String linkTarget, Object nc) throws ContentModelCreationException {
        try {
            IContentModelObject target = getContentModelObject(userEnv(nc), linkTarget);
            return new ContentModelLinkDescriptor(target.getObjectMetadata(), id, linkTarget, (IPrincipal) nc);
        } catch (ContentModelCreationException e) {
            throw e;
        } catch (ContentModelException e) {
            throw new ContentModelCreationException(e);
        } catch (PcmMetadataException e) {
            throw new ContentModelCreationException(e);
        }
    }

    /**
     * @param id the URL of the new copy
     * @param sourceUrl the URL of the object to copy
     * @param nc the principal who creates it
     */
    public IContentModelCopyDescriptor getCopyDescriptor(String id, String sourceUrl, Object nc) throws ContentModelCreationException {
        try {
            IContentModelObject source = getContentModelObject(userEnv(nc), sourceUrl);
            return new ContentModelCopyDescriptor(source.getObjectMetadata(), id, sourceUrl, (IPrincipal) nc);
        } catch (ContentModelCreationException e) {
            throw e;
        } catch (ContentModelException e) {
            throw new ContentModelCreationException(e);
        } catch (PcmMetadataException e) {
            throw new ContentModelCreationException(e);
        }
    }
}
