package com.torberel.portal.prt.service.hook;

/**
 * Result of a hook; the request cycle goes on with the hooked step only on {@link #HS_OK}.
 */
public final class HookStatus {

    public static final HookStatus HS_OK = new HookStatus("OK");

    private final String m_name;

    private HookStatus(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
