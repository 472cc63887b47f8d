package com.sap.portal.ticket;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Provides function to allow a web application to retrieve a SAP api user
 * which is associated with the browser which is accessing this application
 */
public class SAPSingleSignOn {
	
	/*
	 * SAP default Cookie name : MYSAPSSO2
	 */
	private String MYSAPCOOKIENAME = "MYSAPSSO2";
	
	
	/*
	 * Creates an instance of SAPSingleSignOn
	 * @param <code>ServletContext </code> Servlet Context from caalling web app
	 * @param <code>String KeyStorePath</code> Full path to the keysore in the filesystem which the contains SAP server Cert
	 * @param <code>String keyStorePassword</code> Password of keystore. 
 	 */
	public SAPSingleSignOn(ServletContext servletContext, String keyStorePath, String keyStorePassword) throws ServletException{
	
		// The verifier is a shared singleton, so each new instance replaces the certificates used
		// by every caller, not just by this object.
		SAPTicketVerifier sapTicketVer = SAPTicketVerifier.getInstance();
		// keyStorePassword must not be null. A blank path or empty password throws the unchecked
		// TicketVerifierException, not the declared ServletException.
		sapTicketVer.setCertificatesFromKeyStoreFile(keyStorePath,keyStorePassword.toCharArray());	
	}

	/*
	 * Gets the sapep UserId from the incoming request
	 * @param <code>HttpServlet</code> Request The Http request from which the user will be retrieved
	 * @return <code>String</code> UserID the sapep UserID
	 */
	public String getSapEpUserId(HttpServletRequest request) throws TicketVerifierException{
		
		// Each step throws TicketVerifierException rather than returning a usable null, so callers
		// get either a user ID or an exception.
		Cookie cookie = getSSOCookie(request);
		String b64CookieVal = getCookieValueAsBase64(cookie);
		SAPTicketVerifier sapTicketVer = SAPTicketVerifier.getInstance();
		// A blank cookie value reaches this call as null, and verifyTicket rejects it with an
		// exception.
		SAPTicketVerifier.SAPTicketInfo ticketInfo = sapTicketVer.verifyTicket(b64CookieVal);

		if (ticketInfo == null)
			throw new TicketVerifierException("Ticket is invalid");
		
		return ticketInfo.getUser();
	
	}

	/*
	 * Gets the sapep cookie from the incoming request
	 * @param <code>HttpServlet</code> Request The Http request from which the user will be retrieved
	 * @return <code>Cookie</code> the SSO cookie from the inbound request
	 */
	private Cookie getSSOCookie(HttpServletRequest request) throws TicketVerifierException {
		
		if (request == null)
			throw new TicketVerifierException("method getSSOCooie called with input request of null");
		
		Cookie cookie = null;

		Cookie[] arrCookie = request.getCookies();
		if (arrCookie == null)
			throw new TicketVerifierException("Request does not contain cookies");
		
		for(int i=0; i<arrCookie.length;i++) {
			Cookie c = arrCookie[i];
			// The name is trimmed and compared case-sensitively. When the request carries
			// duplicates, the first match in array order wins.
			if (c.getName().trim().equals(MYSAPCOOKIENAME)) {
				cookie = c;
				break;
			}
		}

		if (cookie == null)
			throw new TicketVerifierException("Request does not contain a cookie named " + MYSAPCOOKIENAME);
		
		return cookie; 
	}
	
	/*
	 * Get Base64 encoded cookie value from Http Cookie Object
	 */
	 private String getCookieValueAsBase64(Cookie cookie)throws TicketVerifierException {
		
		if (cookie == null)
			throw new TicketVerifierException("TicektVerifierServlet.getCookieValueAsBase64 called with input of null");	
		
		String returnValue = null;
		String encodedCookieValue = cookie.getValue();
		// A missing or whitespace-only value skips decoding and yields null.
		if (!SAPTicketVerifier.isNullOrEmptyString(encodedCookieValue))
			try {
				// The cookie holds the ticket URL-encoded, e.g. "%2B" decodes to "+". URLDecoder
				// also turns a literal "+" into a space.
				returnValue = URLDecoder.decode(encodedCookieValue,"UTF-8");
			}
			catch (UnsupportedEncodingException uee) {
				throw new TicketVerifierException("UTF-8 encoding not supported", uee);
			}
	
		return returnValue;

		
	}


}
