/*
 * Holds the two component arrays read by SystemInfoFactory. The setter for development components
 * also sorts the given array in place, first by owning software component name and then by
 * component name, both ignoring case. Software components are stored unsorted.
 */
package com.sap.portal.support.systemcheck;

import com.sap.sl.util.components.api.ComponentElementIF;

import java.util.Arrays;
import java.util.Comparator;

public class SystemInfo {
    private ComponentElementIF[] softwareComponents;
    private ComponentElementIF[] developmentComponents;
    /**
     * Returns the software components hold by this object
     * @return software components
     */
    public ComponentElementIF[] getSoftwareComponents() {
        return softwareComponents;
    }
    /**
     * Sets the software components
     * @param elementIFs
     */
    public void setSoftwareComponents(ComponentElementIF[] elementIFs) {
        softwareComponents = elementIFs;
    }
    /**
     * Returns the development components kept by this object
     * @return development components
     */
    public ComponentElementIF[] getDevelopmentComponents() {
        return developmentComponents;
    }
    /**
     * Sets the development components
     * @param elementIFs
     */
    public void setDevelopmentComponents(ComponentElementIF[] elementIFs) {
        // The caller's array itself is kept and reordered, not a copy.
        developmentComponents = elementIFs;
        if (developmentComponents != null && developmentComponents.length > 0) {
            Comparator stringIgnoreCaseComparator =
                new Comparator() {
                    public int compare(Object o1, Object o2) {
                        ComponentElementIF c1 = (ComponentElementIF) o1;
                        ComponentElementIF c2 = (ComponentElementIF) o2;
                        String str1 = c1.getSCName();
                        String str2 = c2.getSCName();
                        // A missing SC name counts as empty, so such components sort ahead of
                        // those that have one.
                        if (str1 == null) {
                            str1 = "";
                        }
                        if (str2 == null) {
                            str2 = "";
                        }
                        int cmp = str1.compareToIgnoreCase(str2);
                        // Ties on SC name fall back to the component name, so two components of
                        // the same SC named b and A end up as A then b.
                        if (cmp == 0) {
                            str1 = c1.getName();
                            str2 = c2.getName();
                            cmp = str1.compareToIgnoreCase(str2);
                        }
                        return cmp;
                        
                    }
                };
            // Arrays.sort is stable for object arrays, so components equal on both keys keep their
            // incoming order.
            Arrays.sort(developmentComponents, stringIgnoreCaseComparator);
        }
    }
}
