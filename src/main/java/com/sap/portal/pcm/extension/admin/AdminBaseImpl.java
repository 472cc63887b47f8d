/*
 * Hands out interface-specific views of one ContextImpl node, selected by the fully qualified
 * interface name passed to getImplementation. The context's provider is asked first, and any
 * non-null custom implementation it returns wins. Otherwise the name is matched against a fixed
 * list, and a new wrapper over the same context is built on each call. Unmatched names return
 * null.
 */
package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.extension.acl.AclHandle;
import com.sap.portal.pcm.extension.jndi.ContextImpl;

import javax.naming.NamingException;

public class AdminBaseImpl implements IAdminBase {

    private final ContextImpl context;

    public AdminBaseImpl(ContextImpl context) {
        this.context = context;
    }

    public String getObjectType() {
        return context.metaData.distinctType;
    }

    public Object getImplementation(String name) {
        // The provider override is checked before the built-in list, so a provider can replace any
        // view, including the Context itself.
        Object res = context.provider.getCustomImplementation(context, name);
        if(res != null) {
            return res;
        }
        try {
            if(name.equals("javax.naming.Context")) {
                return context;
            } else if(name.equals("com.sap.portal.pcm.admin.ICatalogNode") && context.metaData instanceof ICatalogNodeMetaData) {
                return new CatalogNode(context);
            } else if(name.equals("com.sap.portal.pcm.admin.IAttributeSet")) {
                return new AttributeSet(context);
            } else if(name.equals("com.sap.portal.pcm.admin.IExtendedPcmContext")) {
                return new ExtendedPcmContext(context);
            } else if(name.equals("com.sap.portal.pcm.admin.ISapTranslatable")) {
                return new SapTranslatable();
            } else if(name.equals("com.sap.portal.pcm.admin.IPermission")) {
                return new MetaDataBasedPermission(context);
            } else if(name.equals("com.sap.portal.pcm.admin.IInteractiveDirOperation")) {
                return new InteractiveDirOperations(context);
            } else if(name.equals("com.sap.portal.pcm.admin.IPcmContext")) {
                return new PcmContext(context);
            } else if(name.equals("com.sap.portal.pcm.admin.IAclHandler")) {
                return new AclHandle(context);
            } else if(name.equals("com.sap.portal.pcm.admin.IEnhancedAclHandler")) {
                // This name yields null, the same result as an unmatched name.
                return null;
            } else if(name.equals("com.sap.portal.pcm.admin.IIndexHandler")) {
                // The index handler is given this admin base rather than the raw context.
                return new PcmIndexHandler(this);
            }
        } catch (NamingException e) {
            // The CatalogNode constructor reads attributes and can throw NamingException; it is
            // rethrown unchecked so the method keeps its signature.
            throw new RuntimeException(e);
        }
        return null;
    }

}
