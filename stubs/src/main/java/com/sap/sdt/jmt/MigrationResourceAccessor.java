/* Stand-in for the upgrade framework's (migration tool's) access to the texts of a migration controller's messages. */
package com.sap.sdt.jmt;

import com.sap.localization.ResourceAccessor;

/**
 * The texts of a migration controller's message ids.
 */
public class MigrationResourceAccessor extends ResourceAccessor {

	public MigrationResourceAccessor(String bundleName) {
		super(bundleName);
	}
}
