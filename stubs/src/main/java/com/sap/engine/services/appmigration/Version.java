/* Stand-in for the application server's application migration service: a version given as a dotted number. */
package com.sap.engine.services.appmigration;

import com.sap.engine.services.appmigration.api.util.VersionIF;

/**
 * A version such as "7.00.12": compared number by number, a missing number counting as 0.
 */
public class Version implements VersionIF {

    private final int[] m_numbers;

    public Version(String dotted) {
        String[] parts = dotted.split("\\.");
        m_numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            m_numbers[i] = Integer.parseInt(parts[i].trim());
        }
    }

    public int compareTo(VersionIF other) {
        int[] theirs = ((Version) other).m_numbers;
        for (int i = 0; i < Math.max(m_numbers.length, theirs.length); i++) {
            int a = i < m_numbers.length ? m_numbers[i] : 0;
            int b = i < theirs.length ? theirs[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
