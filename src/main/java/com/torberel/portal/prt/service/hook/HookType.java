package com.torberel.portal.prt.service.hook;

/**
 * Kind of a hook. The name of a type is the name of its folder below
 * <code>/runtime/hooks</code> in the portal registry.
 */
public final class HookType {

    public static final HookType HT_NODEHOOK = new HookType("node");
    public static final HookType HT_COMPONENTHOOK = new HookType("component");
    public static final HookType HT_DOCUMENTHOOK = new HookType("document");
    public static final HookType HT_RESPONSEHOOK = new HookType("response");
    public static final HookType HT_EVENTHOOK = new HookType("event");
    public static final HookType HT_CACHERESOURCEVALIDATORHOOK = new HookType("cache");
    public static final HookType HT_PARAMETERMAPPINGHOOK = new HookType("parameter");

    private final String m_name;

    private HookType(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
