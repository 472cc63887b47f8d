/* Stand-in for the software deployment manager's archive packer (JarSAP): see JarSAPIF. */
package com.sap.sdm.ant.api;

/**
 * The component key an archive carries in its META-INF/SAP_MANIFEST.MF.
 */
public class ComponentIF {

	String m_counter;
	String m_name;
	String m_vendor;
	String m_location;

	ComponentIF() {
	}

	public void setCounter(String counter) {
		m_counter = counter;
	}

	public void setName(String name) {
		m_name = name;
	}

	public void setVendor(String vendor) {
		m_vendor = vendor;
	}

	public void setLocation(String location) {
		m_location = location;
	}
}
