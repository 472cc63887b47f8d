package com.sap.portal.prt.sapj2ee.bridge.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Checked exception that carries its own nested cause in a private field and prints that cause's
 * trace after its own.
 */
public class PRTBridgeAccessorException extends Exception {

	/**
	 * Nested Exception
	 */
	private Throwable mm_cause = null;
	
	public PRTBridgeAccessorException() {
		super();
	}

	/**
	 * @param mm_message
	 */
	public PRTBridgeAccessorException(String mm_message) {
		super(mm_message);
	}

	/**
	 * Constructeur qui prend en compte une erreur sous-jacente
	 * @param mm_cause
	 * @param mm_message
	 */
	public PRTBridgeAccessorException(Throwable mm_cause, String mm_message){
		// The cause is not passed to super, so getCause() returns null; only the printStackTrace
		// overrides show it.
		super(mm_message);
		this.mm_cause = mm_cause;
	}
		
	/**
	 * Affiche la pile de cette erreur puis celle de l'erreur sous-jacente
	 */
	public void printStackTrace(PrintStream mm_ps) {
		// Own trace first, then a "Caused by" line and the nested trace; nothing is added when
		// there is no cause.
		super.printStackTrace(mm_ps);
		if(mm_cause != null) {
			mm_ps.println("Caused by " + mm_cause);
			mm_cause.printStackTrace(mm_ps);
		}
	}

	/**
	 * Affiche la pile de cette erreur puis celle de l'erreur sous-jacente
	 */
	public void printStackTrace(PrintWriter mm_pw) {
		super.printStackTrace(mm_pw);
		if(mm_cause != null) {
			mm_pw.println("Caused by " + mm_cause);
			mm_cause.printStackTrace(mm_pw);
		}
	}
	
}
