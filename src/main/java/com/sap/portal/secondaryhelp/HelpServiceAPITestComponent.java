/*
 * Portal component that writes one fixed HTML paragraph naming a help service key, reading nothing
 * from the request.
 */
package com.sap.portal.secondaryhelp;

import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;

public class HelpServiceAPITestComponent
  extends AbstractPortalComponent
{
  public void doContent(IPortalComponentRequest request, IPortalComponentResponse response)
  {
    // The key is a literal joined into the markup and the service is never looked up, so every
    // request gets the same output.
    response.write("<P>Accessing IHelpService.java's key: '<I>" + "com.sap.portal.navigation.secHelpService.HelpService" + "</I>'" + "</P>");
  }
}
