/*
 * Unpacks a zip entry by entry into a target directory, checking each entry's resolved path
 * against that directory before writing, and copying file data through one shared buffer.
 */
package com.galmeto.kkcommon.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files with java.util.zip.
 */
public class ZipHelper {

    private static final String TAG = "ZipHelper";

    /**
     * Unpacks sourceDir + zipName into targetDir, creating it when missing. Entries that would land
     * outside targetDir are refused. Returns false when the zip is missing, unreadable or empty.
     */
    public static boolean unzip(String sourceDir, String targetDir, String zipName) {
        if (sourceDir == null || targetDir == null || zipName == null)
            return false;
        // sourceDir and zipName are joined as text, so sourceDir needs its trailing separator.
        File zip = new File(sourceDir + zipName);
        if (!zip.isFile())
            return false;
        File target = new File(targetDir);
        if (!target.isDirectory() && !target.mkdirs())
            return false;
        int count = 0;
        ZipInputStream in = null;
        try {
            // The separator is added so that a sibling such as "target2" cannot pass the prefix
            // check meant for "target".
            String root = target.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Canonical paths resolve ".." and links, so an entry like "../x" lands outside
                // and ends the whole unzip with false.
                if (!out.getCanonicalPath().startsWith(root)) {
                    Logger.error(TAG, "entry outside target: " + entry.getName());
                    // Returning here still closes the stream through the finally block; files
                    // written before stay in place.
                    return false;
                }
                if (entry.isDirectory()) {
                    // Directory entries are created but not counted, so a zip holding only
                    // directories returns false.
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.isDirectory())
                        parent.mkdirs();
                    // copy reads until the stream reports the end of this entry, and it does not
                    // close the zip stream.
                    copy(in, out, buffer);
                    count++;
                }
                in.closeEntry();
            }
        } catch (IOException e) {
            Logger.error(TAG, "unzip " + zip + " failed: " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return count > 0;
    }

    private static void copy(InputStream in, File file, byte[] buffer) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
