/*
 * Boots the engine through Launcher with settings that LauncherRun produces in a temporary work
 * folder. It feeds a script of bridge shell commands as console input and captures the console
 * stream and System.out in one buffer. The assertions check that text, check that no PRTBridge_
 * thread is still alive, and check the trace files written under log/services/prtbridge while
 * verbose mode was on. A separate test checks that a serialized Message keeps only its data slice.
 */
package com.sap.portal.prt.bridge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.engine.boot.Launcher;
import com.sap.engine.boot.LauncherRun;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;

/**
 * The engine started by its launcher with the shipped settings; the bridge's shell commands typed at its console.
 */
public class PRTBridgeConsoleTest {

    @Rule
    public TemporaryFolder m_work = new TemporaryFolder();

    @Test
    public void aMessageCarriesOnlyItsSlice() throws Exception {
        // The offset 2 and length 5 select "hello" out of "->hello"; only that slice travels
        // through toByteArray and fromBytes.
        byte[] wire = new Message(3010, Message.SEND_MESSAGE, "->hello".getBytes("UTF-8"), 2, 5, null).toByteArray();
        assertEquals("hello", new String(Message.fromBytes(wire, 0, wire.length).getData(), "UTF-8"));
    }

    @Test
    public void bridgeCommandsAnswerAtTheConsole() throws Exception {
        Properties settings = new LauncherRun(m_work.getRoot()).settings;
        // The node's own id is the target of each SENDMSG, SENDWAITMSG and PING, so the node
        // messages itself.
        String id = settings.getProperty("node.id");
        // PING 999999 targets a node that does not exist, to provoke the ping error. The
        // CLUSTERINFO after exit must never run.
        String typed = "BRIDGEINFO\nCLUSTERINFO\nSENDMSG " + id + " hello\nSENDWAITMSG " + id + " hi\nBROADCAST all\n"
                + "BRIDGE_VERBOSE ON\nSENDMSG " + id + " traced\nBRIDGE_VERBOSE OFF\nSENDMSG " + id + " untraced\n"
                + "PING " + id + "\nReferenceIRJ\nCHECKREFERENCE\nJSPINFO\nPING 999999\nexit\nCLUSTERINFO\n";
        // The path is relative to the working directory. Files present before the run are recorded
        // so that only new trace files are read.
        File traces = new File("log/services/prtbridge");
        List<String> before = traces.exists() ? Arrays.asList(traces.list()) : new ArrayList<String>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream console = new PrintStream(bytes, true);
        PrintStream stdout = System.out;
        // Output written to System.out goes into the same buffer as the console stream.
        System.setOut(console);
        try {
            Launcher.run(settings, new ByteArrayInputStream(typed.getBytes()), console);
        } finally {
            System.setOut(stdout);
            // Restores System.out and clears engine.work.dir even if the launch fails, so neither
            // carries into later tests.
            System.clearProperty("engine.work.dir");
        }
        String out = bytes.toString();

        assertTrue(out.contains("Service prtbridge started"));
        assertTrue(out.contains("Initialization PRTBridge accessor instance ...  Ok."));
        assertTrue(out.contains("servers list (only running node): [" + id + "]"));
        assertTrue(out.contains("EP Servers list view by " + id + " : [" + id + "] 0 missing element(s)."));
        assertTrue(out.contains("-> " + id + "\t127.0.0.1\tserver"));
        assertTrue(out.contains("Message receive [Emitter -1] listener:null data: ")); // printed by the receiver
        assertTrue(out.contains("message sent and  response is [Emitter " + id + "] listener:null data: "));
        assertTrue(out.contains(" type: 104 "));
        // The limit -1 keeps trailing empty pieces, so the number of pieces minus one equals the
        // number of occurrences, even when one ends the text.
        assertEquals(4, out.split("message sent !", -1).length - 1); // three SENDMSG, one BROADCAST
        assertTrue(out.contains("Mode is actived\n"));
        assertTrue(out.contains("ping OK in "));
        assertTrue(out.contains("Command not Supported."));
        assertTrue(out.contains("Use the Internal Compiler : true"));
        assertTrue(out.contains("ping  error (see the log file) !"));
        // The node's stop message must be the last line printed.
        assertTrue(out.endsWith("Node " + id + " stopped.\n"));
        // Each CLUSTERINFO listing prints a line that starts with "-> " and the node. A second
        // such line would mean the CLUSTERINFO after exit ran.
        assertEquals(1, out.split("\n-> ", -1).length - 1); // nothing runs after "exit"
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName().startsWith("PRTBridge_") && thread.isAlive());
        }

        List<String> sent = new ArrayList<String>();
        // New trace files are read and then deleted, so a later run does not count them. "traced"
        // must appear and "untraced" must not, which shows that BRIDGE_VERBOSE ON and OFF switch
        // tracing.
        for (String name : traces.list()) {
            if (!before.contains(name)) {
                sent.addAll(Files.readAllLines(new File(traces, name).toPath()));
                new File(traces, name).delete();
            }
        }
        assertTrue(sent.contains("traced"));
        assertFalse(sent.contains("untraced"));
    }
}
