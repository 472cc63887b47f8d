/*
 * Layers an attribute set over the defaults of a semantic model, so that reads merge the stored
 * values with the model's defaults and writes are checked against the model's types. The
 * constructor reads the stored "com.sap.portal.content.metadata.uid" attribute, looks up that
 * model through the portal metadata service, and keeps its default attributes in modelAttrs. Each
 * read checks modelAttrs first: when it is null, every call goes straight to PcmAttributeSet.
 * Otherwise the model's value is used when the model marks the attribute "FINAL" in its
 * "inheritance" meta attribute, or when the stored set reports type 0 for the id. Id listings
 * return the union of both sources.
 */
package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.IPcmMetadataAccess;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.torberel.portal.prt.runtime.PortalRuntime;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ModelBasedAttributeSet extends PcmAttributeSet {
	
    /** Default attributes of the model, or null if no model is set. */
    private IAttributes modelAttrs = null;
    /** The admin base. */
    private PcmAdminBase pcmAdminBase = null;
    

	public ModelBasedAttributeSet(PcmAdminBase pcmAdminBase) {
		super(pcmAdminBase);
		this.pcmAdminBase = pcmAdminBase;
		// This calls the superclass read directly, so only the stored value is consulted; an empty
		// or missing id leaves modelAttrs null and the object behaves like a plain
		// PcmAttributeSet.
		String modelId = super.getAttribute("com.sap.portal.content.metadata.uid");
		if (modelId != null && !modelId.equals("")){
                IPcmMetadataAccess mmAccess = (IPcmMetadataAccess)PortalRuntime.getRuntimeResources()
                    .getService("com.sap.portal.pcm.metadata.service.PcmMetadataAccess");
                try
                {
                    IPcmObjectMetadata metadata =
                        mmAccess.getSemanticTypeMetadata(modelId);
                    // The defaults are fetched once here and kept for the life of the object, so
                    // later changes to the model are not seen by this instance.
                    modelAttrs = metadata.getDefaultAttributes(null);
                }
                catch (PcmMetadataException e)
                {
                    // A lookup failure is logged only at debug level and is otherwise swallowed,
                    // leaving modelAttrs null so the set falls back to stored values alone.
                    if(pcmAdminBase.getPcmDefaultImplLogger().isDebug()) {
                        pcmAdminBase.getPcmDefaultImplLogger().debug(
                            "Unable to get model representation for model ID: "
                               + modelId, e);
					}
                    return;
                }
		}
	}

	/**
	 * @return IAttributes
	 */
    private IAttributes getModelAttributes() {
    	return modelAttrs;
    }



    /**
     * Deletion only changes the stored set; the model defaults in modelAttrs are never touched.
     */
    @Override
    public void deleteAttribute(String pAttrId) throws UnsupportedOperationException {
		super.deleteAttribute(pAttrId);
	}

	@Override
	public void deleteMetaAttribute(String pAttrId, String pMetaAttrId) {
		super.deleteMetaAttribute(pAttrId, pMetaAttrId);
	}

	@Override
	public String getAttribute(String pAttrId) {
		IAttributes modelAttrs = getModelAttributes();
		// The model value wins in two cases: the model's "inheritance" meta attribute equals
		// "FINAL" (exact, case-sensitive match), which hides any stored value, or the stored set
		// reports type 0 for the id. For example, if the model marks an attribute FINAL and the
		// store holds "x", the model's value is returned, not "x".
		if(modelAttrs != null &&
		        ("FINAL".equals(modelAttrs.
		                    getMetaAttribute(pAttrId, "inheritance")) ||
                         0 == super.getAttributeType(pAttrId))){
			return modelAttrs.getAttribute(pAttrId);
		}
		return super.getAttribute(pAttrId);
	}

	@Override
	public String getAttribute(String pAttrId, Locale locale) {
		IAttributes modelAttrs = getModelAttributes();
        // Uses the same rule as the unlocalized getAttribute, passing the locale on to whichever
        // source is chosen.
        if(modelAttrs != null &&
                ("FINAL".equals(modelAttrs.
                    getMetaAttribute(pAttrId, "inheritance")) ||
                 0 == super.getAttributeType(pAttrId)))
        {
            return modelAttrs.getAttribute(pAttrId, locale);
        }
        return super.getAttribute(pAttrId, locale);
	}

	@Override
	public Enumeration getAttributeIds() {
		IAttributes modelAttrs = getModelAttributes();
        // A HashSet merges the two sources, so an id present in both appears once, and the order
        // of the returned ids is not defined.
        Set<String> attrIds = new HashSet<>();
		if(modelAttrs != null){
		    Enumeration<String> modelAttrIds = modelAttrs.getAttributeIds();
		    if(modelAttrIds != null){
		        for(;modelAttrIds.hasMoreElements();){
		            attrIds.add(modelAttrIds.nextElement());
		        }
		    }
		}
        // Add all pcd attribute ids
        Enumeration<String> pcdAttrIds = super.getAttributeIds();
        if(pcdAttrIds != null){
            for(;pcdAttrIds.hasMoreElements();){
                attrIds.add(pcdAttrIds.nextElement());
            }
        }
		// The enumeration walks a set built fresh on every call, so callers never see later
		// changes to either source.
		return new SimpleEnumeration(attrIds);
	}

	@Override
	public int getAttributeType(String pAttrId) {
		IAttributes modelAttrs = getModelAttributes();
        // FINAL is not checked here: a stored type other than 0 is returned even if the model
        // marks the attribute FINAL.
        if(modelAttrs != null && 0 == super.getAttributeType(pAttrId))
        {
            return modelAttrs.getAttributeType(pAttrId);
        }
        return super.getAttributeType(pAttrId);
	}

	@Override
	public Locale[] getAvailableAttributeLocales(String pAttrId) {
		IAttributes modelAttrs = getModelAttributes();
        if(modelAttrs != null &&
                ("FINAL".equals(modelAttrs.
                        getMetaAttribute(pAttrId, "inheritance")) ||
                 0 == super.getAttributeType(pAttrId)))
            {
                return modelAttrs.getAvailableAttributeLocales(pAttrId);
            }
        return super.getAvailableAttributeLocales(pAttrId);
	}

	@Override
	public Locale[] getAvailableMetaAttributeLocales(String attributeId, String metaAttributeId) {
		IAttributes modelAttrs = getModelAttributes();
        // Only the stored meta attribute type decides the source; no FINAL check is made for meta
        // attributes.
        if(modelAttrs != null && 0 == super.getMetaAttributeType(attributeId, metaAttributeId)) {
            return modelAttrs.getAvailableMetaAttributeLocales(attributeId, metaAttributeId);
        }
        return super.getAvailableMetaAttributeLocales(attributeId, metaAttributeId);
	}

	@Override
	public String getMetaAttribute(String attributeId, String metaAttributeId) {
	    IAttributes modelAttrs = getModelAttributes();
	    if(modelAttrs != null){
	        // type meta attribute is lower case for attribute types
	        if("type".equalsIgnoreCase(metaAttributeId)){
	            // For "type" (matched case-insensitively) the model value is used whenever the
	            // model reports a type other than 0 for it, whatever is stored. The value is
	            // lower-cased with the English locale so the result does not depend on the default
	            // locale. When the model's type is 0, the call falls through to the stored set.
	            if(0 != modelAttrs.getMetaAttributeType(attributeId, metaAttributeId))
	            {
	                String typeMetaAttr = modelAttrs.getMetaAttribute(attributeId, metaAttributeId);
	                if(typeMetaAttr != null){
	                    typeMetaAttr =  typeMetaAttr.toLowerCase(Locale.ENGLISH);
	                }
	                return typeMetaAttr;
	            }
	        }
	        // if multivalue == false, return null
	        else if("multivalue".equalsIgnoreCase(metaAttributeId)){
	            String isMultiVal = null;
	            // Only when the stored set reports type 0 is the model consulted. A model value of
	            // "false" in any case, such as "FALSE", becomes null, while "true" is returned
	            // unchanged.
	            if(0 == super.getMetaAttributeType(attributeId, metaAttributeId))
	            {
	                isMultiVal = modelAttrs.getMetaAttribute(attributeId, metaAttributeId);
	                if("false".equalsIgnoreCase(isMultiVal)){
	                    isMultiVal = null;
	                }
	                return isMultiVal;
	            }
	        }
	        // get default non-final, non-type and non-multi-valued meta attributes
	        // from pcd if present, else the default model based value is returned
	        else if(0 == super.getMetaAttributeType(attributeId, metaAttributeId)) {
                // Any other meta attribute comes from the model only when the stored set reports
                // type 0 for it.
                return  modelAttrs.getMetaAttribute(attributeId, metaAttributeId);
            }
	    }
		return super.getMetaAttribute(attributeId, metaAttributeId);
	}

	@Override
	public String getMetaAttribute(String attributeId, String metaAttributeId, Locale locale) {
	    IAttributes modelAttrs = getModelAttributes();
        if(modelAttrs != null && 0 == super.getMetaAttributeType(attributeId, metaAttributeId))
        {
            return modelAttrs.getMetaAttribute(attributeId, metaAttributeId, locale);
        }
		return super.getMetaAttribute(attributeId, metaAttributeId, locale);
	}

	@Override
	public Enumeration getMetaAttributeIds(String attributeId) {
	    IAttributes modelAttrs = getModelAttributes();
        Set<String> attrIds = new HashSet<>();
        // Builds the union of model and stored meta attribute ids, the same way getAttributeIds
        // does for attributes.
        if(modelAttrs != null){
            Enumeration<String> modelAttrIds = modelAttrs.getMetaAttributeIds(attributeId);
            if(modelAttrIds != null){
                for(;modelAttrIds.hasMoreElements();){
                    attrIds.add(modelAttrIds.nextElement());
                }
            }
        }
        // Add all pcd attribute ids
        Enumeration<String> pcdAttrIds = super.getMetaAttributeIds(attributeId);
        if(pcdAttrIds != null){
            for(;pcdAttrIds.hasMoreElements();){
                attrIds.add(pcdAttrIds.nextElement());
            }
        }
        return new SimpleEnumeration(attrIds);
	}

	@Override
	public int getMetaAttributeType(String attributeId, String metaAttributeId) {
	    IAttributes modelAttrs = getModelAttributes();
        if(modelAttrs != null && 0 == super.getMetaAttributeType(attributeId, metaAttributeId))
        {
            return modelAttrs.getMetaAttributeType(attributeId, metaAttributeId);
        }
		return super.getMetaAttributeType(attributeId, metaAttributeId);
	}

	@Override
	public void putAttribute(String pAttrId, String pAttrValue) throws UnsupportedOperationException {
		IAttributes modelAttrs = getModelAttributes();
        if(modelAttrs != null){
            // The check uses the model's type, not the stored one, and runs before anything is
            // written, so a rejected call leaves the stored set unchanged. Types 0 and 1 are
            // accepted here, and any other type throws.
            int type = modelAttrs.getAttributeType(pAttrId);
            if(!(type == 0 || type == 1))
            {
                throw new UnsupportedOperationException("Text Attributes should be put with a locale");
            }
        }
		super.putAttribute(pAttrId, pAttrValue);
	}

	@Override
	public void putAttribute(String pAttrId, Locale pLocale, String pAttrValue) throws UnsupportedOperationException {
        IAttributes modelAttrs = getModelAttributes();
        if(modelAttrs != null){
            int type = modelAttrs.getAttributeType(pAttrId);
            // Mirrors the unlocalized put, but accepts types 0 and 2 for a localized value.
            if(!(type == 0 || type == 2))
            {
                throw new UnsupportedOperationException("String Attributes should not be put with a locale");
            }
        }
        super.putAttribute(pAttrId, pLocale, pAttrValue);

	}

	@Override
	public void putMetaAttribute(String pAttrId, String pMetaAttrId, String pMetaAttrValue) throws UnsupportedOperationException {
	    IAttributes modelAttrs = getModelAttributes();
        // Unlike putAttribute, only model type 2 is rejected here, so other types, including
        // unknown ones, pass to the superclass.
        if(modelAttrs != null &&
                modelAttrs.getMetaAttributeType(pAttrId, pMetaAttrId) == 2)
        {
            throw new UnsupportedOperationException("Text Attributes should be put with a locale");
        }
		super.putMetaAttribute(pAttrId, pMetaAttrId, pMetaAttrValue);
	}

	@Override
	public void putMetaAttribute(String pAttrId,String pMetaAttrId, Locale pLocale, String pMetaAttrValue) throws UnsupportedOperationException {
	    IAttributes modelAttrs = getModelAttributes();
        // The localized form rejects only model type 1, again checked against the model before the
        // superclass is called.
        if(modelAttrs != null &&
                modelAttrs.getMetaAttributeType(pAttrId, pMetaAttrId) == 1)
        {
            throw new UnsupportedOperationException("String Attributes should not be put with a locale");
        }
		super.putMetaAttribute(pAttrId, pMetaAttrId, pLocale, pMetaAttrValue);
	}
	
	/**
	 * Saving and validation are left to the superclass, so the model defaults are never written
	 * back.
	 */
	@Override
	public void save() throws ValidationException, IOException {
		super.save();
	}

	@Override
	public void validate() throws ValidationException {
		super.validate();
	}
	
	/**
	 * @see java.util.Enumeration<String>
	 *
	 */
	private class SimpleEnumeration implements Enumeration<String> {
	    
	    /**
	     * The iterator belongs to the set the caller built, and nextElement fails with
	     * NoSuchElementException once it is used up.
	     */
	    private Iterator<String> iter;
	    
	    /**
	     * @param collection
	     */
	    public SimpleEnumeration(Collection<String> collection) {
	        this.iter = collection.iterator();
	    }
	    
	    /* (non-Javadoc)
		 * @see java.util.Enumeration#hasMoreElements()
		 */
		public boolean hasMoreElements() {
			return iter.hasNext();
		}

		/* (non-Javadoc)
		 * @see java.util.Enumeration#nextElement()
		 */
		public String nextElement() {
			return iter.next();
		}
	
	}

}
