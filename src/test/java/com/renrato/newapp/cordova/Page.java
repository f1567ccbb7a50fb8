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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A started Cordova host whose page calls plugins as cordova.exec does, and reads their answers. */
public class Page {

    public final Activity activity;
    final CordovaWebView view;
    public final NativeToJsMessageQueue queue;
    private final StringBuilder answers = new StringBuilder();
    private int ids;
    private int request;

    /** The current version's HomeActivity on the older version's plain page. */
    Page() throws Exception {
        this(Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("content", "4").putExtra("url_H5", "file:///android_asset/exx/app/index.html")).setup().get());
    }

    private Page(CordovaActivity host) throws Exception {
        this(host, appView(host));
    }

    /** The host activity and the web view whose plugins the page calls. */
    public Page(Activity activity, CordovaWebView view) throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's files
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        this.activity = activity;
        this.view = view;
        Field f = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        f.setAccessible(true);
        queue = (NativeToJsMessageQueue) f.get(view);
        queue.setBridgeMode(0); // keep results for popAndEncode
    }

    private static CordovaWebView appView(CordovaActivity host) throws Exception {
        Field a = CordovaActivity.class.getDeclaredField("appView");
        a.setAccessible(true);
        return (CordovaWebView) a.get(host);
    }

    /** Calls service.action with the JSON args; returns the callback id. */
    public String exec(String service, String action, String args) {
        String id = service + (++ids);
        view.getPluginManager().exec(service, action, id, args);
        return id;
    }

    /** The first answer to callback id, e.g. "S01 id sok" for success("ok"), waiting for it. */
    public String answer(String id) {
        return answer(id, 1);
    }

    /** The n-th answer to callback id (a callback kept open answers again), waiting for it. */
    public String answer(String id, int n) {
        int[] at = new int[1];
        waitFor(() -> {
            String s = queue.popAndEncode(false);
            for (int i = 0; s != null && i < s.length() && s.charAt(i) != '*'; ) { // "length message" each
                int space = s.indexOf(' ', i);
                i = space + 1 + Integer.parseInt(s.substring(i, space));
                answers.append(s, space + 1, i).append('\n');
            }
            at[0] = -1;
            for (int k = 0; k < n && (at[0] = answers.indexOf(" " + id + " ", at[0] + 1)) >= 0; k++) {
            }
            return at[0] >= 0;
        });
        String all = answers.toString();
        return all.substring(all.lastIndexOf('\n', at[0]) + 1, all.indexOf('\n', at[0]));
    }

    public static void waitFor(BooleanSupplier done) {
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
    public void tap(int button) {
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

    /** Waits for the activity the plugin started, and keeps the request code it was started with. */
    public Intent started() {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        request = started[0].requestCode;
        return started[0].intent;
    }

    /** The result of the activity started for requestCode. */
    public void result(int requestCode, int resultCode, Intent data) {
        shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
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
    public static void device(String... names) throws Exception {
        Media.paths.clear();
        Media.saved.clear();
        for (String name : names) {
            Media.paths.add(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name)).getPath());
        }
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** In the album the plugin opened, checks the first count pictures and taps 完成; its answer goes back. */
    public void pickInAlbum(int count) {
        Intent started = started();
        Activity album = Robolectric.buildActivity(LocalAlbumActivity.class, started).setup().get();
        GridView grid = album.findViewById(com.renrato.exx.R.id.album_gridview);
        for (int i = 0; i < count; i++) {
            ((CheckBox) ((FrameLayout) grid.getAdapter().getView(i, null, grid)).getChildAt(1)).setChecked(true);
        }
        album.findViewById(com.renrato.exx.R.id.album_selecte_count).performClick();
        result(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
