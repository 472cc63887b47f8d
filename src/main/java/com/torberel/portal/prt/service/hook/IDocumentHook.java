package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;

/**
 * Hook that writes the parts of the document around the content, called with the position:
 * 1 document begin, 6 component begin, 7 component end, 10 document end.
 */
public interface IDocumentHook extends IHook {

    public void doDocumentHook(int position, IPortalComponentRequest request, IPortalComponentResponse response);
}
