package com.torberel.portal.prt.registry.runtime;

import com.torberel.portal.prt.registry.content.IPropertyContent;

/**
 * Supplies the property content of a profile.
 */
public interface IPropertyContentProvider {

    /** @return the property content, or <code>null</code> if there is none. */
    public IPropertyContent getPropertyContent();
}
