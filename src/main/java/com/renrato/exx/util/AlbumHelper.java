/*
 * Collects the paths of the device's images from MediaStore into lists keyed by parent folder
 * name, plus an "all" list that holds every image, and keeps a list of checked photos. A single
 * shared instance holds both. init clears the folders and reads every image, newest first by
 * DATE_ADDED; update puts the rows of one more URI at the front. Callers get the map and the list
 * themselves and change them directly, so all screens share this state.
 */
package com.renrato.exx.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's images, by folder name and under "all" (newest first), read from MediaStore; and
 * the photos checked in LocalAlbumActivity, which the plugins take from here.
 */
public class AlbumHelper {

    /**
     * Has no equals override, so two photos are equal only when they are the same object.
     */
    public static class AlbumPhotoFile {
        private final String originalpath;

        AlbumPhotoFile(String path) {
            originalpath = path;
        }

        public String getOriginalpath() {
            return originalpath;
        }
    }

    private static final AlbumHelper INSTANCE = new AlbumHelper();
    private final Map<String, List<AlbumPhotoFile>> folderMap = new HashMap<>();
    private final List<AlbumPhotoFile> checkedItems = new ArrayList<>();

    private AlbumHelper() {
        // The "all" list exists before any scan, because scan adds each photo to it without
        // checking.
        folderMap.put("all", new ArrayList<AlbumPhotoFile>());
    }

    public static AlbumHelper getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // Clearing first stops a repeated init from adding every image again; checkedItems is not
        // touched.
        INSTANCE.folderMap.clear();
        INSTANCE.folderMap.put("all", new ArrayList<AlbumPhotoFile>());
        INSTANCE.scan(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
    }

    /** Adds the image a new MediaStore row names. */
    public void update(Context context, Uri uri) {
        scan(context, uri, true);
    }

    private void scan(Context context, Uri uri, boolean newest) {
        // Reads only the file path column, with rows ordered by DATE_ADDED descending.
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // ContentResolver.query can return null, and then the map is left as it was.
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                // Rows with no path are skipped.
                if (path == null) {
                    continue;
                }
                AlbumPhotoFile photo = new AlbumPhotoFile(path);
                // For "/storage/emulated/0/DCIM/Camera/a.jpg" the key is "Camera"; a path with no
                // parent uses "". Folders with the same name in different places share one list.
                String folder = new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
                if (!folderMap.containsKey(folder)) {
                    folderMap.put(folder, new ArrayList<AlbumPhotoFile>());
                }
                for (String key : new String[]{"all", folder}) {
                    // Inserting at 0 puts new rows ahead of older ones. Rows read as C, B, A end
                    // up in the order A, B, C, followed by the earlier photos.
                    if (newest) {
                        folderMap.get(key).add(0, photo);
                    } else {
                        folderMap.get(key).add(photo);
                    }
                }
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            c.close();
        }
    }

    public List<AlbumPhotoFile> getCheckedItems() {
        return checkedItems;
    }

    public Map<String, List<AlbumPhotoFile>> getFolderMap() {
        return folderMap;
    }
}
