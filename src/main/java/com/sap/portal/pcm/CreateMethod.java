/*
 * Defines a fixed set of three creation modes, NEW, DELTA_LINK and LINK, each a single shared
 * instance whose name toString returns.
 */
package com.sap.portal.pcm;

public class CreateMethod {
	public static final CreateMethod NEW = new CreateMethod("NEW");
	public static final CreateMethod DELTA_LINK = new CreateMethod("DELTA_LINK");
	public static final CreateMethod LINK = new CreateMethod("LINK");

	private String mm_method = null;
	private CreateMethod(String method) {
		mm_method = method;
	}

	public String toString() {
		return mm_method;		
	}
	
	/**
	 * Compares the two names ignoring case; a null argument throws NullPointerException.
	 */
	public boolean equals(CreateMethod method) {
		if (mm_method.equalsIgnoreCase(method.mm_method)) {
			return true;			
		}
		else {
			return false;			
		}		
	}
}
