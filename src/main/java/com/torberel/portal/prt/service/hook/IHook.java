package com.torberel.portal.prt.service.hook;

/**
 * A hook the request cycle calls at a fixed point; a request finds its hooks by {@link HookType}.
 */
public interface IHook {
}
