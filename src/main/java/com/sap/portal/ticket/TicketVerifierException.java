package com.sap.portal.ticket;

/*
 * Unchecked exception thrown by the ticket verification classes
 */
public class TicketVerifierException extends RuntimeException {
	
	
	/**
	 * Unchecked, so methods can throw it without declaring it.
	 */
	public TicketVerifierException(String s){
		super(s);
		
	}
	
	public TicketVerifierException(String s,Throwable t){
		super(s,t);
		
	}
}
