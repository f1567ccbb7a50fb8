package com.renrato.newapp.cordova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.renrato.exx.ui.LocalAlbumActivity;

import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.utils.ImageUtils;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A started HomeActivity whose page calls plugins as cordova.exec does, and reads their answers. */
class Page {

    final HomeActivity activity;
    final CordovaWebView view;
    private final NativeToJsMessageQueue queue;
    private final StringBuilder answers = new StringBuilder();
    private int ids;

    Page() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's files
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("content", "4").putExtra("url_H5", "file:///android_asset/exx/app/index.html");
        activity = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
        Field a = CordovaActivity.class.getDeclaredField("appView");
        a.setAccessible(true);
        view = (CordovaWebView) a.get(activity);
        Field f = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        f.setAccessible(true);
        queue = (NativeToJsMessageQueue) f.get(view);
        queue.setBridgeMode(0); // keep results for popAndEncode
    }

    /** Calls service.action with the JSON args; returns the callback id. */
    String exec(String service, String action, String args) {
        String id = service + (++ids);
        view.getPluginManager().exec(service, action, id, args);
        return id;
    }

    /** Everything answered to callback id, e.g. "S01 id sok" for success("ok"), waiting for it. */
    String answer(String id) {
        waitFor(() -> {
            String s = queue.popAndEncode(false);
            if (s != null) {
                answers.append(s).append('\n');
            }
            return answers.indexOf(" " + id + " ") >= 0;
        });
        String all = answers.toString();
        int start = all.indexOf(" " + id + " ");
        int end = all.indexOf('\n', start);
        return all.substring(all.lastIndexOf(' ', start - 1) + 1, end);
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the picture dialog and taps the button with that id. */
    void tap(int button) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        ShadowDialog.reset();
    }

    /** In the picture dialog, takes a photo with the camera the plugin opened. */
    void takePhoto() throws Exception {
        tap(com.fenvofen.selectpicdialog.R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
        picture(new File(ImageUtils.capturePath));
        result(666, Activity.RESULT_OK, null);
    }

    /** Waits for the activity the plugin started. */
    Intent started() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf((Activity) activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The result of the activity started for requestCode. */
    void result(int requestCode, int resultCode, Intent data) {
        shadowOf((Activity) activity).callOnActivityResult(requestCode, resultCode, data);
    }

    /** The device's pictures as MediaStore lists them; what is inserted into it is kept in saved. */
    public static class Media extends ContentProvider {
        static final List<String> paths = new ArrayList<>();
        static final List<ContentValues> saved = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                c.addRow(new Object[]{path});
            }
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { saved.add(v); return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Puts pictures of these names on the device, where the album finds them. */
    static void device(String... names) throws Exception {
        Media.paths.clear();
        Media.saved.clear();
        for (String name : names) {
            Media.paths.add(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name)).getPath());
        }
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** In the album the plugin opened, checks the first count pictures and taps 完成; its answer goes back. */
    void pickInAlbum(int count) {
        Intent started = started();
        Activity album = Robolectric.buildActivity(LocalAlbumActivity.class, started).setup().get();
        GridView grid = album.findViewById(com.renrato.exx.R.id.album_gridview);
        for (int i = 0; i < count; i++) {
            ((CheckBox) ((FrameLayout) grid.getAdapter().getView(i, null, grid)).getChildAt(1)).setChecked(true);
        }
        album.findViewById(com.renrato.exx.R.id.album_selecte_count).performClick();
        result(888, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
