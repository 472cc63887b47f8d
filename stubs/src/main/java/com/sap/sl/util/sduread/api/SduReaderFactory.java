/* Stand-in for the software-logistics deployment-unit reader: see SduReader. */
package com.sap.sl.util.sduread.api;

/**
 * Creates deployment-unit readers.
 */
public class SduReaderFactory {

	private static final SduReaderFactory mm_instance = new SduReaderFactory();

	public static SduReaderFactory getInstance() {
		return mm_instance;
	}

	public SduReader createSduReader() {
		return new SduReader();
	}
}
