/*
 * Provides the singleton that shows an attribute's meta-attributes as a directory context, which
 * AttributeImpl.getAttributeDefinition builds. It has a null scheme id and a shared cache level.
 * Its URL-related methods and getStaticCache throw UnsupportedOperationException. getObjectType
 * maps an AttributeMetaData to a type whose attributes are its getMetaAttributes, whose name is
 * its id, and which has no children.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.EntryPath;
import com.sap.portal.pcm.extension.jndi.ObjectMetaData;
import com.sap.portal.pcm.extension.jndi.TargetFailureException;
import com.sap.portal.pcm.extension.jndi.URLContextFactory;

import java.util.Hashtable;
import java.util.LinkedHashMap;

public class MetaAttributesProvider extends URLContextFactory {
    private MetaAttributesProvider() {
        // SHARED_CACHE passes the base constructor's cache-level check.
        super(null,SHARED_CACHE);
    }

    /**
     * Created eagerly when the class initializes, after URLContextFactory's static permission
     * registration, since a superclass initializes before its subclass.
     */
    private static final MetaAttributesProvider instance= new MetaAttributesProvider();

    public static MetaAttributesProvider getInstance() {
        return instance;
    }

    public EntryPath parseEntryPath(String path) {
        throw new UnsupportedOperationException();
    }
    
    public Object createEntryPoint(EntryPath entryPath, Hashtable env) throws TargetFailureException {
        throw new UnsupportedOperationException();
    }

    public ObjectMetaData getObjectType(Object obj) throws TargetFailureException {
        if(obj instanceof AttributeMetaData){
            return new AttributeMetaDataType((AttributeMetaData)obj);
        }
        else{
            // Any object that isn't an AttributeMetaData has no type here.
            return null;
        }
    }
    
    private static class AttributeMetaDataType extends ObjectMetaData {
        public AttributeMetaDataType(AttributeMetaData target) throws TargetFailureException {
            super("MetaAttributes", target);
        }

        protected AttributeMetaData[] getAttributesMetadata(Object target) throws TargetFailureException {
            // Uses the cached meta-attribute array, so repeated contexts don't rebuild it.
            return ((AttributeMetaData)target).getMetaAttributes();
        }
        
        public Object[] getAllChildren(Object parent, Hashtable environment) throws TargetFailureException {
            throw new UnsupportedOperationException();
        }
        
        public String getAtomicName(Object target) {
            return ((AttributeMetaData)target).id;
        }
        
        public Object getChild(Object parent, Hashtable environment, String name) throws TargetFailureException {
            // Child lookup returns null for any name, while listing children throws.
            return null; //assuming no sub-attribute
        }
    }

	public LinkedHashMap getStaticCache() {
		throw new UnsupportedOperationException();
	}
}
