/*
 * Transforms the XmlStructure file of an EPT folder in place, both through the
 * EptPcdGlObjectTransformer program and through its Ant task. The tests use either a given style
 * sheet that takes a parameter or the default sheet, which rewrites user attributes. eptDir writes
 * the same three-attribute structure into a new folder, and structure reads the result back.
 */
package com.sap.portal.pcd.transport.tools;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.portal.pcd.transport.tools.ant.taskdefs.EptPcdGlObjectTransformTask;

/**
 * The XmlStructure of an EPT folder transformed by the program and by the Ant task, with a given
 * style-sheet and with the default one.
 */
public class EptPcdGlObjectTransformerTest {

    /**
     * All three attributes hold "jdoe", so a result shows which attributes the default sheet
     * rewrites: CreatedBy and LastChangedBy, but not Title.
     */
    private static final String STRUCTURE = "<object>"
        + "<attribute name=\"com.sap.portal.pcd.gl.CreatedBy\">jdoe</attribute>"
        + "<attribute name=\"com.sap.portal.pcd.gl.LastChangedBy\">jdoe</attribute>"
        + "<attribute name=\"com.sap.portal.pcd.gl.Title\">jdoe</attribute></object>";

    /**
     * Replaces the root element with one carrying the "name" parameter, so the output proves the
     * parameter was passed.
     */
    private static final String RENAMING_XSL = "<xsl:stylesheet version=\"1.0\" "
        + "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:param name=\"name\"/>"
        + "<xsl:template match=\"/*\"><renamed to=\"{$name}\"/></xsl:template></xsl:stylesheet>";

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private File eptDir() throws Exception {
        File dir = m_tmp.newFolder();
        Files.write(new File(dir, "XmlStructure").toPath(), STRUCTURE.getBytes("UTF-8"));
        return dir;
    }

    private static String structure(File eptDir) throws Exception {
        return new String(Files.readAllBytes(new File(eptDir, "XmlStructure").toPath()), "UTF-8");
    }

    private File xsl() throws Exception {
        File xsl = m_tmp.newFile("my.xsl");
        Files.write(xsl.toPath(), RENAMING_XSL.getBytes("UTF-8"));
        return xsl;
    }

    @Test
    public void programAppliesGivenStyleSheetWithParameter() throws Exception {
        File dir = eptDir();
        // Arguments are the EPT folder, then -f with the sheet, then -p with a parameter name and
        // value.
        EptPcdGlObjectTransformer.main(new String[] {dir.getPath(), "-f", xsl().getPath(), "-p", "name", "value"});
        assertTrue(structure(dir), structure(dir).contains("<renamed to=\"value\"/>"));
    }

    @Test
    public void programMapsUserAttributesWithDefaultStyleSheet() throws Exception {
        File dir = eptDir();
        EptPcdGlObjectTransformer.main(new String[] {dir.getPath()});
        String result = structure(dir);
        // Without a new_user parameter, the default sheet writes SAP into both user attributes.
        assertTrue(result, result.contains("CreatedBy\">SAP<") && result.contains("LastChangedBy\">SAP<"));
        assertTrue(result, result.contains("Title\">jdoe<"));

        // Runs again on the already transformed file; with new_user set to admin, CreatedBy
        // becomes admin.
        EptPcdGlObjectTransformer.main(new String[] {dir.getPath(), "-p", "new_user", "admin"});
        assertTrue(structure(dir), structure(dir).contains("CreatedBy\">admin<"));
    }

    @Test
    public void antTaskTransformsWithGivenAndDefaultStyleSheet() throws Exception {
        File withXsl = eptDir();
        File withDefault = eptDir();
        File build = m_tmp.newFile("build.xml");
        // One target runs the task twice: once with a sheet and a nested xslparam, and once with
        // only the parameter, which selects the default sheet.
        Files.write(build.toPath(), ("<project name=\"ept\" default=\"all\">"
            + "<taskdef name=\"eptxsl\" classname=\"" + EptPcdGlObjectTransformTask.class.getName() + "\"/>"
            + "<target name=\"all\">"
            + "<eptxsl eptdir=\"" + withXsl + "\" xslfile=\"" + xsl() + "\"><xslparam name=\"name\" value=\"v\"/></eptxsl>"
            + "<eptxsl eptdir=\"" + withDefault + "\"><xslparam name=\"new_user\" value=\"ant\"/></eptxsl>"
            + "</target></project>").getBytes("UTF-8"));
        Project project = new Project();
        project.init();
        ProjectHelper.configureProject(project, build);
        project.executeTarget("all");

        assertTrue(structure(withXsl), structure(withXsl).contains("<renamed to=\"v\"/>"));
        // The default sheet takes new_user from the nested xslparam, so LastChangedBy becomes ant.
        assertTrue(structure(withDefault), structure(withDefault).contains("LastChangedBy\">ant<"));
    }
}
