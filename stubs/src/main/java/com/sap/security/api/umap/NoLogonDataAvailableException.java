/* Stand-in for the user mapping of the application server's user management: missing logon data. */
package com.sap.security.api.umap;

import com.sap.security.api.UMException;

/**
 * The user has no logon data for the back-end system.
 */
public class NoLogonDataAvailableException extends UMException {

    public NoLogonDataAvailableException(String message) {
        super(message);
    }
}
