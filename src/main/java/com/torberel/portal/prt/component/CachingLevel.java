package com.torberel.portal.prt.component;

/**
 * How widely the cached output of a component may be shared: not at all, within a session, for a
 * user, or by all users. The value is read from the profile property "CachingLevel".
 */
public class CachingLevel {
	public static final CachingLevel NONE = new CachingLevel("none");
	public static final CachingLevel SESSION = new CachingLevel("session");
	public static final CachingLevel USER = new CachingLevel("user");
	public static final CachingLevel SHARED = new CachingLevel("shared");

	private final String m_name;

	private CachingLevel(String name) {
		m_name = name;
	}

	/**
	 * Returns the level of that name, ignoring case and surrounding blanks; any other name gives
	 * {@link #NONE}.
	 */
	public static CachingLevel parse(String name) {
		String n = name.trim();
		if (n.equalsIgnoreCase(SESSION.m_name)) {
			return SESSION;
		}
		if (n.equalsIgnoreCase(USER.m_name)) {
			return USER;
		}
		if (n.equalsIgnoreCase(SHARED.m_name)) {
			return SHARED;
		}
		return NONE;
	}

	public String toString() {
		return m_name;
	}
}
