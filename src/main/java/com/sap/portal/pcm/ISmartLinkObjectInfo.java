package com.sap.portal.pcm;

import com.sap.portal.pcm.admin.IAttributeSet;

/**
 * Attribute layers of a SmartLink object. The layer name constants are the names accepted by
 * getLayer, and the other getters return individual or combined layers.
 */
public interface ISmartLinkObjectInfo {
	
	/**
	 * Get the URL under wich the SmartLink Server has to call
	 * the given object.
	 */
	public String getLinkURL();
	
	/**
	 * The ISMName for the SmartLinkObjectInfo aspect.
	 */
	public static final String SMARTLINK_OBJECT_INFO = "SmartLinkObjectInfo";

		/**
		 * Layers for the Attribute Chain.<br>
		 * 
		 * Get a layer by name.
		 * 
		 * @param name the name of a layer:
		 *  <li> PCD_PRIMARY_LAYER </li> 
		 *  <li> GPAL_META_ATTRIBUTES_LAYER </li>
		 * 	<li> LINK_LAYER </li>
		 *  <li> EXTERNAL_LINK_LAYER </li>
		 * 	<li> DEFAULT_LAYER </li>
		 * @return returns the layer with the name name.
		 */
	public IAttributeSet getLayer(String name);
	
	/**
	 * Input layer for the Attribute chain.
	 */
	public final static String PCD_PRIMARY_LAYER = "PCD_PRIMARY_LAYER";
	
	/**
	 * Layer holding the object's own PCD attributes, used as input for the attribute chain.
	 */
	public IAttributeSet getPcdPrimaryLayer();

	/**
	 * Meta attributes layer of GPAL objects.
	 */
	public final static String GPAL_META_ATTRIBUTES_LAYER = "GPAL_META_ATTRIBUTES_LAYER";

	/**
	 * Attributes to redirect the LINK to another PCD/GPAL object (Delta Link).
	 */
	public final static String LINK_LAYER = "LINK_LAYER";
	/**
	 * Attributes that redirect the link to another PCD or GPAL object, as with a delta link.
	 */
	public IAttributeSet getLinkLayer();
	
	/**
	 * Attributes of an object that links to an object outside of the PCD.
	 */
	public final static String EXTERNAL_LINK_LAYER = "EXTERNAL_LINK_LAYER";
	
	/**
	 * Attributes of an object that links outside the PCD.
	 */
	public IAttributeSet getExternalLinkLayer();
	
	/**
	 * The default attributes for each new configurated object.
	 */
	public final static String DEFAULT_LAYER = "DEFAULT_LAYER";
	
	/**
	 * Defaults applied to each newly configured object.
	 */
	public IAttributeSet getDefaultLayer();
	
	//----------------------------------------------------
	// Getter for combined Layers
	//----------------------------------------------------
	
	/**
	 * Returns the GPAL meta attributes layer.
	 */
	public IAttributeSet getGpalMetaAttributeLayer();

	/**
	 * Returns a layer that contains all the nondefault attributes.
	 */
	public IAttributeSet getNonDefaultLayers();
}
