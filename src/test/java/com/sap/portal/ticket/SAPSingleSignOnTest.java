/*
 * Creates an RSA issuer key with keytool and puts only its certificate into a JKS trust store. The
 * test then signs tickets, wraps each in a MYSAPSSO2 cookie on a proxied request, and checks that
 * SAPSingleSignOn returns the user for a valid ticket. It also checks that an expired ticket and a
 * ticket signed by a foreign key each throw TicketVerifierException.
 */
package com.sap.portal.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/** A servlet caller reads the user from the MYSAPSSO2 cookie, verified against a keystore's certificate. */
public class SAPSingleSignOnTest {

    private static PrivateKey mm_issuerKey;
    private static String mm_trustStore;

    @BeforeClass
    public static void keys() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("ticket").toFile();
        File issuer = new File(dir, "issuer.p12");
        // Runs the JDK's own keytool to make a 2048-bit RSA pair in a PKCS12 file, valid for 2
        // days; an exit code other than 0 fails the setup.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ep1",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=EP1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", issuer.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, p.waitFor());
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        p12.load(new FileInputStream(issuer), "secret".toCharArray());
        mm_issuerKey = (PrivateKey) p12.getKey("ep1", "secret".toCharArray());
        // The trust store gets the certificate alone, so the verifier has only the public key and
        // must check signatures with it.
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("ep1", p12.getCertificate("ep1"));
        mm_trustStore = new File(dir, "trust.jks").getPath();
        FileOutputStream out = new FileOutputStream(mm_trustStore);
        trust.store(out, "secret".toCharArray());
        out.close();
    }

    private static String ticket(String user, long expires, PrivateKey key) throws Exception {
        // The ticket fields are newline-separated key=value pairs, with expires in epoch
        // milliseconds and the bytes signed as UTF-8.
        byte[] fields = ("user.portal=" + user + "\nsystem=EP1\nclient=000\nexpires=" + expires + "\ncodepage=4110")
                .getBytes(StandardCharsets.UTF_8);
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(key);
        sig.update(fields);
        // The ticket is Base64 of the fields, a dot, then Base64 of the SHA256withRSA signature
        // over those same bytes.
        return Base64.getEncoder().encodeToString(fields) + "." + Base64.getEncoder().encodeToString(sig.sign());
    }

    private static HttpServletRequest request(String ticket) throws Exception {
        // The ticket is URL-encoded because Base64 can contain '+', '/' and '='; the unrelated
        // JSESSIONID cookie comes first, so the reader must pick the cookie by name.
        final Cookie[] cookies = {new Cookie("JSESSIONID", "x"), new Cookie("MYSAPSSO2", URLEncoder.encode(ticket, "UTF-8"))};
        // The proxy answers only getCookies; every other request method returns null.
        return (HttpServletRequest) Proxy.newProxyInstance(SAPSingleSignOnTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, m, args) -> m.getName().equals("getCookies") ? cookies : null);
    }

    @Test
    public void goodTicketGivesUserAndBadOnesAreRefused() throws Exception {
        SAPSingleSignOn sso = new SAPSingleSignOn(null, mm_trustStore, "secret");
        // The current time plus 3,600,000 ms, so the ticket expires one hour from now.
        long hour = System.currentTimeMillis() + 3600000L;
        assertEquals("alice", sso.getSapEpUserId(request(ticket("alice", hour, mm_issuerKey))));

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        // The first ticket expired one second ago but has a valid signature; the second is in date
        // but signed by a key the trust store does not know.
        String[] bad = {ticket("alice", System.currentTimeMillis() - 1000L, mm_issuerKey),
            ticket("mallory", hour, gen.generateKeyPair().getPrivate())};
        for (String t : bad) {
            try {
                sso.getSapEpUserId(request(t));
                fail("accepted " + t);
            } catch (TicketVerifierException expected) {
            }
        }
    }
}
