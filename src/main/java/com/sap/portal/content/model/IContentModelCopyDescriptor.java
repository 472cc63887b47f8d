/*
 * A descriptor that also records the source URL to copy from, for copy-based creation.
 */
package com.sap.portal.content.model;

public interface IContentModelCopyDescriptor extends IContentModelDescriptor
{
  String getSourceUrl();
  void setSourceUrl(String sourceUrl);
}
