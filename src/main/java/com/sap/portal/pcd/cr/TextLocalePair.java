package com.sap.portal.pcd.cr;

import java.util.Locale;

/**
 * A text in one locale, for example one caption of a change operation.
 */
public class TextLocalePair {

    private final String m_text;

    private final Locale m_locale;

    public TextLocalePair(String text, Locale locale) {
        m_text = text;
        m_locale = locale;
    }
}
