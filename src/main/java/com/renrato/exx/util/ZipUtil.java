/*
 * Extracts a zip archive into a folder, creating folders as entries need them and copying each
 * file entry's bytes with FileUtils.copy. Any I/O error goes to the caller, and entries written
 * before it stay on disk.
 */
package com.renrato.exx.util;

import com.renrato.newapp.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    /** Unpacks every entry of the zip into destDir. */
    public static void unZip(String zipPath, String destDir) throws Exception {
        File dest = new File(destDir);
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are relative paths resolved under dest: "www/index.html" becomes
                // destDir/www/index.html.
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // The parent is created here because an archive can list a file before its folder
                // entry, or with no folder entry at all.
                out.getParentFile().mkdirs();
                // Both streams are closed for each entry, even when the copy throws.
                try (InputStream in = zip.getInputStream(entry); OutputStream o = new FileOutputStream(out)) {
                    FileUtils.copy(in, o);
                }
            }
        }
    }
}
