package com.torberel.portal.prt.deployment.descriptor;

import javax.naming.NamingException;

/**
 * A configuration whose changed values can be stored.
 */
public interface IStorableConfiguration extends IConfiguration {

    public void store() throws NamingException;
}
