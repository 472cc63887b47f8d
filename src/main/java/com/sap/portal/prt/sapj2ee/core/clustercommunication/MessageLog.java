package com.sap.portal.prt.sapj2ee.core.clustercommunication;

import com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageLog;

/**
 * PRT Message Log.
 */
public class MessageLog extends Message implements IPRTMessageLog {
	/**
	 * A Message that also carries a destination id and a one-byte message id, both stored boxed.
	 */
	private Long mm_destinationId = null;
	private Byte mm_messageId = null;

	/**
	 * Constructor
	 * @param msgTypeId The ID Message Type
	 * @param destinationId The Destination ID
	 * @param messageId The Message ID
	 * @param data The Byte Array
	 * @param offset The Offset
	 * @param length The Length
	 * @param listenertarget The Listener target
	 */
	public MessageLog(int msgTypeId, long destinationId, byte messageId, byte[] data, int offset, int length, String listenertarget) {
		// Fills the inherited fields directly. The data array is kept by reference, not copied,
		// and offset and length are stored without being checked against its size.
		this.mm_msgTypeId = new Integer(msgTypeId);
		this.mm_destinationId = new Long(destinationId);
		this.mm_messageId = new Byte(messageId);
		this.mm_data = data;
		this.mm_offset = new Integer(offset);
		this.mm_length = new Integer(length);
		this.mm_listenerTarget = listenertarget;
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageLog#getDestinationId()
	 */
	public Long getDestinationId() {
		return this.mm_destinationId;
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageLog#setDestinationId(long)
	 */
	public void setDestinationId(long destinationId) {
		this.mm_destinationId = new Long(destinationId);
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageLog#getMessage()
	 */
	public Byte getMessage() {
		// Returns the message id byte, not any message content.
		return this.mm_messageId;
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageLog#setMessage(byte)
	 */
	public void setMessage(byte messageId) {
		this.mm_messageId = new Byte(messageId);
	}
}
