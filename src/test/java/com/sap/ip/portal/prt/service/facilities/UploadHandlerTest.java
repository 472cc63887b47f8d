/*
 * Checks that a multipart request body is split into parameters and file parts by UploadHandler,
 * and that ConsoleFacilities.putFile writes a part only inside the folder it is given. The request
 * helper builds dynamic proxies, so the handler reads a fixed content type and body without a
 * servlet container. The first test parses, stores, then tries a name that climbs out of the
 * folder; the second checks a quoted boundary.
 */
package com.sap.ip.portal.prt.service.facilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.runtime.PortalException;
import com.torberel.portal.prt.util.http.FilePart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A multipart upload read by UploadHandler is put into a folder by ConsoleFacilities.putFile, which refuses names outside it. */
public class UploadHandlerTest {

    /**
     * Each test gets a fresh root, so the check for outside.par sees only what this test wrote.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void uploadIsPutIntoItsFolderOnly() throws Exception {
        // Two parts delimited by --XyZ and closed by --XyZ--; ISO-8859-1 maps each character to
        // one byte, so the bytes match the text exactly.
        byte[] body = ("--XyZ\r\nContent-Disposition: form-data; name=\"parname\"\r\n\r\nmyapp\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"myapp.par\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nPK-content\r\n--XyZ--\r\n").getBytes(StandardCharsets.ISO_8859_1);
        UploadHandler upload = new UploadHandler(request("multipart/form-data; boundary=XyZ", body));
        assertEquals("myapp", upload.getParameter("parname"));
        FilePart file = upload.getFilePart("file");
        File folder = new File(m_tmp.getRoot(), "deploy");
        // The deploy folder is never created here, so the read below passes only if putFile
        // creates it.
        ConsoleFacilities.putFile(file.getFileName(), file, folder.getPath());
        // The stored content is just the bytes between the part's blank line and the CRLF before
        // the next delimiter.
        assertEquals("PK-content", new String(Files.readAllBytes(new File(folder, "myapp.par").toPath()), StandardCharsets.ISO_8859_1));

        try {
            // "../outside.par" resolves to the temporary root, one level above the folder, so
            // putFile must refuse it with PortalException.
            ConsoleFacilities.putFile("../outside.par", file, folder.getPath());
            fail("file put outside its folder");
        } catch (PortalException expected) {
        }
        // The refusal must come before anything is written.
        assertFalse(new File(m_tmp.getRoot(), "outside.par").exists());
    }

    /** A boundary given in quotes in the content type delimits the parts without its quotes. */
    @Test
    public void quotedBoundaryIsParsed() throws Exception {
        byte[] body = "--XyZ\r\nContent-Disposition: form-data; name=\"parname\"\r\n\r\nmyapp\r\n--XyZ--\r\n"
                .getBytes(StandardCharsets.ISO_8859_1);
        // The quotes have to be stripped, or the delimiter would never match --XyZ in the body.
        assertEquals("myapp", new UploadHandler(request("multipart/form-data; boundary=\"XyZ\"", body)).getParameter("parname"));
    }

    /** A component request whose servlet request has this content type and body. */
    private IPortalComponentRequest request(final String contentType, byte[] body) {
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        // Only getContentType and getInputStream are answered; every other method returns null,
        // which fails with NullPointerException for a primitive return type.
        final HttpServletRequest servletRequest = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getContentType")
                        ? contentType
                        : m.getName().equals("getInputStream") ? new ServletInputStream() {
                            // Reads one byte at a time from the one shared stream, giving -1 at
                            // the end.
                            public int read() {
                                return in.read();
                            }
                        } : null);
        // The outer proxy only hands out the servlet request, through getServletRequest.
        return (IPortalComponentRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IPortalComponentRequest.class}, (p, m, a) -> m.getName().equals("getServletRequest") ? servletRequest : null);
    }
}
