/*
 * Runs EpaTextExtractor over two EPAs and checks that the text entries of each EPT are copied into
 * a folder named after that EPT. The EPAs are written directly with EpaOutputStream, each with one
 * text entry and an XmlStructure entry. Both main and the constructor followed by doExtract are
 * exercised.
 */
package com.sap.portal.pcd.transport.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.torberel.portal.transport.BasicObjectDescriptor;
import com.torberel.portal.transport.EptOutput;
import com.torberel.portal.transport.TransportDataEntry;
import com.torberel.portal.transport.app.EpaManifest;
import com.torberel.portal.transport.app.EpaOutputStream;
import com.torberel.portal.transport.app.PackageDescriptorHandler;

/**
 * The text entries of the EPTs of two EPAs, copied into one folder per EPT.
 */
public class EpaTextExtractorTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** An EPA with one EPT named eptName holding the entry textEntry (the given text) and XmlStructure. */
    private File epa(String eptName, String textEntry, String text) throws Exception {
        File file = m_tmp.newFile();
        // Writes the EPA directly with an empty manifest rather than going through EpaTask.
        EpaOutputStream epa = new EpaOutputStream(new FileOutputStream(file), new EpaManifest());
        BasicObjectDescriptor desc = new BasicObjectDescriptor();
        desc.setObjectURL("portal_content/" + eptName);
        desc.setObjectType("com.torberel.portal.iview");
        desc.setImportHandler("pcd");
        // Opens a package entry named eptName.ept that carries the descriptor's URL, type and
        // import handler; the EPT is then written into that entry.
        EptOutput ept = new EptOutput(epa.putNextEntry(new PackageDescriptorHandler.Entry(desc.getObjectURL(),
            desc.getObjectType(), desc.getImportHandler(), eptName + ".ept")), desc);
        ept.putNextEntry(new TransportDataEntry(textEntry)).write(text.getBytes("UTF-8"));
        ept.putNextEntry(new TransportDataEntry("XmlStructure")).write("<object/>".getBytes("UTF-8"));
        ept.finish();
        // The EPT is finished before the EPA is closed, so its data is complete inside the entry.
        epa.close();
        return file;
    }

    @Test
    public void extractsTextsOfBothArchives() throws Exception {
        File dest = new File(m_tmp.getRoot(), "texts");
        // Arguments are the two EPA paths followed by the destination folder; each EPT gets its
        // own folder, "one" and "two".
        EpaTextExtractor.main(new String[] {epa("one", "Texts_en.properties", "a=1").getPath(),
            epa("two", "Texts_en.properties", "b=2").getPath(), dest.getPath()});
        assertEquals("a=1", new String(Files.readAllBytes(new File(dest, "one/Texts_en.properties").toPath()), "UTF-8"));
        assertEquals("b=2", new String(Files.readAllBytes(new File(dest, "two/Texts_en.properties").toPath()), "UTF-8"));
        // Only the text entry is copied, so XmlStructure is absent and "one" holds a single file.
        assertEquals(1, new File(dest, "one").list().length);
    }

    /** A text entry in a folder of the EPT is copied into that folder below the EPT's folder. */
    @Test
    public void extractsTextsInFolders() throws Exception {
        File dest = new File(m_tmp.getRoot(), "texts");
        // The constructor with doExtract does the same work as main with the three paths.
        new EpaTextExtractor(epa("one", "Texts/Texts_en.properties", "a=1"), epa("two", "Texts_en.properties", "b=2"),
            dest).doExtract();
        // The folder part of the entry name, Texts/, is kept below the EPT's folder.
        assertEquals("a=1", new String(Files.readAllBytes(new File(dest, "one/Texts/Texts_en.properties").toPath()), "UTF-8"));
    }
}
