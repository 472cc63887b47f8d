package com.sap.portal.support.datacollector;

import com.torberel.portal.prt.service.IService;

/**
 * Portal Runtime service that collects support data.<p>
 * <ul>
 * <li>Portal Runtime Service: {@link com.torberel.portal.prt.service.IService}</li>
 * <li>Key: {@link #KEY}</li>
 * </ul>
 */
public interface IDataCollector  extends IService   {

    /**
     * Key the service is registered under; interface fields are implicitly public, static and
     * final.
     */
    final String KEY = "com.sap.portal.supportability.tools.DataCollector";

    public String collect();
    public String collect(String[] sections);
}
