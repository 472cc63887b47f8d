package com.sap.portal.pcm.admin;

import com.sap.portal.content.model.IContentModelDescriptor;
import com.sap.portal.pcm.providers.PcmAbstractStateFactory;
import com.torberel.portal.pcd.gl.IPcdContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirObjectFactory;

/**
 * Object and state factory of the PCD object class of plain folders (GlContext). A lookup that
 * requests the administration aspect, and asks for it on contexts too, gets a {@link PcmAdminBase}
 * of the folder, whose object type is this class's name; other lookups keep the PCD context.
 * Content model descriptors of plain folders are stored as their attributes.
 */
public class PlainFolderConverter extends PcmAbstractStateFactory implements DirObjectFactory {

    /** The PCD object class this factory serves. */
    public static final String OBJECT_CLASS = "com.sap.portal.pcd.gl.GlContext";

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment, Attributes attrs) {
        if (!(obj instanceof IPcdContext) || environment == null
            || !PcmConstants.ASPECT_ADMINISTRATION.equals(environment.get(PcmConstants.REQUESTED_ASPECT))
            || environment.get(PcmConstants.APPLY_ASPECTS_TO_CONTEXTS) == null) {
            return null;
        }
        return new PcmAdminBase((IPcdContext) obj, name, nameCtx, environment, attrs, null, false) {
            public String getObjectType() {
                return PcmInteractiveDirOperations.PLAIN_FOLDER_OBJECT_TYPE;
            }
        };
    }

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws NamingException {
        return getObjectInstance(obj, name, nameCtx, environment, obj instanceof IPcdContext ? ((IPcdContext) obj).getAttributes("") : null);
    }

    protected boolean supportObjectType(String objectType) {
        return OBJECT_CLASS.equals(objectType);
    }

    /** A plain folder carries no attributes beyond those of its descriptor. */
    protected void addInstanceAttributes(Hashtable<?, ?> environment, IContentModelDescriptor pcmDesc, IPcdContext parentCtx) {
    }

    protected boolean supportDescriptor(Object obj) {
        return false;
    }

    protected Result handleSemanticDescriptor(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment, Attributes inAttrs) {
        return null;
    }
}
