package com.sap.portal.smart.db_handlers.api;

/**
 * The interface is responsible for updating <i>SMART_CONSUMER_MAPPING</i> table.
 */
public interface IConsumerMapping extends IDBHandler
{
    /**
     * Sets the consumer ID
     * @param sConsumerID
     */
	public void setConsumerID(String sConsumerID);
}
