package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.pom.IComponentNode;

/**
 * Thrown by a node hook to have the node replaced by another one of the same name.
 */
public class HookComponentNodeException extends HookException {

    private final IComponentNode m_newNode;

    public HookComponentNodeException(String message, IComponentNode newNode) {
        super(message);
        m_newNode = newNode;
    }

    public IComponentNode getNewNode() {
        return m_newNode;
    }
}
