/* Stand-in for the application server's destinations service: sign-in with user and password. */
package com.sap.security.core.server.destinations.api.dynamictype.usage;

import com.sap.security.core.server.destinations.api.DestinationException;

/**
 * Basic authentication: a user name and its password.
 */
public class AuthenticationBasic implements AuthenticationFeatureSetting {

    private final String m_username;
    private final String m_password;

    AuthenticationBasic(String username, String password) {
        m_username = username;
        m_password = password;
    }

    public String getUsername() {
        return m_username;
    }

    public String getPassword() throws DestinationException {
        return m_password;
    }
}
