/* Stand-in for the software deployment manager's archive packer (JarSAP): see JarSAPIF. */
package com.sap.sdm.ant.api;

/**
 * Thrown when an archive cannot be packed.
 */
public class JarSAPException extends Exception {

	public JarSAPException(String message, Throwable cause) {
		super(message, cause);
	}
}
