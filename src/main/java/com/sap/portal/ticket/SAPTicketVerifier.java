package com.sap.portal.ticket;

import com.sap.security.core.ticket.imp.Ticket;

import iaik.security.provider.IAIK;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

/*
 * This class is a singleton. It verifies SAP logon tickets against
 * the certificates loaded from a java KeyStore
 */
public class SAPTicketVerifier {
	
	/**
	 * Null until a keystore load succeeds, and verifyTicket throws while it is null. A failed load
	 * leaves the previous array in place.
	 */
	private X509Certificate[] certificates = null;
	
	/**
	 * Set by the static initializer when the class loads, so getInstance never returns null.
	 */
	private static SAPTicketVerifier instance = null;
	
	
/*
 * Nested class to contain information about a SAP ticket
 */
public static class SAPTicketInfo{
	
		/*
		 * Account name in SAP system
		 */
		private String user;
		public String getUser(){
			return user;
		}
		
		/*
		 * SAP system which validated the ticket
		 */
		private String issuingSystem;
		public String System(){
			return issuingSystem;
		}
		
		/*
		 * SAP System Client
		 */
		private String issuingSystemClient;
		public String Client(){
			return issuingSystemClient;
		}
		
		/*
		 * Ticket expiration date
		 */
		private Calendar expirationDate;
		public Calendar Expiration(){
			return expirationDate;
		}
		
		/*
		 * SAP Code page
		 */
		
		private String sapCodePage;
		
		/*
		 * Constructor to contain information about a SAP ticket
		 */
		public SAPTicketInfo(String user, String issuer, String issuerClient, 
					Calendar expiration, String cp) {
			
			this.user = user;
			this.issuingSystem = issuer;
			this.issuingSystemClient = issuerClient;
			this.expirationDate = expiration;
			this.sapCodePage = cp;
		}	
	}

	/*
	 * Returns the single instance of this class.
	 * Certificates must be set before verifying a ticket,
	 * otherwise verification fails.
	 */
	public static SAPTicketVerifier getInstance(){
		
		return instance; 
	}

	static { instance = new SAPTicketVerifier();}

	
	/*
	 * Constructor, registers the IAIK security provider
	 */
	 private SAPTicketVerifier(){
		
		// Security.addProvider appends to the end of the preference list and does nothing if a
		// provider with the same name is already installed.
		Provider p = new IAIK();
		Security.addProvider(p);
	}
	 
	 /*
	  * Sets the certificates from a java KeyStore
	  * @param <code>String keyStoreFilePath</code> the path of the keystore file in the filesystem
	  * @param <code>char[]</code> password the password to the keystore
	  */
	  public void setCertificatesFromKeyStoreFile(String keyStoreFilePath,char[] password){
		
		// A null password throws NullPointerException here rather than TicketVerifierException.
		if ((!isNullOrEmptyString(keyStoreFilePath)) && (password.length > 0)) {
			InputStream is = null;
			ArrayList certList = new ArrayList();
			
			try {
				is = new FileInputStream(keyStoreFilePath);
				// Only JKS-format files can be loaded.
				KeyStore keyStore = KeyStore.getInstance("JKS");
				keyStore.load(is, password);
				Enumeration aliases = keyStore.aliases();

		
				while (aliases.hasMoreElements()) {
					String alias = (String) aliases.nextElement();
					// Only trusted-certificate entries are collected. Private-key entries are
					// skipped even if they carry a certificate chain.
					if (keyStore.isCertificateEntry(alias)) {
						certList.add(keyStore.getCertificate(alias));
					}
				}
			
				// An empty result is an error, so certificates is never set to an empty array.
				if ( certList.size() < 1)
					throw new TicketVerifierException("Keystore " + keyStoreFilePath + " does not contain imported certificates");
				else
					certificates = (X509Certificate[]) certList.toArray(new X509Certificate[0]);
			
			}
			catch (FileNotFoundException fnfex){
				throw new TicketVerifierException("File " + keyStoreFilePath + " could not be found in filesystem", fnfex);
			}
			catch (SecurityException seeex) {
				throw new TicketVerifierException("Access to file " + keyStoreFilePath + " denied", seeex);
			}
			catch (KeyStoreException kex){
				throw new TicketVerifierException("Internal Error: keystore Type JKS not available",kex);
			}
			
			catch (CertificateException cex){
				throw new TicketVerifierException("Internal Error: Not all certificates in keystore " + keyStoreFilePath + " could be loaded", cex);
			}
			
			catch (Exception ex) {
				throw new TicketVerifierException("Error",ex);
			}
			finally {
			
					// This runs on both success and failure. An exception from close replaces any
					// exception already propagating.
					if (is != null){
						try {
							is.close();
						}
						catch (Exception ex) {
							throw new TicketVerifierException("Error",ex);
						}
					}
			}				
		}
		else 
			throw new TicketVerifierException("SAPTicketVerifier.setCertificatesFromKeyStoreFile called with invalid file path or empty password");
	}	
	 

	
	 /**
	  * Returns the ticket details or throws; in this method a null return is never reached. The
	  * input must already be URL-decoded.
	  */
	 public SAPTicketInfo verifyTicket(String base64EncodedMysapssoCookie) throws TicketVerifierException {
		
		 if (isNullOrEmptyString(base64EncodedMysapssoCookie))
			 throw new TicketVerifierException("SAPTicketVerifier.verifyTicket called with input Base64 value of nul or empty");
		
		 SAPTicketInfo ticketInfo = null;
		
		 if (this.certificates == null )
			 throw new TicketVerifierException("No certificates present");
		
		Ticket ticket = null;

		try {
			ticket = new Ticket();
			ticket.setCertificates(this.certificates);
			ticket.setTicket(base64EncodedMysapssoCookie);
			String userinfo = ticket.toString();
			ticket.verify();
			ticket.debug = true;

			if (ticket.isValid()){
				userinfo= "";
				ticketInfo = new SAPTicketInfo(
					ticket.getUser("portal"),
					ticket.getSystemID(),
					ticket.getSystemClient(),
					ticket.getExpirationDate(),
					ticket.getCodepage());
			}
			else
				throw new TicketVerifierException("Ticket is invalid ");
		}	
		catch(Exception ex) {
			// This also catches the invalid-ticket exception thrown above, so every failure leaves
			// as a new TicketVerifierException with the cause attached.
			ex.printStackTrace();
			System.out.println("Error in verifying ticket " +ex.getMessage());
			throw new TicketVerifierException("Error in verifying ticket "+ex.getMessage(), ex);
		}
		return ticketInfo;
	}

	// Replaces every '+' with %2B
	public static String PartEncoder(String en){
		// Example: "ab+c" becomes "ab%2Bc". A null argument throws NullPointerException.
		StringBuffer sb = new StringBuffer();

		for ( int i = 0; i<en.length(); i++) {
			if (en.substring(i, i+1).equals("+"))
				sb.append("%2B");
			else
				sb.append(en.substring(i, i+1));
		}
		return sb.toString();
	}

	
	/*
	 * Returns true if the value is null or contains only whitespace
	 */
	 public static boolean isNullOrEmptyString(String s){
	 
		// trim removes every character up to U+0020, so " \t" counts as empty.
		if (s == null || s.trim().length() == 0)
			return true;
		else
			return false;
	}

}
