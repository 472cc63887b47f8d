/* Stand-in for the application server's cluster event listener. */
package com.sap.engine.frame.cluster.event;

import com.sap.engine.frame.cluster.ClusterElement;

/**
 * Told when a node joins or leaves the cluster or changes its state.
 */
public interface ClusterEventListener {

    void elementJoin(ClusterElement element);

    void elementLoss(ClusterElement element);

    void elementStateChanged(ClusterElement element, byte oldState);
}
