package com.sap.portal.prt.sapj2ee.bridge;

/**
 * Version description of the PRTBridge (major, minor, micro and provider).
 */
public class PRTBridgeVersion implements IPRTBridgeVersion {

	/**
	 * These defaults only matter until the constructor runs, because it overwrites all four
	 * fields, even with null.
	 */
	private String mm_majorversion = "";
	private String mm_minorversion = "";
	private String mm_microversion = "";
	/**
	 * Unlike the version parts, the provider name has no empty default.
	 */
	private String mm_providername = null;

	/**
	 * constructor
	 * 
	 * @param majorversion -
	 *            <code>String</code> - the Major version
	 * @param minorversion -
	 *            <code>String</code> - the Minor version
	 * @param microversion -
	 *            <code>String</code> - the Micro version
	 * @param providername -
	 *            <code>String</code> - the Provider Name
	 */
	public PRTBridgeVersion(String majorversion, String minorversion, String microversion, String providername) {
		mm_majorversion = majorversion;
		mm_minorversion = minorversion;
		mm_microversion = microversion;

		mm_providername = providername;
	}

	/**
	 * @return the Major version
	 */
	public String getMajorversion() {
		return mm_majorversion;
	}

	/**
	 * @return the Micro version
	 */
	public String getMicroversion() {
		return mm_microversion;
	}

	/**
	 * @return the Minor version
	 */
	public String getMinorversion() {
		return mm_minorversion;
	}

	/**
	 * @return the PROVIDER NAME
	 */
	public String getProvidername() {
		return mm_providername;
	}

	/**
	 * toString
	 */
	@Override
	public String toString() {
		// For example, parts "6", "0" and "2" give "PRTBridgeVersion 6.0.2". The provider name is
		// not included, and a null part prints as "null".
		return "PRTBridgeVersion " + mm_majorversion + "." + mm_minorversion + "." + mm_microversion;
	}

}
