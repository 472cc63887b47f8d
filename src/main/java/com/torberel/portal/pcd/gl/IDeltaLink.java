package com.torberel.portal.pcd.gl;

import javax.naming.Name;
import javax.naming.NamingException;

/**
 * A PCD context that is a delta link: it inherits attributes and children of its target.
 */
public interface IDeltaLink {

    Name getTargetAsName();

    /** Sets a new target, keeping the link's own modifications if keepData is set. */
    Name setTarget(Name target, boolean keepData) throws NamingException;

    Name setTarget(String target, boolean keepData) throws NamingException;
}
