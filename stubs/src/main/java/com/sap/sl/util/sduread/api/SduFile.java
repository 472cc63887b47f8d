/* Stand-in for the software-logistics deployment-unit reader: see SduReader. */
package com.sap.sl.util.sduread.api;

/**
 * A software deployment unit (SDA or SCA) as the reader found it.
 */
public interface SduFile {
}
