/* Stand-in for the software-logistics deployment-unit reader: see SduReader. */
package com.sap.sl.util.sduread.api;

/**
 * A software deployment archive: a deployment unit with a deploy descriptor.
 */
public class SdaFile implements SduFile {

	private final DevelopmentComponentVersion m_version;

	SdaFile(DevelopmentComponentVersion version) {
		m_version = version;
	}

	public DevelopmentComponentVersion getDevelopmentComponentVersion() {
		return m_version;
	}
}
