/*
 * Static tracing helpers over one shared SAP logging Location, used by the connectivity classes
 * here to write info, debug and throwable records. The multi-argument variants first check whether
 * the level is enabled and only then build the message, so disabled tracing costs no string
 * concatenation. The single-argument variants call the Location directly. Extra parts are appended
 * in order straight after the message with no separator, so traceInfo("n=", "5") writes n=5.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.tc.logging.Location;

public class Logger {

    /**
     * All output goes under this one location name, so enabling or disabling that location
     * controls tracing for every caller.
     */
    public static final Location LOCATION =
    Location.getLocation("com.sap.portal.ivs.connectorService");

    /**
     * Holds the platform line separator, read once at class load.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static Location getLocation(){
    	return LOCATION;
    }

    public static boolean traceBeInfo(){
        return LOCATION.beInfo();
    }

    public static void traceInfo(String msg){
        LOCATION.infoT(msg);
    }

    public static void traceInfo(String msg, String part2){
        if(LOCATION.beInfo()){
            LOCATION.infoT(msg+part2);
        }
    }

    public static void traceInfo(String msg, String part2, String part3){
        if(LOCATION.beInfo()){
            LOCATION.infoT(msg+part2+part3);
        }
    }

    public static void traceInfo(String msg, String part2, String part3, String part4){
        if(LOCATION.beInfo()){
            LOCATION.infoT(msg+part2+part3+part4);
        }
    }

    public static void traceInfo(String msg, String part2, String part3, String part4, String part5){
        if(LOCATION.beInfo()){
            LOCATION.infoT(msg+part2+part3+part4+part5);
        }
    }

    public static void traceInfo(String msg, String part2, String part3, String part4, String part5, String part6){
        if(LOCATION.beInfo()){
            LOCATION.infoT(msg+part2+part3+part4+part5+part6);
        }
    }

    public static void traceDebug(String msg){
        LOCATION.debugT(msg);
    }

    public static void traceDebug(String msg, String part2){
        if(traceBeDebug()){
            LOCATION.debugT(msg+part2);
        } 
    }

    public static void traceDebug(String msg, String part2, String part3){
        if(traceBeDebug()){
            LOCATION.debugT(msg+part2+part3);
        }
    }

    public static void traceDebug(String msg, String part2, String part3, String part4){
        if(traceBeDebug()){
            LOCATION.debugT(msg+part2+part3+part4);
        }
    }

    public static void traceDebug(String msg, String part2, String part3, String part4, String part5){
        if(traceBeDebug()){
            LOCATION.debugT(msg+part2+part3+part4+part5);
        }
    }

    public static void traceDebug(String msg, String part2, String part3, String part4, String part5, String part6){
        if(traceBeDebug()){
            LOCATION.debugT(msg+part2+part3+part4+part5+part6);
        }
    }

    public static void traceThrow(String msg, Throwable t){
        // Logged at the fixed severity 300, with no enabled-level check here, unlike the
        // multi-part trace methods.
        LOCATION.traceThrowableT(300, msg, t);
    }

    public static boolean traceBeDebug(){
        return LOCATION.beDebug();
    }
}
