/* Stand-in for the application server's security thread context: the user the current thread works for. */
package com.sap.engine.interfaces.security;

import java.security.Principal;

/**
 * The caller principal bound to the current thread (by the HTTP layer while it serves a request).
 */
public class SecurityThreadContext {

    private static final ThreadLocal<Principal> mm_caller = new ThreadLocal<Principal>();

    /**
     * @return the caller of the current thread, or null when none is bound
     */
    public static Principal getCallerPrincipal() {
        return mm_caller.get();
    }

    public static void setCallerPrincipal(Principal principal) {
        mm_caller.set(principal);
    }
}
