package com.sap.portal.prt.sapj2ee.api.clustercommunication;

/**
 * <b>Description</b>: PRT Message Log <br>
 *
 */
public interface IPRTMessageLog {

    /**
     * <b>Name</b>: DESTINATION_ID <br>
     *
     * @return value DESTINATION_ID
     */
    public Long getDestinationId();


    /**
     * <b>Name</b>: DESTINATION_ID <br>
     *
     * @param p_destinationId value DESTINATION_ID
     */
    public void setDestinationId(long p_destinationId);


    /**
     * <b>Name</b>: MESSAGE <br>
     *
     * @return value MESSAGE
     */
    public Byte getMessage();


    /**
     * <b>Name</b>: MESSAGE <br>
     *
     * @param p_message value MESSAGE
     */
    public void setMessage(byte p_message);

}
