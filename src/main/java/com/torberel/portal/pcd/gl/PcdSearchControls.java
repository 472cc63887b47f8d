package com.torberel.portal.pcd.gl;

import java.util.Locale;

import javax.naming.directory.SearchControls;

/**
 * Search controls with the locale in which texts are matched.
 */
public class PcdSearchControls extends SearchControls {

    private static final long serialVersionUID = 1L;

    private Locale m_locale;

    public Locale getLocale() {
        return m_locale;
    }

    public void setLocale(Locale locale) {
        m_locale = locale;
    }
}
