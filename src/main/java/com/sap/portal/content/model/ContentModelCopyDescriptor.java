/*
 * Describes a content object that is created by copying an existing object, found at a source URL,
 * into the target location. doInstantiate resolves the parent PCD context and computes the child
 * position from the ordering flags. It then copies under the atomic name and passes this
 * descriptor's own attributes, converted to PCD attributes, to the copy. The source URL also
 * serves as the replication object id.
 */
package com.sap.portal.content.model;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.admin.PcmAttributeUtils;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.security.api.IPrincipal;
import com.torberel.portal.pcd.gl.IPcdContext;

import javax.naming.NamingException;

public class ContentModelCopyDescriptor extends ContentModelReplicationDescriptor implements IContentModelCopyDescriptor {

    private String sourceUrl;
    
    public ContentModelCopyDescriptor(IPcmObjectMetadata om, String targetUrl, String aSourceUrl, IPrincipal aUser) throws PcmMetadataException {
        super(om, targetUrl, aUser);
        setSourceUrl(aSourceUrl);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
    
    public void setSourceUrl(String aSourceUrl) {
        sourceUrl = aSourceUrl;
    }

    public void doInstantiate() throws ContentModelCreationException {
        try {
            IPcdContext context = getParentContext();
            // The atomic name, not the full target URL, is passed as the target, because the copy
            // happens inside the already resolved parent context.
            copy(context, getAtomicName(), getSourceUrl(), calculatePhysicalPosition(context, this), this);
        }
        catch(NamingException ne) {
            // Naming failures from context lookup or copying are wrapped so that instantiate
            // callers only deal with ContentModelCreationException.
            throw new ContentModelCreationException(ne);
        }
    }
    
    public static void copy(IPcdContext parentCtx, String targetUrl, String sourceUrl, int position, IAttributes attributes) throws NamingException {
        // The PCD call takes the source first and the target second, the reverse of this method's
        // parameter order.
        parentCtx.copy(sourceUrl, targetUrl, true, position, true, PcmAttributeUtils.convertToPcdAttributes(attributes));
    }

    /**
     * Replication is keyed by the source URL rather than the target, so every copy made from one
     * source reports the same id.
     */
    protected String getReplicationObjectId() throws ContentModelCreationException {
        return getSourceUrl();
    }

}
