package com.sap.portal.pcm.metadata;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Locale;
import java.util.Set;

/**
 * Inherits id, title and getPcmProvider from IPcmMetadataCommon. getCommonAttributes declares no
 * checked exception, unlike the semantic type lookups.
 */
public interface IPcmProviderMetadata extends IPcmMetadataCommon {
	
	/**
	 * Returns the attributes like the title and the description of the provider. A
	 * custom provider implementation can add any attributes to this collection.
	 * 
	 * @param locale
	 *            The Locale for the attributes e.g. title and description, or null
	 * @return The attributes collection of this ProviderObject
	 */
	public IAttributes getCommonAttributes(Locale locale);

    /**
     * Returns semantic type metadata object which has the given name.
     * Input parameter is mandatory and could not be null
     *
     * @param semanticTypeName
     * @return the metadata object or <code>null</code>
     * @throws PcmMetadataException 
     */
    public IPcmSemanticTypeMetadata getSemanticType(String semanticTypeName) throws PcmMetadataException;

    /**
     * Returns the semantic type metadata objects which are described within the provider.
     *
     * @return Set of semantic types objects
     * @throws PcmMetadataException 
     */
    public Set getSemanticTypes() throws PcmMetadataException;

}
