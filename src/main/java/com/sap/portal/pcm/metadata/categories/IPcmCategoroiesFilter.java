package com.sap.portal.pcm.metadata.categories;

/**
 * Filter pattern to filter for categories.<br>
 * 
 * 
 */
public interface IPcmCategoroiesFilter {
}
