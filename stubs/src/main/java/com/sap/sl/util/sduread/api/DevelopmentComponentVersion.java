/* Stand-in for the software-logistics deployment-unit reader: see SduReader. */
package com.sap.sl.util.sduread.api;

/**
 * The component key of an SDA: name, vendor, location and counter.
 */
public class DevelopmentComponentVersion {

	private final String m_name;
	private final String m_vendor;
	private final String m_location;
	private final String m_count;

	DevelopmentComponentVersion(String name, String vendor, String location, String count) {
		m_name = name;
		m_vendor = vendor;
		m_location = location;
		m_count = count;
	}

	public String getName() {
		return m_name;
	}

	public String getVendor() {
		return m_vendor;
	}

	public String getLocation() {
		return m_location;
	}

	public String getCount() {
		return m_count;
	}
}
