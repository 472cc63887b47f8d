package com.torberel.portal.prt.component;

/**
 * The browser that sent a request: its type and version, as read from the request.
 */
public class ClientType {
	private final String m_browserType;
	private final String m_version;

	public ClientType(String browserType, String version) {
		m_browserType = browserType;
		m_version = version;
	}

	public String getBrowserTypeStr() {
		return m_browserType;
	}

	public String getVersionStr() {
		return m_version;
	}

	public String toString() {
		return m_browserType + " " + m_version;
	}
}
