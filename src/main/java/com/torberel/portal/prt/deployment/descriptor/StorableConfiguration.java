package com.torberel.portal.prt.deployment.descriptor;

import com.torberel.portal.prt.jndisupport.InitialContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * The profile of a portal service. Its default properties are those of the descriptor; the
 * values changed and stored are kept in the portal content directory (PCD), in the attributes
 * of <code>/com.sap.portal.system/applications/&lt;application&gt;/services/&lt;service&gt;</code>,
 * and override the defaults when the profile is first read.
 */
public class StorableConfiguration extends Descriptor.Configuration implements IStorableConfiguration {

    private static final String PCD_FACTORY = "com.torberel.portal.pcd.gl.PcdInitialContextFactory";
    private static final String PCD_APPLICATIONS = "/com.sap.portal.system/applications";

    private final String m_applicationName;
    private final String m_serviceName;
    private final Descriptor.PropertyList m_defaults;
    /** The stored values are read once, on the first use that reaches the PCD. */
    private boolean m_loaded = false;

    StorableConfiguration(String applicationName, String serviceName, Descriptor.PropertyList defaults) {
        super(defaults.copy());
        m_applicationName = applicationName;
        m_serviceName = serviceName;
        m_defaults = defaults;
    }

    /**
     * @return the properties as the descriptor declares them.
     */
    public IPropertyList getDefaultProperties() {
        return m_defaults;
    }

    /**
     * @return the properties, stored values overriding the defaults.
     */
    public IPropertyList getProperties() {
        load();
        return super.getProperties();
    }

    public void setPropertyValue(String name, String value) {
        load();
        super.setPropertyValue(name, value);
    }

    /**
     * Sets a value; with <code>override</code> false, a value already stored for the property
     * is kept.
     */
    public synchronized void setPropertyValue(String name, String value, boolean override) {
        load();
        IProperty current = super.getProperty(name);
        IProperty initial = m_defaults.getProperty(name);
        boolean stored = current != null && (initial == null || !equal(current.getValue(), initial.getValue()));
        if (override || !stored) {
            super.setPropertyValue(name, value);
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Writes the top-level property values to the PCD.
     * @exception NamingException if the PCD cannot be reached or written.
     */
    public synchronized void store() throws NamingException {
        load();
        DirContext services = (DirContext) lookupOrCreate(PCD_APPLICATIONS + "/" + m_applicationName + "/services");
        BasicAttributes attributes = new BasicAttributes();
        IPropertyList list = super.getProperties();
        for (int i = 0; i < list.getLength(); i++) {
            if (attributes.get(list.item(i).getName()) == null) {
                attributes.put(list.item(i).getName(), list.item(i).getValue());
            }
        }
        try {
            services.modifyAttributes(m_serviceName, DirContext.REPLACE_ATTRIBUTE, attributes);
        } catch (NameNotFoundException e) {
            services.createSubcontext(m_serviceName, attributes);
        }
    }

    /**
     * Reads the stored values once; a PCD that cannot be reached leaves the values as they are,
     * and the next use reads again. A stored value does not replace one set since.
     */
    private synchronized void load() {
        if (m_loaded) {
            return;
        }
        m_loaded = true;
        try {
            DirContext context = (DirContext) pcd().lookup(PCD_APPLICATIONS + "/" + m_applicationName + "/services");
            NamingEnumeration values = context.getAttributes(m_serviceName).getAll();
            while (values.hasMore()) {
                Attribute attribute = (Attribute) values.next();
                Object value = attribute.get();
                if (value != null) {
                    setPropertyValue(attribute.getID(), value.toString(), false);
                }
            }
        } catch (NameNotFoundException e) {
            // nothing stored yet: the defaults stay
        } catch (NamingException e) {
            // no PCD: read again on the next use, so that store writes no defaults over it
            m_loaded = false;
        }
    }

    private static Context pcd() throws NamingException {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, PCD_FACTORY);
        return new InitialContext(env);
    }

    /**
     * @return the PCD folder of the path, creating the missing folders.
     */
    private static Context lookupOrCreate(String path) throws NamingException {
        Context context = (Context) pcd().lookup("");
        String[] names = path.substring(1).split("/");
        for (int i = 0; i < names.length; i++) {
            try {
                context = (Context) context.lookup(names[i]);
            } catch (NameNotFoundException e) {
                context = context.createSubcontext(names[i]);
            }
        }
        return context;
    }
}
