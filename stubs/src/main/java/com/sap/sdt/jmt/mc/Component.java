/* Stand-in for the upgrade framework's (migration tool's) controller API: a component of the source system. */
package com.sap.sdt.jmt.mc;

/**
 * A deployed component of the system being upgraded, with the archive it was deployed from.
 */
public class Component {

	private final String m_name;
	private final String m_vendor;
	private final String m_archiveLocation;

	public Component(String name, String vendor, String archiveLocation) {
		m_name = name;
		m_vendor = vendor;
		m_archiveLocation = archiveLocation;
	}

	public String getName() {
		return m_name;
	}

	public String getVendor() {
		return m_vendor;
	}

	public String getArchiveLocation() {
		return m_archiveLocation;
	}
}
