package com.torberel.portal.pcd.gl;

import java.util.Locale;

/**
 * A value of a TEXT attribute: a text with its locale.
 */
public interface ILocaleTextPair {

    Locale getLocale();
}
