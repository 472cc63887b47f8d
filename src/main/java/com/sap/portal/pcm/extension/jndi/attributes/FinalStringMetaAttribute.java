/*
 * Meta-attribute whose string value is fixed at construction and returned for every target;
 * AttributeMetaData uses it for derived entries such as type, mandatory, administration and
 * validvalues.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.ObjectMetaData;
import com.sap.portal.pcm.extension.jndi.TargetFailureException;
import com.sap.portal.pcm.extension.jndi.attributes.definition.MetaAttributeDefinition;

public class FinalStringMetaAttribute extends SimpleAttributeMetaData {
    private final String value;
    
    public FinalStringMetaAttribute(String id, String value) {
        super(new MetaAttributeDefinition(id, false, null), String.class);
        this.value= value;
    }
    
    public Object retrieveAttributeValue(ObjectMetaData objectMetaData, Object target) throws TargetFailureException {
        return value;
    }
    
public Object cloneValue(Object value) {
	return value; //immutable.
}
}
