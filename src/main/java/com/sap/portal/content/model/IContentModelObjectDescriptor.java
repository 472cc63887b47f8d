/*
 * A marker subtype that adds no methods; it tells object descriptors apart from link and copy
 * descriptors by type alone.
 */
package com.sap.portal.content.model;

public interface IContentModelObjectDescriptor extends IContentModelDescriptor
{
}
