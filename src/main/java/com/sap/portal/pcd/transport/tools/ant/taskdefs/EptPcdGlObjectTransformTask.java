/*
 * Ant task that applies the stylesheet transformation to the XmlStructure file of the eptDir
 * directory. It collects the nested xslparam elements into a parameter map and builds a log line
 * at the same time. It then builds the transformer with the default factory, using xslFile if set
 * and the default classpath stylesheet otherwise, and runs the directory transform. Any failure,
 * including an unset eptDir, is rethrown as a BuildException.
 */
package com.sap.portal.pcd.transport.tools.ant.taskdefs;

import com.sap.portal.pcd.transport.tools.EptPcdGlObjectTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Property;

public class EptPcdGlObjectTransformTask extends Task {


    /**
     * Left null when unset; doTransform then rejects it with IllegalArgumentException, which
     * becomes a BuildException.
     */
    private File eptDir;

    private File xslFile;


    /** List of xsl transformer Parameter nested elements */
    private List xslParamList = new ArrayList();



    public void execute() throws BuildException {

        try {
            StringBuffer sb = new StringBuffer(100);
            sb.append("Transforming XML structure for EPT ");
            sb.append(this.eptDir);
            if (this.xslFile != null) {
                sb.append(" using XSL style-sheet ");
                sb.append(this.xslFile);
            } else {
                sb.append(" using default XSL style-sheet ");
            }


            Map<String, Object> xslParameterMap = null;
            // With no nested parameters the map stays null, so the transformer applies its default
            // parameter table instead of none.
            if (!this.xslParamList.isEmpty()) {
                sb.append(" and XSL parameters ");
                xslParameterMap = new HashMap<>();
                for (Iterator it = this.xslParamList.iterator(); it.hasNext();) {
                    Property p = (Property) it.next();
                    // A repeated name keeps only the last value, although each occurrence still
                    // appears in the log line.
                    xslParameterMap.put(p.getName(), p.getValue());
                    sb.append("[");
                    sb.append(p.getName());
                    sb.append("=");
                    sb.append(p.getValue());
                    sb.append("]");
                }
            }


            EptPcdGlObjectTransformer eptObjectTransformer = null;
            if (this.xslFile != null) {
                // A null factory makes the transformer create its own default TransformerFactory.
                eptObjectTransformer = new EptPcdGlObjectTransformer(null, xslParameterMap, xslFile);
            } else {
                eptObjectTransformer = new EptPcdGlObjectTransformer(null, xslParameterMap, (String) null);
            }


            // The message is logged only after the stylesheet compiled, so a stylesheet error
            // aborts without it.
            log(sb.toString(), Project.MSG_INFO);

            eptObjectTransformer.doTransform(this.eptDir);

            log("TransformerFactory: " + eptObjectTransformer.getTransfomerFactory().getClass().getName(),
                    Project.MSG_VERBOSE);

        } catch (Exception ex) {
            throw new BuildException("EptPcdObject transformation failed: " + ex.getMessage(), ex);
        }
    }




    /**
     * The directory containing the EPT instance files (i.e. EPA directory
     * structure).
     */
    public void setEptDir(final File aDir) {
        this.eptDir = aDir;
    }


    /**
     * The XSL style-sheet used to transform the XML structure of the EPT.
     */
    public void setXslFile(final File aXslFile) {
        this.xslFile = aXslFile;
    }


    /**
     * XSL transformer parameters as &lt;property .../&gt; nested elements.
     *
     * @see Property
     */
    public Property createXslparam() {
        // Only the name and value of the returned Property are read later, in execute.
        Property p = (Property) getProject().createTask("property");
        p.setUserProperty(true);
        this.xslParamList.add(p);
        return p;
    }

}
