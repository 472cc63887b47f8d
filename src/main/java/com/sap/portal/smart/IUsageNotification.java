/*
 * Adds usage data to INotification: response time, user type, consumer, external link and session.
 * DBWriter copies the user type into the user mapping.
 */
package com.sap.portal.smart;

public interface IUsageNotification extends INotification {

	void setResponseTime(long p_responseTime);

	long getResponseTime();

	void setUserType(String p_userType);

	String getUserType();

	void setConsumerID(String p_consumerID);

	String getConsumerID();

	void setExternalLink(String p_externalLink);

	String getExternalLink();

	void setSessionID(String p_sessionID);

	String getSessionID();

}
