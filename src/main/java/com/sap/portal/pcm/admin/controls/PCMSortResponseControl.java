package com.sap.portal.pcm.admin.controls;

import javax.naming.NamingException;

/**
 * Represents a response of the server to a sorting request from client. It
 * specifies result code, whether the response was actually sorted and the
 * NamingException describing a failure (if any).
 * 
 */
public class PCMSortResponseControl implements IPCMControl {

	/**
	 * 
	 * This enumeration represents the result of the server's response.
	 * 
	 */
	public static enum PCMSortResponseCode {		
		SUCCESS, INTERNAL_ERROR, NO_SUCH_ATTRIBUTE, TIME_LIMIT_EXCEEDED, ADMIN_LIMIT_EXCEEDED, NOT_SUPPORTED
	}

	/**
	 * Result code from the server (success|error).
	 */
	protected PCMSortResponseCode mResCode = PCMSortResponseCode.SUCCESS;

	/**
	 * A NamingException describing the error that occurred (if any).
	 */
	protected NamingException innerException = null;
	
    /*
     * Flag indicating result set is sorted or not
     * true - sorted/false - not sorted
     */
    protected boolean mIsSorted;

    /**
	 * C'tor
	 * @param resCode       the resulting code form the server
	 * @param innerException   detailed NamingException regarding the failure (if one or was passed from the server)
     * @param isSorted      flag indicating whether server sorted the result set
	 */
	public PCMSortResponseControl(boolean isSorted, PCMSortResponseCode resCode, NamingException innerException) {
        // All three values are stored as given. resCode replaces the SUCCESS default even when
        // null, and isSorted does not depend on resCode.
        mIsSorted = isSorted;
		mResCode = resCode;
		this.innerException = innerException;
	}

	/*
	 * Returns the object identifier corresponding to sorting response control.
	 */
	public String getControlId() {
		// This is a fixed id shared by every instance, distinct from the sort request control's
		// id.
		return "com.sap.portal.pcm.controls.sort_response_control";
	}
	
    /**
     * Retrieves the result code from the server for sorting operation.
     * 
     * @return              result code for sorting
     */
    public PCMSortResponseCode getResponseCode() {
        return mResCode;
    }
    
    /**
     * Returns the NamingException describing the error (if any) or <code>null</code> if
     * there was no error.
     * 
     * @return              the naming exception (if any)
     */
    public NamingException getException() {
    	// Null when the constructor received no exception.
    	return innerException;
    }
    
    /**
     * Is the returned collection sorted.
     * @return              true if the response is sorted and false if not sorted
     */
    public boolean isSorted() {
        // Reports only the flag passed in; a SUCCESS code does not make it true.
        return mIsSorted;
    }
}
