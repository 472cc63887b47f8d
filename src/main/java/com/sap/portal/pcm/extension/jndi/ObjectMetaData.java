package com.sap.portal.pcm.extension.jndi;

import com.sap.portal.pcm.extension.jndi.attributes.AttributeMetaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.directory.SearchControls;

/**
 * The constructor calls the abstract getAttributesMetadata, so it runs before any subclass field
 * initializer.
 */
public abstract class ObjectMetaData {
    public final String distinctType;

    public final AttributeMetaData[] attributesMetaData;
    
    /**
	 * Contain mapping from attribute id to <code>AttributeMetaData</code> for
	 * all attributes of given object.
	 */
    private Map<String, Object> attributeIdToMetaData;

    /**
     * Contructor that sets the attribute values to attributeMetaDatas.
     * @param distinctType
     * @param target
     * @throws TargetFailureException
     */
    public ObjectMetaData(String distinctType, Object target)
	    throws TargetFailureException {
	
	// Insertion order keeps getAttributeIds in the order the subclass returned the attributes.
	attributeIdToMetaData = new LinkedHashMap<String, Object>();
	
	this.distinctType = distinctType;

	AttributeMetaData[] attributesMetaData = getAttributesMetadata(target);
	
	for (int i = 0; i < attributesMetaData.length; i++) {
	    AttributeMetaData attr = attributesMetaData[i];
	    // With a duplicate id the later attribute wins in the map, while the public array keeps
	    // both.
	    attributeIdToMetaData.put(attr.id, attr);
	}
	this.attributesMetaData = attributesMetaData;
    }

    /**
     * Get the attribute meta data for a given attribute id.
     * @param attrId
     * @return Attribute meta data
     */
    public AttributeMetaData getAttributeMetaData(String attrId) {
	return (AttributeMetaData) attributeIdToMetaData.get(attrId);
    }

    /**
     * Return the attribute ids.
     * 
     * @param categoryId -
     *                category id or null for all attributes
     * @return the attribute ids.
     */
    public String[] getAttributeIds(String categoryId) {
	ArrayList<String> res = new ArrayList<String>();

	for (Iterator iter = attributeIdToMetaData.entrySet().iterator(); iter
		.hasNext();) {
	    Map.Entry entry = (Map.Entry) iter.next();
	    String id = (String) entry.getKey();
	    AttributeMetaData meta = (AttributeMetaData) entry.getValue();
	    // A null category selects every attribute; otherwise the category id must match exactly.
	    if (categoryId != null
		    && !meta.def.category.categoryId.equals(categoryId))
		continue;
	    res.add(id);
	}

	return (String[])res.toArray(new String[res.size()]);
    }

    /**
     * Returns the additional environment data to be inherited by the context.
     * @param target
     * @return environment data to be inherited by the context. 
     */
    public Map getEnvironment(Object target) {
	// By default nothing is added to the context environment; subclasses override this.
	return null;
    }

    /**
     * Returns the attribute metadata of the given target.
     * @param target
     * @return Attribute metadata
     * @throws TargetFailureException
     */
    protected abstract AttributeMetaData[] getAttributesMetadata(Object target)
	    throws TargetFailureException;

    /**
     * Get all children objects of the container for given environment.
     * @param target
     * @param environment
     * @return Children objects
     * @throws TargetFailureException
     */
    public abstract Object[] getAllChildren(Object target,
            Hashtable environment) throws TargetFailureException;

    /**
     * Get the children object with given name.
     * 
     * @param parent
     * @param environment
     * @param name
     * @return the children object or null.
     * @throws TargetFailureException
     */
    public Object getChild(Object parent, Hashtable environment, String name) throws TargetFailureException {
	// Linear scan where the first child whose atomic name equals the name wins. getAtomicName must
	// not return null.
	Object[] children = getAllChildren(parent, environment);
	for (int i = 0; i < children.length; i++) {
	    if (getAtomicName(children[i]).equals(name))
		return children[i];
	}
	return null;
    }

    /**
     * Returns the atomic name of an entry represented by the target object.
     * @param target
     * @return Atomic Name
     */
    public abstract String getAtomicName(Object target);

    /**
     * Search for certain objects for given filter under given target.
     * @param target
     * @param environment
     * @param filterExpr
     * @param filterArgs
     * @param cons
     * @return Objects for given filters
     */
    public Collection search(Object target, Hashtable environment,
            String filterExpr, Object[] filterArgs, SearchControls cons) {
	// The default search returns null, not an empty collection.
	return null;
    }
}
