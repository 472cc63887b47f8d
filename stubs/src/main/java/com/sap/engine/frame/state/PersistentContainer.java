/* Stand-in for the application server's persistent container: files a service keeps in the server's store. */
package com.sap.engine.frame.state;

import com.sap.engine.frame.ServiceException;

import java.io.InputStream;

/**
 * The stored entries of a service, by relative name.
 */
public interface PersistentContainer {

    String[] listPersistentEntryNames(boolean all) throws ServiceException;

    InputStream getPersistentEntryStream(String name, boolean all) throws ServiceException;
}
