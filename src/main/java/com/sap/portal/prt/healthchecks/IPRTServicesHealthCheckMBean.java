package com.sap.portal.prt.healthchecks;

/**
 * Management interface of PRTServicesHealthCheck; its status is "OK" or "FAILED".
 */
public interface IPRTServicesHealthCheckMBean {
	/**
	 * Interface for retrieval check result status of Portal Runtime Services.
	 * 
	 * @return "OK" str if all the servies were fount to be alive,
	 * otherwise the "FAILED" str would be retuned
	 */
	public String getPRTServicesStatus();
}
