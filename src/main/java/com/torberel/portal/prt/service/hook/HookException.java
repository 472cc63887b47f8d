package com.torberel.portal.prt.service.hook;

/**
 * Thrown by a hook that refuses the hooked step.
 */
public class HookException extends Exception {

    public HookException(String message) {
        super(message);
    }
}
