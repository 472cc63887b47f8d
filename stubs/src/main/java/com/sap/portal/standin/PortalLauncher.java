/* Stand-in for the portal's desktop launcher, the component the gateway's entry point leads to: answers with the
   alias the request came through and the quick link it asks for. */
package com.sap.portal.standin;

import com.sap.portal.navigation.IAliasHelper;
import com.sap.portal.navigation.IAliasService;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.util.DeprecatedStringUtils;

/**
 * Writes the portal page's frame: the alias saved by the alias service and the
 * <code>QuickLink</code> parameter.
 */
public class PortalLauncher extends AbstractPortalComponent {

    protected void doContent(IPortalComponentRequest request, IPortalComponentResponse response) {
        IAliasHelper aliases = (IAliasHelper) PortalRuntime.getRuntimeResources().getService(IAliasService.KEY);
        String alias = aliases.getAliasName(request.getServletRequest());
        String quickLink = request.getParameter("QuickLink");
        response.write("<div id=\"portal\" data-alias=\"" + DeprecatedStringUtils.escapeToHTML(alias == null ? "" : alias)
                + "\" data-quicklink=\"" + DeprecatedStringUtils.escapeToHTML(quickLink == null ? "" : quickLink)
                + "\"></div>");
    }
}
