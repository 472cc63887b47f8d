package com.torberel.portal.prt.deployment.hook;

/**
 * Kind of a deployment event; the instances are compared by identity.
 */
public final class DeploymentEventType {

    /** An application upload begins. */
    public static final DeploymentEventType BEGIN_UPLOAD = new DeploymentEventType("BEGIN_UPLOAD");

    /** An entry of the uploaded application. */
    public static final DeploymentEventType ENTRY_UPLOAD = new DeploymentEventType("ENTRY_UPLOAD");

    private final String m_name;

    private DeploymentEventType(String name) {
        m_name = name;
    }

    public String toString() {
        return m_name;
    }
}
