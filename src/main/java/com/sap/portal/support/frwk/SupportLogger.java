/*
 * Sends support-framework trace messages to one shared logging Location and looks up a named
 * service user. One shared instance is created eagerly and returned by getInstance; the protected
 * constructor keeps unrelated classes outside the package from making more. traceT and trace take
 * a severity value and write to the Location only when it equals one of five Severity constants,
 * so any other value is dropped without a trace. getTechnicalUser is static and does not use the
 * instance.
 */
package com.sap.portal.support.frwk;

import com.sap.security.api.IPrincipal;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.srvUser.IServiceUserFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.MsgObject;
import com.sap.tc.logging.Severity;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class SupportLogger  {
		
	private static SupportLogger mm_instance =new SupportLogger();
	
	protected SupportLogger() {}
	
	public static SupportLogger getInstance()
	{
		return mm_instance;
	}

	// Location
	public static final Location supportFrameworkTrace = Location.getLocation("com.sap.portal.supportFramework");

	/**
	 * Writes msg with the throwable's stack trace at the matching severity; a severity other than
	 * the five listed cases writes nothing.
	 */
	public void traceT(int severity, String msg, Throwable t) {
		switch (severity) {
		case Severity.DEBUG:
			supportFrameworkTrace.traceThrowableT(Severity.DEBUG, msg, t);
			break;
		case Severity.INFO:
			supportFrameworkTrace.traceThrowableT(Severity.INFO, msg, t);
			break;
		case Severity.WARNING:
			supportFrameworkTrace.traceThrowableT(Severity.WARNING, msg, t);
			break;
		case Severity.ERROR:
			supportFrameworkTrace.traceThrowableT(Severity.ERROR, msg, t);
			break;
		case Severity.FATAL:
			supportFrameworkTrace.traceThrowableT(Severity.FATAL, msg, t);
			break;
		}
	}
	/**
	 * Uses the same severity filter as traceT but with no throwable; each case builds a MsgObject
	 * from a lowercase severity label and the message.
	 */
	public void trace(int severity, String msg) {
		switch (severity) {
		case Severity.DEBUG:
			supportFrameworkTrace.debug(msg, new MsgObject("debug", msg));
			break;
		case Severity.INFO:
			supportFrameworkTrace.info(msg, new MsgObject("info", msg));
			break;
		case Severity.WARNING:
			supportFrameworkTrace.warning(msg, new MsgObject("warning", msg));
			break;
		case Severity.ERROR:
			supportFrameworkTrace.error(msg, new MsgObject("error", msg));
			break;
		case Severity.FATAL:
			supportFrameworkTrace.fatal(msg, new MsgObject("fatal", msg));
			break;
		}
	}
	
	
	/**
     * Get the technical service user "pcd_service".
     * @return the service user as <code>IPrincipal</code>.
     *         If it cannot be retrieved, null is returned.
     */
	public static IPrincipal getTechnicalUser() {
		// Stays null if the privileged lookup throws, so the method returns null instead of
		// passing the failure on.
		Object serviceUser = null;
		try {
			// Running the lookup in doPrivileged uses this code's own permissions rather than
			// those of every caller on the stack; a UMException thrown inside run arrives wrapped
			// in PrivilegedActionException.
			serviceUser = AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws UMException {
					IServiceUserFactory fact = UMFactory.getServiceUserFactory();
					Object obj = fact.getServiceUser("pcd_service");
					return obj;
				}
			});
		} catch (PrivilegedActionException pae) {
		}
		// A null from the factory or from a failed lookup passes through the cast as null.
		return (IPrincipal) serviceUser;
	}

}
