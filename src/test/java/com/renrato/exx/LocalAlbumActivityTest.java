/*
 * Registers a fake content provider under the "media" authority that serves two image paths, then
 * opens LocalAlbumActivity with a limit of one picture. The test checks the first grid row, tries
 * to check the second, and expects that attempt to be refused with a toast. It then taps the count
 * view and reads the result back from the AlbumHelper singleton, which keeps the checked items
 * after the activity finishes.
 */
package com.renrato.exx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.renrato.exx.ui.LocalAlbumActivity;
import com.renrato.exx.util.AlbumHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The album lists the device's images and hands back the checked ones, up to maxNum. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumActivityTest {

    /** The device's MediaStore: two images, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Returning true marks the provider as ready, so Robolectric routes queries to it.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort order and returns the same two rows each
         * time, in only the "_data" column; b.jpg comes first, so grid position 0 maps to b.jpg.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{"/sdcard/DCIM/b.jpg"});
            c.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
            return c;
        }
        /**
         * The write operations are inert, because the album only reads.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsImagesAndHandsBackTheCheckedOnes() {
        Robolectric.setupContentProvider(Media.class, "media");
        // getInstance later reads from the helper initialised here, so the checked items outlive
        // the finished activity.
        AlbumHelper.init(RuntimeEnvironment.getApplication());
        // maxNum 1 allows a single checked picture; setup() takes the activity to resumed and
        // visible() attaches its window so views respond to clicks.
        ActivityController<LocalAlbumActivity> c = Robolectric.buildActivity(LocalAlbumActivity.class,
                new Intent().putExtra("maxNum", 1)).setup().visible();
        Activity album = c.get();
        GridView grid = album.findViewById(R.id.album_gridview);
        // Two rows from Media give two cells; getView(0, null, grid) then builds a fresh cell
        // whose child 1 is the checkbox, and checking it uses the one allowed slot on b.jpg.
        assertEquals(2, grid.getAdapter().getCount());
        ((CheckBox) ((FrameLayout) grid.getAdapter().getView(0, null, grid)).getChildAt(1)).setChecked(true);
        CheckBox second = (CheckBox) ((FrameLayout) grid.getAdapter().getView(1, null, grid)).getChildAt(1);
        second.setChecked(true);
        // A second check would exceed maxNum 1, so the activity shows the limit toast and puts the
        // box back to unchecked.
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(!second.isChecked());
        // Tapping the count view ends the activity with RESULT_OK.
        album.findViewById(R.id.album_selecte_count).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertTrue(album.isFinishing());
        assertEquals(1, AlbumHelper.getInstance().getCheckedItems().size());
        // The kept item is the first row's path, not the refused second one.
        assertEquals("/sdcard/DCIM/b.jpg", AlbumHelper.getInstance().getCheckedItems().get(0).getOriginalpath());
    }
}
