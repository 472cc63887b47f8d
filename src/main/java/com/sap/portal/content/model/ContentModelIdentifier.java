/*
 * An immutable pair of provider id and unique id, both required to be non-null. Equality needs
 * both parts to match. The hash is the sum of the two string hashes, and the text form joins them
 * with no separator.
 */
package com.sap.portal.content.model;

import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

public class ContentModelIdentifier implements IContentModelIdentifier {

    private String providerId;
    
    private String uniqueId;
    
    public ContentModelIdentifier(String aProviderId, String aUniqueId) throws PcmMetadataException {
    	// Both values are checked before assignment, so the getters and the methods built on them
    	// never see null.
    	if(aProviderId == null || aUniqueId == null) {
    		throw new PcmMetadataException("provider id or uniqueId is null. aProviderId: "+aProviderId+"  uniqueID: "+ aUniqueId);
    	}
    	providerId = aProviderId;
        uniqueId = aUniqueId;
    }
    
    public String getProviderId() {
        return providerId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int hashCode() {
        // The sum may overflow and wrap, which is harmless, and equal identifiers still give equal
        // hashes.
        return getProviderId().hashCode() + getUniqueId().hashCode();
    }
    
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        // Comparison works against any IContentModelIdentifier implementation, through its
        // getters.
        if(obj instanceof IContentModelIdentifier) {
            IContentModelIdentifier identifier = (IContentModelIdentifier)obj;
            return getUniqueId().equals(identifier.getUniqueId()) && getProviderId().equals(identifier.getProviderId());
        }
        else {
            return false;
        }
    }

    public String toString() {
        // With no separator, ("ab","c") and ("a","bc") print the same text even though they are
        // not equal.
        return getProviderId() + getUniqueId();
    }
}
