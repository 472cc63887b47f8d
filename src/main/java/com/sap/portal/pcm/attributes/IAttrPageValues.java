/*
 * Lock-status values for a page, beside the inherited iView values.
 */
package com.sap.portal.pcm.attributes;

public interface IAttrPageValues extends IAttriViewValues
{
   public static final String LOCKED = "Locked";
   public static final String UNLOCKED = "Unlocked";
}
