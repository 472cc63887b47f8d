package com.torberel.portal.transport.app;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stream and zip helpers of the transport tools.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies until the end of the input; neither stream is closed.
     */
    public static void copyStream(InputStream aInputStream, OutputStream aOutputStream) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = aInputStream.read(buffer)) != -1;)
            aOutputStream.write(buffer, 0, n);
    }

    /**
     * Unpacks a zip file into a folder, creating it and any sub-folders.
     *
     * @throws IOException if reading or writing fails or an entry points outside the folder
     */
    public static void extractZipFile(File aZipFile, File aDestDir) throws IOException {
        ZipFile zipFile = new ZipFile(aZipFile);
        try {
            aDestDir.mkdirs();
            String destPath = aDestDir.getCanonicalPath() + File.separator;
            for (Enumeration en = zipFile.entries(); en.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) en.nextElement();
                File file = new File(aDestDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(destPath))
                    throw new IOException("Entry " + entry.getName() + " of " + aZipFile + " lies outside " + aDestDir);
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                InputStream is = zipFile.getInputStream(entry);
                OutputStream os = new FileOutputStream(file);
                try {
                    copyStream(is, os);
                }
                finally {
                    os.close();
                    is.close();
                }
            }
        }
        finally {
            zipFile.close();
        }
    }
}
