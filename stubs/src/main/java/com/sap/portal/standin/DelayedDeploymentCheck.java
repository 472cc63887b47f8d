/* Stand-in for the delayed deployment checks of other portal applications: looks into a delayed deployment folder of
   the portal archive container. */
package com.sap.portal.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a delayed deployment folder, which is empty but for its readMe.txt once every parked archive is deployed:
 * fails when the folder is missing or holds a failed deployment (a <code>.err</code> file), and lists the parked ones.
 */
public class DelayedDeploymentCheck extends SupportCheck {

    private final File m_folder;

    public DelayedDeploymentCheck(String id, File folder) {
        super(id);
        m_folder = folder;
    }

    protected Result check() {
        String[] names = m_folder.list();
        if (names == null) {
            return new Result(getId(), false, "no delayed deployment folder " + m_folder);
        }
        List<String> waiting = new ArrayList<String>();
        List<String> failed = new ArrayList<String>();
        for (String name : names) {
            if (name.endsWith(".err")) {
                failed.add(name);
            } else if (name.endsWith(".deploy.properties")) {
                waiting.add(name);
            }
        }
        return new Result(getId(), failed.isEmpty(), m_folder.getName() + ": waiting " + waiting + ", failed " + failed);
    }
}
