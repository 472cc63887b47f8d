/* Stand-in for the upgrade framework's (migration tool's) error of a migration step. */
package com.sap.sdt.jmt;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * A migration step failed. The message is given by an id whose text the resource accessor holds
 * (formatted with the arguments), or, without an accessor, by the text itself.
 */
public class MigrationException extends Exception {

	public MigrationException(MigrationResourceAccessor res, String key, Object[] args) {
		super(text(res, key, args));
	}

	/**
	 * @param trace whether the error is also written to the trace location
	 */
	public MigrationException(Location location, MigrationResourceAccessor res, String key, Object[] args,
			Throwable cause, boolean trace) {
		super(text(res, key, args), cause);
		if (trace && location != null) {
			location.traceThrowableT(Severity.ERROR, getMessage(), cause);
		}
	}

	private static String text(MigrationResourceAccessor res, String key, Object[] args) {
		if (res == null) {
			return key;
		}
		return key + ": " + MessageFormat.format(res.getMessageText(Locale.ENGLISH, key), args);
	}
}
