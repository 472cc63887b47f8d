/* Stand-in for the software-logistics archive writer (JarSL): see JarSLIF. */
package com.sap.sl.util.jarsl.api;

/**
 * Constants of the archive writer; the callers in this tree use none.
 */
public interface ConstantsIF {
}
