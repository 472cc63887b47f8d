package com.sap.portal.prt.sapj2ee.bridge;

/**
 * Interface of the PRTBridge version. <br> This interface is used in the
 * serialization for known what version must be reflected
 */
public interface IPRTBridgeVersion {

	/**
	 * Each version part is a plain String, so no numeric range or format is enforced.
	 */
	public String getMajorversion();

	public String getMicroversion();

	public String getMinorversion();

	public String getProvidername();

}
