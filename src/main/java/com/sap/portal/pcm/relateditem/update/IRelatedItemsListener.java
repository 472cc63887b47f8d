package com.sap.portal.pcm.relateditem.update;

import com.sap.portal.pcm.relateditem.RelatedItemType;

/**
 * Interface to show a user of this API that its entity
 * has changed. 
 */
public interface IRelatedItemsListener {

    /**
     * Method to be invoked by the instance that has
     * changed.
     *
     * @param anId, the id of the iview which related items was changed
     * @param type, the type of related item
     * @param action, type of performed action
     */
    public void onChange(String anId, RelatedItemType type, RIAction action);

}
