/*
 * Exposes an id and a string value for a meta attribute of a definition.
 */
package com.sap.portal.pcm.extension.jndi.attributes.definition;

public interface IMetaMetaAttributeDefinition {
    public String getMetaAttributeValue();

    public String getMetaAttributeId();
}
