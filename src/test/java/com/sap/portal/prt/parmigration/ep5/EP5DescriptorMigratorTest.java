/*
 * Builds an EP5-layout par with a default profile and a service config, runs the interactive
 * EP5DescriptorMigrator with the par path on standard input and its standard output captured, and
 * checks the printed EP6 descriptor.
 */
package com.sap.portal.prt.parmigration.ep5;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * EP5DescriptorMigrator prints the EP6 descriptor of a hand-made EP5 PAR.
 */
public class EP5DescriptorMigratorTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void printsTheEP6DescriptorOfAnEP5Par() throws Exception {
        File par = m_tmp.newFile("old.par");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(par));
        zip.putNextEntry(new ZipEntry("private/profiles/default.properties"));
        // ClassName goes to component-config, SharingAccess to application-config, and any other
        // key, such as color, to component-profile.
        zip.write("ClassName=x.Hello\nSharingAccess=everyone\ncolor=red\n".getBytes());
        zip.putNextEntry(new ZipEntry("config/service.xml"));
        // The service name becomes the alias of a service named default, and its startup attribute
        // becomes a config property.
        zip.write("<services name=\"mysvc\" startup=\"true\"/>".getBytes());
        zip.close();

        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream((par.getPath() + "\n").getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            EP5DescriptorMigrator.main(new String[0]);
        } finally {
            // Restores both streams even if main throws, so later tests print and read normally.
            System.setIn(in);
            System.setOut(out);
        }
        // Collapses whitespace runs to single spaces, so the checks do not depend on line breaks
        // or indentation.
        String xml = printed.toString("ISO-8859-1").replaceAll("\\s+", " ");
        assertTrue(xml, xml.contains("<component name=\"default\"> <component-config> <property name=\"ClassName\" value=\"x.Hello\"/>"));
        assertTrue(xml, xml.contains("<component-profile> <property name=\"color\" value=\"red\"/>"));
        assertTrue(xml, xml.contains("<property name=\"SharingAccess\" value=\"everyone\"/> </application-config>"));
        assertTrue(xml, xml.contains("<service alias=\"mysvc\" name=\"default\"> <service-config> <property name=\"startup\" value=\"true\"/>"));
    }
}
