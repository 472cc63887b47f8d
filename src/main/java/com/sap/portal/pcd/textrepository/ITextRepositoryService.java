package com.sap.portal.pcd.textrepository;

import java.util.Hashtable;

/**
 * The text repository service: creates text containers to bind into the PCD.
 */
public interface ITextRepositoryService {

    ITextContainer getNewTextContainerInstance(Hashtable environment);
}
