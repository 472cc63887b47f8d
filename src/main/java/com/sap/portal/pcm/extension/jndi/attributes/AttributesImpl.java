/*
 * Holds a snapshot of every attribute of one target object, keyed by attribute id in the order of
 * the ObjectMetaData's attributesMetaData array. The constructor reads each value from the target
 * once with retrieveAttributeValue and wraps it with createAttribute. Later puts accept only ids
 * that the metadata knows, and ids are matched case-sensitively.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.IteratorEnumeration;
import com.sap.portal.pcm.extension.jndi.ObjectMetaData;
import com.sap.portal.pcm.extension.jndi.TargetFailureException;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * A simple implementation for javax.naming.directory.Attributes
 * <ul>Its responsabilities:</ul>
 * <li>Storage attributes values for single object.</li>
 * <li>Maintain a set of javax.naming.directory.Attribute javaObjects related with attributes</li>
 */
public class AttributesImpl implements Attributes {
    private ObjectMetaData metaData;
    /**
     * A LinkedHashMap keeps metadata order for getAll and getIDs; a put on an existing id replaces
     * the entry but keeps its position.
     */
    private Map impl = new LinkedHashMap();

    public AttributesImpl(ObjectMetaData metaData, Object target) throws TargetFailureException{
        this.metaData = metaData;

        for(int i=0; i<metaData.attributesMetaData.length; i++){
            AttributeMetaData attrMeta = metaData.attributesMetaData[i];
            // A TargetFailureException from any single retrieval aborts construction of the whole
            // set.
            Attribute attr= attrMeta.createAttribute(attrMeta.retrieveAttributeValue(metaData, target));
            this.impl.put(attrMeta.id, attr);            
        }    
    }

	public Object clone(){
		try{
			AttributesImpl theClone= (AttributesImpl)super.clone();
			// The clone gets its own map, so put and remove on it don't touch the original, but
			// both still share the same Attribute objects and metaData.
			theClone.impl= new LinkedHashMap();
			theClone.impl.putAll(this.impl);
			return theClone;
		}
		catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
    
    public boolean isCaseIgnored() {
        return false;
    }
    
    public Attribute get(String attrID) {
        return (Attribute) this.impl.get(attrID);
    }

    /**
     * Retrieves an enumeration of the containers Attribute instances.
     */
    public NamingEnumeration getAll() {
        return new IteratorEnumeration(this.impl.values().iterator());
    }

    public NamingEnumeration getIDs() {
        return new IteratorEnumeration(this.impl.keySet().iterator());
    }

    public Attribute put(Attribute attr) {
        // An id unknown to the metadata throws IllegalArgumentException; otherwise the previous
        // attribute, or null, is returned.
        if (this.metaData.getAttributeMetaData(attr.getID()) == null) {
            throw new IllegalArgumentException();
        }
        return (Attribute) this.impl.put(attr.getID(), attr);
    }

    public Attribute put(String attrID, Object val) {
        AttributeMetaData attrMeta = this.metaData.getAttributeMetaData(attrID);
        if (attrMeta == null) {
            throw new IllegalArgumentException();
        }
        // An empty attribute is created and then filled through add, so val passes the attribute's
        // own validation, including the updatable check and the type check.
        Attribute attr = attrMeta.createAttribute(null);
        attr.add(val);
        return put(attr);
    }

    public Attribute remove(String attrID) {
        // Removal doesn't consult the metadata and returns null when the id is absent.
        return (Attribute)this.impl.remove(attrID);
    }

    public int size() {
        return this.impl.size();
    }

    public String toString(){
        return impl.toString();
    }
}
