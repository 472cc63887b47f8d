/* Stand-in for the application server's file utilities. */
package com.sap.engine.lib.io;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Folder helpers of the engine library.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates each named folder (with its parents) under the base folder.
     *
     * @throws IOException if a folder cannot be created
     */
    public static void createFolders(Enumeration names, String baseDir) throws IOException {
        while (names.hasMoreElements()) {
            File folder = new File(baseDir, String.valueOf(names.nextElement()));
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create folder " + folder);
            }
        }
    }

    /**
     * Deletes the folder with everything in it; returns whether it is gone.
     */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    deleteDirectory(children[i]);
                } else {
                    children[i].delete();
                }
            }
        }
        return dir.delete();
    }
}
