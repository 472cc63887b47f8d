/* Stand-in for the desktop application's desktop manager (key com.sap.portal.productivity.desktop.DesktopManager):
   makes new desktop descriptors, and is the PCD's object and state factory of the desktop object class. */
package com.sap.portal.productivity.desktop.manager;

import com.sap.portal.pcm.CreateMethod;
import com.sap.portal.pcm.OperationFailedException;
import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.tools.GeneralSemanticHelper;
import com.sap.portal.productivity.desktop.IDesktop;
import com.sap.portal.productivity.desktop.IDesktopManager;
import com.sap.portal.standin.StandInService;
import com.sap.security.api.IPrincipal;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.prt.service.IServiceContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.spi.DirObjectFactory;
import javax.naming.spi.DirStateFactory;

/**
 * Registers the desktop object class in the PCD schema when the service starts. A bound
 * {@link DesktopDescriptor} is stored as a context with the descriptor's attributes; looked up
 * with the requested aspect <code>com.sap.portal.pcm.Semantics</code>, such a context is a
 * {@link Desktop}.
 */
public class DesktopManager extends StandInService implements IDesktopManager, DirObjectFactory, DirStateFactory {

    /** The PCD object class of desktops. */
    public static final String OBJECT_CLASS = "com.sap.portal.productivity.desktop.Desktop";

    private static final String ASPECT = "com.sap.portal.jndi.requested_aspect";
    private static final String SEMANTICS = "com.sap.portal.pcm.Semantics";

    public void init(IServiceContext serviceContext) {
        super.init(serviceContext);
        try {
            GeneralSemanticHelper.initSchema(OBJECT_CLASS, serviceContext.getServiceName(), getClass().getName(),
                    getClass().getName(), new String[] {Desktop.class.getName()}, IDesktop.class.getName(),
                    new String[] {SEMANTICS}, new String[0]);
        } catch (NamingException e) {
            throw new IllegalStateException("Cannot register the desktop object class", e);
        }
    }

    public IAttributeSet getDefaultAttributes(IPrincipal user) {
        throw new UnsupportedOperationException("Desktops have no default attributes");
    }

    public Object instantiateDescriptor(IPrincipal user) {
        return new DesktopDescriptor(user);
    }

    public Object instantiateDescriptor(CreateMethod createMethod, String targetId, IPrincipal user)
            throws OperationFailedException {
        throw new OperationFailedException("Desktops are created as new objects only, not as " + createMethod);
    }

    public Object instantiateDescriptor(CreateMethod createMethod, String[] targetIds, IPrincipal user) {
        throw new UnsupportedOperationException("Desktops are created one at a time");
    }

    public Result getStateToBind(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment, Attributes inAttrs)
            throws NamingException {
        if (!(obj instanceof DesktopDescriptor)) {
            return null;
        }
        Attributes attrs = ((DesktopDescriptor) obj).toAttributes();
        IPcdAttribute objectClass = PcdAccess.getPcdUtils().createPcdAttribute(PcdAttributeValueType.STRING,
                "com.sap.portal.pcd.gl.ObjectClass");
        objectClass.add(((DesktopDescriptor) obj).getObjectClass());
        attrs.put(objectClass);
        return new Result(null, attrs);
    }

    public Object getStateToBind(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
            throws NamingException {
        Result result = getStateToBind(obj, name, nameCtx, environment, null);
        return result == null ? null : result.getObject();
    }

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment, Attributes attrs) {
        return SEMANTICS.equals(environment.get(ASPECT)) && obj instanceof DirContext ? new Desktop((DirContext) obj) : null;
    }

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) {
        return getObjectInstance(obj, name, nameCtx, environment, null);
    }
}
