package com.sap.portal.pcm.metadata.exceptions;

/**
 * Thrown when a change of PCM metadata, such as editing a semantic category, could not be done.
 */
public class OperationFailedException extends PcmMetadataException {

    private static final long serialVersionUID = 1L;
}
