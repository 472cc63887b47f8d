/*
 * Declares a message whose text is produced for a given Locale.
 */
package com.sap.portal.pcm.admin.util;

import java.util.Locale;

public interface ITextMessage {
	public String get(Locale locale);
}
