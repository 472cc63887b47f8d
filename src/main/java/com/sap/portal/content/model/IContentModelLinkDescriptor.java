/*
 * A descriptor for a link: it holds a PcmLinkType and a list of target URLs, which are added one
 * at a time through addLinkTarget.
 */
package com.sap.portal.content.model;

import com.sap.portal.pcm.metadata.PcmLinkType;

import java.util.List;

public interface IContentModelLinkDescriptor extends IContentModelDescriptor
{
  PcmLinkType getLinkType();
  void setLinkType(PcmLinkType pcmLinkType);
  List<String> getLinkTarget();
  void addLinkTarget(String targetUrl);
}
