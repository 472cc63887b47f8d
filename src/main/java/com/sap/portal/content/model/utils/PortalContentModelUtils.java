package com.sap.portal.content.model.utils;

import com.sap.security.api.IPrincipal;
import com.torberel.portal.pcd.gl.IPcdContext;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class provides some utility methods used by Portal Content Model.
 */
public class PortalContentModelUtils {

	/**
	 * Returns the name suffix of the composite name. The suffix is
	 * everything from composite name that appears after the last path
	 * delimiter "/".
	 * If the composite name does not contain "/" the method returns the whole composite name.
	 */
	public static String getNameSuffix(String compositeName) {
		if (compositeName == null)
			return null;

		// lastIndexOf makes only the last "/" count. For example, "a/b/c" gives "c" and "a/b/"
		// gives "".
		int pos = compositeName.lastIndexOf("/");
		return pos != -1 ? compositeName.substring(pos + 1) : compositeName;
	}

	/**
	 * Returns the atomic name prefix for composite name. The atomic name is
	 * everything from composite name that appears before the last path
	 * delimiter "/".
	 * If the composite name does not contain "/" the method returns the empty string "".
	 */
	public static String getAtomicNamePrefix(String compositeName) {
		if (compositeName == null)
			return null;

		// This splits at the same "/" as getNameSuffix, so the prefix plus "/" plus the suffix
		// rebuilds the input. For example, "a/b/c" gives "a/b" and "/x" gives "".
		int pos = compositeName.lastIndexOf("/");
		return pos != -1 ? compositeName.substring(0, pos) : "";
	}


	/**
	 * The method returns a PCD Context retrieved from PCD using the specified location.
	 * @param mm_user  principal representing a portal user on behalf of which the returned context should be looked up.
	 * @param location  full composite name of the context in PCD namespace.
	 * @return  a PCD context, or null if location is null.
	 * @throws NamingException
	 */
	public static IPcdContext getPcdContext(IPrincipal mm_user, String location) throws NamingException {

          if (location == null)
              return null;

		// The environment carries the user as the security principal, so the lookup runs on that
		// user's behalf.
		Hashtable env = createEnv(mm_user, "com.sap.portal.pcd.gl.PersistencyAspect");
		InitialContext ictx = new InitialContext(env);
		return (IPcdContext) ictx.lookup(location);
	}

	/**
	 * This method creates environment for jndi lookup  operation.
	 */
	private static Hashtable createEnv(IPrincipal user, String requestedAspect) {

		Hashtable env = new Hashtable();
		env.put(InitialContext.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
		env.put(InitialContext.SECURITY_PRINCIPAL, user);
		// This entry is put with its own name as its value.
		env.put("com.sap.portal.jndi.ApplyAspectsToContext", "com.sap.portal.jndi.ApplyAspectsToContext");

		// A null aspect falls back to the same aspect that getPcdContext passes explicitly.
		if(requestedAspect == null)
			requestedAspect = "com.sap.portal.pcd.gl.PersistencyAspect";

		env.put("com.sap.portal.jndi.requested_aspect", requestedAspect);

		return env;
	}

}
