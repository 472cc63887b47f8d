/*
 * Supplies a text value chosen by the caller's locale through one method.
 */
package com.sap.portal.pcm.admin.util;

import java.util.Locale;

public interface IPcmTextMetaAttribute {
    
    String get(Locale locale);

}
