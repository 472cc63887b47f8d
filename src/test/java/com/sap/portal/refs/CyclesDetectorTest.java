/*
 * Writes small PARs into a temporary folder and runs CyclesDetector.main over it, capturing
 * System.out to check the file count and the printed cycle. A second test runs the class in a
 * separate JVM without arguments and checks the usage message and exit status. par builds a PAR
 * whose descriptor names one SharingReference or none; parOf writes arbitrary entries in the given
 * order.
 */
package com.sap.portal.refs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CyclesDetector over a folder of hand-made PAR files.
 */
public class CyclesDetectorTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private void par(File dir, String name, String sharingReference) throws Exception {
        parOf(dir, name, "PORTAL-INF/portalapp.xml", sharingReference == null ? "<application/>"
            : "<application><application-config><property name=\"SharingReference\" value=\"" + sharingReference
                + "\"/></application-config></application>");
    }

    /** Writes a PAR of name/content pairs, in their order. */
    private void parOf(File dir, String name, String... entries) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, name + ".par")));
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry(entries[i]));
            zip.write(entries[i + 1].getBytes("UTF-8"));
        }
        zip.close();
    }

    @Test
    public void printsTheCycleOfSharingReferences() throws Exception {
        File dir = m_tmp.newFolder("pars");
        // alpha to beta to gamma and back to alpha form the one cycle; delta points into it
        // without being part of it.
        par(dir, "alpha", "beta");
        par(dir, "beta", "gamma");
        par(dir, "gamma", "alpha");
        par(dir, "delta", "alpha");
        // an application without <application-config> has no references, and the scan goes on
        par(dir, "epsilon", null);
        // an application whose profile comes before its descriptor is counted once
        parOf(dir, "zeta", "profiles/default.properties", "", "PORTAL-INF/portalapp.xml", "<application/>");
        // a SharingReference without a value is skipped, and the scan goes on
        parOf(dir, "eta", "PORTAL-INF/portalapp.xml",
            "<application><application-config><property name=\"SharingReference\"/></application-config></application>");

        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush sends everything printed into the buffer, and the finally restores the real
        // stream even if main throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            CyclesDetector.main(new String[] {"-paths", dir.getPath()});
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString();
        // Seven PARs were written, alpha through eta, and each must be counted once.
        assertTrue(printed, printed.contains("Number of matching files: 7"));
        String cycles = printed.substring(printed.indexOf("Cycles:"));
        // The line after the Cycles: heading holds the first cycle; \R splits on any kind of line
        // break.
        String cycle = cycles.split("\\R")[1];
        // Three parts between the colons means exactly three members.
        assertEquals(3, cycle.split(":").length);
        assertTrue(cycle, cycle.contains("alpha") && cycle.contains("beta") && cycle.contains("gamma"));
        // delta only leads into the cycle and epsilon has no references, so neither may appear in
        // the cycle output.
        assertTrue(!cycles.contains("delta") && !cycles.contains("epsilon"));
    }

    @Test
    public void exitsWithUsageWithoutPaths() throws Exception {
        // A separate JVM on the test's classpath, because the usage path ends the process with
        // status 1; stderr is merged into stdout so the message is read from one stream.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), CyclesDetector.class.getName())
            .redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a full pipe cannot block the child
        // process.
        String printed = new String(readAll(p), "UTF-8");
        assertEquals(1, p.waitFor());
        assertTrue(printed, printed.contains("Paths are not provided"));
    }

    private static byte[] readAll(Process p) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream; it returns 0 only for an empty buffer, which cannot
        // happen with 4096 bytes.
        for (int n; (n = p.getInputStream().read(buf)) > 0;) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
