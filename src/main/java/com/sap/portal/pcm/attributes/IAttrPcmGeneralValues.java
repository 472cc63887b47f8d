/*
 * Values for the personalization and inheritance metadata attributes.
 */
package com.sap.portal.pcm.attributes;

public interface IAttrPcmGeneralValues
{
    String PERSONALIZATION_NONE = "NONE";
    /**
     * Multi-word values use hyphens, and READ_ONLY holds DIALOG-READ-ONLY.
     */
    String PERSONALIZATION_NONE_ALL = "NONE-ALL";
    String PERSONALIZATION_DIALOG = "DIALOG";
    String PERSONALIZATION_NON_DIALOG = "NON-DIALOG";
    String PERSONALIZATION_READ_ONLY = "DIALOG-READ-ONLY";

    String INHERITANCE_VALUE_FINAL = "FINAL";
    String INHERITANCE_VALUE_NON_FINAL = "NONFINAL";
}
