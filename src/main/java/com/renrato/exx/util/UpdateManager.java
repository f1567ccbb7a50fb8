package com.renrato.exx.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class UpdateManager {

    /** A new, empty file in the shared movies folder for the camera to record into. */
    public static File createMediaFile() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        return File.createTempFile("VID_", ".mp4", dir);
    }
}
