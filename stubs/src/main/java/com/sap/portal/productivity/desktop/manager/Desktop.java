/* Stand-in for the desktop application's semantic object of a desktop in the PCD. */
package com.sap.portal.productivity.desktop.manager;

import com.sap.portal.productivity.desktop.IEditableDesktop;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * A desktop over its PCD context: each theme is an entry of the context, named by the theme's id
 * and bound to its URL. Removed and added themes are written by {@link #saveDesktop()}.
 */
public class Desktop implements IEditableDesktop {

    private final DirContext m_ctx;
    private final Set<String> m_removed = new LinkedHashSet<String>();
    private final Map<String, String> m_added = new LinkedHashMap<String, String>();

    public Desktop(DirContext ctx) {
        m_ctx = ctx;
    }

    public NamingEnumeration getAllThemeUrls() throws NamingException {
        return m_ctx.listBindings("");
    }

    public void removeTheme(String themeId) {
        m_added.remove(themeId);
        m_removed.add(themeId);
    }

    public void addTheme(String themeId, String themeUrl) {
        m_added.put(themeId, themeUrl);
    }

    public void saveDesktop() throws NamingException {
        for (String id : m_removed) {
            m_ctx.unbind(id);
        }
        for (Map.Entry<String, String> theme : m_added.entrySet()) {
            m_ctx.rebind(theme.getKey(), theme.getValue());
        }
        m_removed.clear();
        m_added.clear();
    }
}
