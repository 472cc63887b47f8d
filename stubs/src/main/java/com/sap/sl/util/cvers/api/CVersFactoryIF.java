/*
 * Stand-in for the software-logistics component version registry (CVers), in which the engine records the version of
 * every software component (SC) and development component (DC) deployed on it. This stand-in keeps the registry in a
 * text file named by the system property "engine.cvers.file" (default: "cvers.txt" in the working folder), see
 * CVersManagerIF.
 */
package com.sap.sl.util.cvers.api;

import java.io.File;

/**
 * Creates readers of the component version registry.
 */
public class CVersFactoryIF {

	private static final CVersFactoryIF mm_instance = new CVersFactoryIF();

	public static CVersFactoryIF getInstance() {
		return mm_instance;
	}

	public CVersManagerIF createCVersManager() {
		return new CVersManagerIF(new File(System.getProperty("engine.cvers.file", "cvers.txt")));
	}
}
