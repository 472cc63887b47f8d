package com.sap.portal.pcm.metadata;

import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Locale;

/**
 * Members shared by provider and object metadata. getPcmProvider and getTitle may throw
 * PcmMetadataException, but getID declares no exception.
 */
public interface IPcmMetadataCommon {

	/**
	 * Returns the associated <code>IPcmProviderMetadata</code> object.
	 * 
	 * @return The <code>ProviderMetaData</code> that is associated with this
	 *         Metadata object.
	 */
	public IPcmProviderMetadata getPcmProvider()
			throws PcmMetadataException;

	/**
	 * Retrieves the ID of this metadata object as a fully qualified name.
	 */
	public String getID();

	/**
	 * Returns the title for this stereotype. A title is a localized name. If no
	 * Locale / Language can be specified by the invoker of the method, the
	 * default Locale / Language will be used.
	 * 
	 * @param locale
	 *            the Locale for this object or null
	 * 
	 * @return The title as String.
	 */
	public String getTitle(Locale locale) throws PcmMetadataException;

}
