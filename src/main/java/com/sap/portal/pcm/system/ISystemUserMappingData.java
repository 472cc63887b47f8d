/*
 * Exposes a user's mapped user name, password and extra keyed properties through getters only.
 */
package com.sap.portal.pcm.system;

import java.util.Enumeration;

public interface ISystemUserMappingData
{
    String getUser();
    String getPassword();
    String getProperty(String key); 
    Enumeration getPropertiesIds();
}
