package com.renrato.exx.util;

import java.io.File;

public class FileUtils {
    /** Deletes a file or a folder with all it holds. */
    public static void delFolder(String path) {
        delete(new File(path));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }
}
