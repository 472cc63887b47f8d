package com.torberel.portal.pcd.gl.spi;

import javax.naming.Name;

/**
 * Describes a delta link to bind: an object that inherits from the target.
 */
public class DeltaLinkDescriptor {

    private final Name m_target;

    public DeltaLinkDescriptor(Name target) {
        m_target = target;
    }

    public Name getTarget() {
        return m_target;
    }
}
