package com.sap.portal.dynamicsystem;

import com.sap.security.api.IUser;

/**
 * A service provider that resolves a system alias to the system a user works with.
 */
public interface IDynamicSystemService
{
    /**
     * Returns the system the alias stands for, for this user, or null when the provider has none.
     */
    public String getAlternativeSystem(IUser user, String alias);
}
