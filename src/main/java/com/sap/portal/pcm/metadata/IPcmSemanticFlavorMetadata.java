package com.sap.portal.pcm.metadata;

/**
 * A flavor is itself semantic type metadata. Its getSemanticType returns only a name, not a
 * metadata object.
 */
public interface IPcmSemanticFlavorMetadata extends IPcmSemanticTypeMetadata {

	/**
	 * Returns the name of the semantic type this flavour belongs to.
	 * 
	 * @return The name of the semantic type this metadata belongs to.
	 */
	public String getSemanticType();

}
