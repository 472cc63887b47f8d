package com.sap.portal.pcm.remoteportal.producer;

import com.sap.portal.pcm.OperationFailedException;
import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.security.api.IPrincipal;

import java.util.Properties;

import javax.naming.NamingException;

/**
 * This interface is a PCM object that holds the connection information and other attributes that are
 * used with the WSRP and P4 protocols. The attributes fall into these groups:
 * <ul>
 * <li> WSRP attributes
 * <li> P4 attributes
 * <li> Consumer specific attributes
 * <li> WS security configuration attributes
 * </ul>
 * In order to programmatically modify a set of attributes of an instance of this interface,
 * a call to <code>enableModify()</code> has to be made. On completion of the setter operations,
 * a call to <code>disableModify()</code> must be made.
 */
public interface IProducerInformation
{

    /**
     * Two P4 connection type values. The second is spelled in mixed case, so any comparison using
     * String.equals must match "MsUrl" exactly.
     */
    public static final String P4_CONNECTION_TYPE_DIRECT = "direct";
    public static final String P4_CONNECTION_TYPE_MSURL = "MsUrl";

    /**
     * These two values are the indications named for calculateConsumerInfoIndication, which
     * returns either null or "indication = value".
     */
    public static final String BASED_ON_SEMANTIC_OBJ_SYSTEM = "system";
    public static final String BASED_ON_SEMANTIC_OBJ_PRODUCER_PORTAL = "producer";
    /**
     * This constant is a property name, while the two constants above are values, so a value
     * should not be compared against it.
     */
    public static final String BASED_ON_SEMANTIC_OBJ_PROPERTY_NAME = "basedOnSemanticObj";

    /**
     * The PCM object class.
     */
    public static final String OCLASS = "com.sap.portal.wsrp.producer";

    /**
     * The PCM attribute ID for the Handles attribute.
     */
    public static final String HANDLES_ATTR_ID = "com.sap.portal.wsrp.handles.id";

    /**
     * Returns the remote URL of the producer.
     */
    public String getRemoteUrl();
    
    /*
     * Returns the consumer ID.
     */
    public String getConsumerId();

    /**
     * Sets the UME producer ID.
     */
    public void setUMEProducerID(String consumerId);
    
    /*
     * Returns the UME producer ID attribute.
     */
    public String getUMEProducerID();

    /**
     * Returns the aliases of the producer.
     */
    public String[] getAliases();

    /**
     * Adds the given alias to list of this object's aliases
     */
    public void addAlias(String alias)
        throws NamingException,
            OperationFailedException;

    /**
     * Removes the alias from the list of this object's aliases
     */
    public void removeAlias(String alias)
        throws NamingException,
            OperationFailedException;

    /**
     * Returns the registration handle of the WSRP consumer-producer consumption.
     */
    public String getRegistrationHandle();

    /**
     * Modifies the registration handle
     */
    public void setRegistrationHandle(String registrationHandle);

    /**
     * Returns the registration state.
     */
    public String getRegistrationState();

    /**
     * Modifies the registration state.
     */
    public void setRegistrationState(String registrationState);

    /**
     * This is the counterpart of setConsumerName. Like every setter here, setConsumerName is
     * called only between enableModify() and disableModify().
     */
    public String getConsumerName();

    /**
     * Sets the consumer name
     */
    public void setConsumerName(String consumerName);

    /**
     * This is the counterpart of setConsumerUrl. It is separate from getRemoteUrl, which returns
     * the producer's remote URL.
     */
    public String getConsumerUrl();

    /**
     * Sets the consumer Url
     */
    public void setConsumerUrl(String consumerUrl);

    /**
     * Returns the registration properties of this producer
     */
    public String[] getRegistrationProperties();

    /**
     * Modifies the registration properties of this producer
     */
    public void setRegistrationProperties(String[] registrationProperties);

    /**
     * This flag says whether registration is needed. getIsRegistered records separately whether
     * registration has already happened, so both flags can be read independently.
     */
    public boolean getRequiresRegistration();

    /**
     * Sets the flag indicating if this producer requires registration
     */
    public void setRequiresRegistration(boolean requiresRegistration);

    /**
     * This flag is written through setIsRegistered, which is subject to the same enableModify() /
     * disableModify() rule as the other setters.
     */
    public boolean getIsRegistered();

    /**
     * Modifies the indication if this producer has been registered with the consumer
     */
    public void setIsRegistered(boolean isRegistered);

    /**
     * This is true between enableModify() and disableModify(). Under the interface contract,
     * setters are called only while it is true, and disableModify() returns the object to
     * read-only mode.
     */
    public boolean isModifyEnabled();

    /**
     * Enables modifications of producer information.
     */
    public void enableModify();

    /**
     * Disables modifications of attributes and turns the object in the read-only mode
     */
    public void disableModify();

    /**
     * Unlike the other flags here, this is a String rather than a boolean, and it is set through
     * setRequiresInitCookie.
     */
    public String getRequiresInitCookie();

    /**
     * Sets whether an init cookie needs to be exchanged.
     */
    public void setRequiresInitCookie(String requires_init_cookie);

    /**
     * Returns the resource list of this WSRP producer.
     */
    public String[] getResourceList();

    /**
     * Like every setter on this interface, this is called only between enableModify() and
     * disableModify(). getResourceList returns the value it stores.
     */
    public void setResourceList(String[] resourceList);

    /**
     * Returns the standard Handshake URL of the producer.
     */
    public String getProducerHandshakeURL();

    /**
     * Modifies the standard Handshake URL of the producer.
     */
    public void setProducerHandshakeURL(String producerHandshakeURL);

    /**
     * Returns the service description URL of this WSRP producer consumption.
     */
    public String getWSRPServiceDescriptionURL();

    /**
     * Modifies the service description URL of this WSRP producer consumption.
     */
    public void setWSRPServiceDescriptionURL(String wSRPServiceDescriptionURL);

    /**
     * Returns the markup URL of this WSRP producer consumption.
     */
    public String getWSRPMarkupURL();

    /**
     * Modifies the markup URL of this WSRP producer consumption.
     */
    public void setWSRPMarkupURL(String wSRPMarkupURL);

    /**
     * Returns the registration URL of this WSRP producer consumption.
     */
    public String getWSRPRegistrationURL();

    /**
     * Modifies the registration URL of this WSRP producer consumption.
     */
    public void setWSRPRegistrationURL(String wSRPRegistrationURL);

    /**
     * Returns URL of this WSRP producer consumption, required for supporting Portlet Management.
     */
    public String getWSRPPortletManagementURL();

    /**
     * Modifies URL of this WSRP producer consumption, required for supporting Portlet Management.
     */
    public void setWSRPPortletManagementURL(String wSRPPortletManagementURL);

    /**
     * Returns the last connection time.
     */
    public String getLastConnectionTime();

    /**
     * Modifies the last connection time
     */
    public void setLastConnectionTime(String lastConnectionTime);

    /**
     * Gets the name of the producer
     */
    public String getProviderName();

    /**
     * Sets the name of the producer
     */
    public void setProviderName(String producerName);

    /**
     * Returns true if the given ID is this producer's ID, false otherwise.
     */
    public boolean isProducerID(String consumerId);

    /**
     * Returns true if it is activated for portal.
     */
    public boolean getIsActivated();

    /**
     * Sets the activation flag of the producer in the system landscape.
     */
    public void setIsActivated(boolean isActivated);

    /**
     * Returns true only if it is SAP producer.
     */
    public boolean getIsSAPProducer();

    /**
     * Sets the SAP producer attribute.
     */
    public void setIsSAPProducer(boolean isSAPProducer);

    /**
     * Adds the given handle and value to the producers handles table
     */
    public void addHandle(String handle, String value);

    /**
     * Returns all IView iids in the system/producer handles.
     */
    public String[] getIViewsList();

    /**
     * Returns the handles of this system for the given key.
     */
    public String[] getHandlesList(String key);

    /**
     * Releases the given destroyed handle from the handles of this system.
     */
    public void releaseDestroyedHandle(String iid);

    /**
     * Sets the P4/RMI version.
     */
    public void setRmiVersion(String rmiVersion);

    /**
     * Returns the P4/RMI version of the producer.
     */
    public String getRmiVersion();

    /**
     * Sets the features list as returned during handshake of the producer.
     */
    public void setFeatureList(String featureList);

    /**
     * Returns the features list as returned during the handshake process.
     */
    public String getFeatureList();

    /**
     * Indicates if a given feature is supported or not.
     */
    public boolean isFeatureInclude(String featureName, String featureValue);

    /**
     * Method getConsumerP4Host.
     *
     * @return String
     */
    public String getConsumerP4Host();

    /**
     * Method setConsumerP4Host.
     *
     * @param consumerP4Host The consumerP4Host to set
     */
    public void setConsumerP4Host(String consumerP4Host);

    /**
     * Method getConsumerP4Port.
     *
     * @return String
     */
    public String getConsumerP4Port();

    /**
     * Method setConsumerP4Port.
     *
     * @param consumerP4Port The consumerP4Port to set
     */
    public void setConsumerP4Port(String consumerP4Port);

    /**
     * Method getConsumerP4Connection.
     *
     * @return String
     */
    public String getConsumerP4Connection();

    /**
     * Method setConsumerP4Connection.
     *
     * @param consumerP4Connection The consumerP4Connection to set
     */
    public void setConsumerP4Connection(String consumerP4Connection);

    /**
     * Method setConsumerP4Security.
     *
     * @param consumerP4Security The consumerP4Security to set
     */
    public void setConsumerP4Security(String consumerP4Security);

    /**
     * Method getConsumerP4Security.
     *
     * @return String
     */
    public String getConsumerP4Security();

    /**
     * Method getConsumerHost.
     *
     * @return String
     */
    public String getConsumerHost();

    /**
     * Method setConsumerHost.
     *
     * @param consumerHost The consumerHost to set
     */
    public void setConsumerHost(String consumerHost);

    /**
     * Method getConsumerPort.
     *
     * @return String
     */
    public String getConsumerPort();

    /**
     * Method setConsumerPort.
     *
     * @param consumerPort The consumerPort to set
     */
    public void setConsumerPort(String consumerPort);

    /**
     * Method getConsumerProtocol.
     *
     * @return String
     */
    public String getConsumerProtocol();

    /**
     * Method setConsumerProtocol.
     *
     * @param consumerProtocol The consumerProtocol to set
     */
    public void setConsumerProtocol(String consumerProtocol);

    /**
     * Method getP4Host.
     *
     * @return String
     */
    public String getP4Host();

    /**
     * Method setP4Host.
     *
     * @param p4Host The p4Host to set
     */
    public void setP4Host(String p4Host);

    /**
     * Method getP4Port.
     *
     * @return String
     */
    public String getP4Port();

    /**
     * Method setP4Port.
     *
     * @param p4Port The p4Port to set
     */
    public void setP4Port(String p4Port);

    /**
     * Method getP4Connection.
     *
     * @return String
     */
    public String getP4Connection();

    /**
     * Method setP4Connection.
     *
     * @param p4Connection The p4Connection to set
     */
    public void setP4Connection(String p4Connection);

    /**
     * Method setP4Security.
     *
     * @param p4Security The p4Security to set
     */
    public void setP4Security(String p4Security);

    /**
     * Method getP4Security.
     *
     * @return String
     */
    public String getP4Security();

    /**
     * Method getAttribute.
     *
     * @return String
     */
    public String getAttribute(String attributeName);

    /**
     * Returns the user mapping data for the given principal.
     */
    public Properties getUserMappingDataRaw(IPrincipal principal);

    /**
     * Returns the consumer information for the current request.
     */
    public String getConsumerInformationForTheRequest();

    /**
     * Calculates and returns either null or a string in the format of indication = value, where
     * indication is either "system" or "producer".
     */
    public String calculateConsumerInfoIndication(IAdminBase adminBase);

    /**
     * Returns the semantic object type.
     */
    public String getSemanticObjectType();

    /**
     * Set the flag indicates if the producer requires RMI authentication or not.
     */
    public void setIsRmiAuthenticationRequired(boolean isRmiAuthenticationRequired);

    /**
     * Returns the flag indicates if it is required to perform RMI authentication with producer or not.
     */
    public boolean isRmiAuthenticationRequired();

    /**
     * Sets the secured RDL URN flag of this producer.
     */
    public void setIsSecuredRDLUrn(boolean isSecuredRDLUrn);

    /**
     * Returns the secured RDL URN flag of this producer.
     */
    public boolean isSecuredRDLUrn();

}
