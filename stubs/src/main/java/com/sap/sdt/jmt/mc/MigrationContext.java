/* Stand-in for the upgrade framework's (migration tool's) controller API: what a controller is given to work on. */
package com.sap.sdt.jmt.mc;

import com.sap.sdt.jmt.MigrationResourceAccessor;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * The source components of an upgrade, and where a controller logs and finds its message texts.
 */
public class MigrationContext {

	private final Component[] m_sourceComponents;
	private final Category m_category;
	private final Location m_location;
	private final MigrationResourceAccessor m_resourceAccessor;

	public MigrationContext(Component[] sourceComponents, Category category, Location location,
			MigrationResourceAccessor resourceAccessor) {
		m_sourceComponents = sourceComponents;
		m_category = category;
		m_location = location;
		m_resourceAccessor = resourceAccessor;
	}

	public Component[] getSourceComponents() {
		return m_sourceComponents;
	}

	public Category getLogCategory() {
		return m_category;
	}

	public Location getTraceLocation() {
		return m_location;
	}

	public MigrationResourceAccessor getResourceAccessor() {
		return m_resourceAccessor;
	}
}
