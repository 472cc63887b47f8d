/* Stand-in for the desktop application's descriptor of a new desktop object. */
package com.sap.portal.productivity.desktop.manager;

import com.sap.portal.pcm.CreateMethod;
import com.sap.portal.pcm.NewObjectDescriptor;
import com.sap.security.api.IPrincipal;

/**
 * Describes a new desktop: an object of the class {@link DesktopManager#OBJECT_CLASS} with the
 * attributes put on the descriptor.
 */
public class DesktopDescriptor extends NewObjectDescriptor {

    public DesktopDescriptor(IPrincipal user) {
        super(CreateMethod.NEW, null, user, null);
    }

    protected void setObjectClass() {
        m_objectClass = DesktopManager.OBJECT_CLASS;
    }

    protected void initDefaultAttributes() {
    }
}
