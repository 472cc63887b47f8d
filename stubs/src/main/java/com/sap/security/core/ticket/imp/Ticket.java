/* Stand-in for the logon-ticket library of the sign-in service: a plain ticket layout, signed and
   verified with the JDK's java.security.Signature against the trusted certificates. */
package com.sap.security.core.ticket.imp;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * A logon ticket. Layout of the ticket string: {@code BASE64(fields) "." BASE64(signature)}, with
 * standard Base64. The fields are UTF-8 text, one {@code name=value} a line ({@code \n}):
 * {@code user.<kind>} (the user's ID for a kind of receiver, e.g. {@code user.portal}),
 * {@code system} and {@code client} (the issuing system), {@code expires} (milliseconds since
 * 1970 UTC) and {@code codepage}. The signature is made over the field bytes with
 * {@code SHA256with<key algorithm>} by the private key of the issuing system's certificate.
 */
public class Ticket {

    /** When set, {@link #isValid()} writes why a ticket is not valid to standard error. */
    public boolean debug;

    private X509Certificate[] m_certificates;
    private byte[] m_content;
    private byte[] m_signature;
    private final Map<String, String> m_fields = new HashMap<String, String>();
    private boolean m_verified;

    /** The certificates one of which must verify the ticket's signature. */
    public void setCertificates(X509Certificate[] certificates) {
        m_certificates = certificates;
    }

    /** Reads a ticket in the layout above; throws IllegalArgumentException if it is not one. */
    public void setTicket(String ticket) {
        int dot = ticket.indexOf('.');
        if (dot < 0) {
            throw new IllegalArgumentException("not a logon ticket");
        }
        m_content = Base64.getDecoder().decode(ticket.substring(0, dot).trim());
        m_signature = Base64.getDecoder().decode(ticket.substring(dot + 1).trim());
        m_fields.clear();
        for (String line : new String(m_content, StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                m_fields.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        m_verified = false;
    }

    /** Checks the signature against each certificate until one verifies it. */
    public void verify() throws GeneralSecurityException {
        m_verified = false;
        for (int i = 0; i < m_certificates.length && !m_verified; i++) {
            Signature sig = Signature.getInstance("SHA256with" + m_certificates[i].getPublicKey().getAlgorithm());
            sig.initVerify(m_certificates[i]);
            sig.update(m_content);
            m_verified = sig.verify(m_signature);
        }
    }

    /** True when {@link #verify()} found a good signature and the ticket has not expired. */
    public boolean isValid() {
        String reason = !m_verified ? "signature not verified by any certificate"
                : getExpirationDate().getTimeInMillis() <= System.currentTimeMillis() ? "ticket expired" : null;
        if (reason != null && debug) {
            System.err.println("Logon ticket not valid: " + reason);
        }
        return reason == null;
    }

    /** The user's ID for the given kind of receiver. */
    public String getUser(String kind) {
        return m_fields.get("user." + kind);
    }

    public String getSystemID() {
        return m_fields.get("system");
    }

    public String getSystemClient() {
        return m_fields.get("client");
    }

    public Calendar getExpirationDate() {
        Calendar expires = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        expires.setTimeInMillis(Long.parseLong(m_fields.get("expires")));
        return expires;
    }

    public String getCodepage() {
        return m_fields.get("codepage");
    }
}
