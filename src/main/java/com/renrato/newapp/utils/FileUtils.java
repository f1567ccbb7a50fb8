/*
 * Deletes files and directory trees, extracts zip archives and copies streams. unZipFile writes
 * each entry through copy, which BitmapUtil and ShortVideoUtils also use.
 */
package com.renrato.newapp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件删除、解压与复制
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False for a directory, a missing path or a failed delete.
        return file.isFile() && file.delete();
    }

    /** 删除目录及其中所有文件 */
    public static boolean deleteDirectory(String dir) {
        File file = new File(dir);
        // listFiles gives null for a plain file or a missing path, so only the final delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        // Failed child deletes are ignored; the result reflects only the top directory, which
        // won't delete while anything is left in it.
        return file.delete();
    }

    /** 把 zip 解压到 destDir */
    public static boolean unZipFile(String zip, String destDir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // After getNextEntry the stream ends at that entry's data, so copy writes exactly one
            // entry.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created for files whose directory entry is absent or comes later in
                // the archive.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 把 in 余下的内容全部写到 out，两者都不关闭 */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
