/*
 * Marks metadata whose attributes accept writes; AttributeImpl.validateInput rejects set and add
 * for any other metadata.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.TargetFailureException;

import java.util.Locale;

public interface IUpdatableAttributeMetaData {
	void updateAttributeValue(Object target, Object value) throws TargetFailureException;
    Object parseValue(Locale locale, String value);
}
