/*
 * Decodes images from files, data URIs, URLs or the current window, rotates and shrinks them,
 * saves them as JPEG and sends them to WeChat. getSmallCompressFiles calls getSmallCompressFile
 * with names from the static counter compressed, which every call in the process shares.
 * bitmap2Bytes limits JPEG size for the WeChat thumbnails here and in ShareUtils. Several methods
 * return 0, false or null on failure instead of throwing.
 */
package com.renrato.newapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理：旋转、压缩、保存、截屏、转码，及分享图片到微信
 */
public class BitmapUtil {

    private static final int THUMB_SIZE = 150;

    /** 已压缩的张数，使每份副本的名字不被后来的选择再用 */
    private static int compressed;

    /** 图片的 EXIF 旋转角度 */
    public static int readPicDegree(String path) {
        try {
            // Only the three plain rotation tags map to degrees; mirrored orientations, a missing
            // tag and any exception give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Positive degrees turn clockwise, swapping width and height for 90 or 270; with 0 the
        // platform may return the source object itself.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 以 JPEG 写到 path */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Any exception, such as one from a missing directory, gives false; try-with-resources
            // closes the stream either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** 保存到系统相册 */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        // Returns the new entry's URI as text, or null when the insert fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "exx" + System.currentTimeMillis(), null);
    }

    /** 压缩到缓存目录下的 name 文件（长边不超过 1280，质量 80）；失败为 null */
    public static File getSmallCompressFile(Context context, File src, String name) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getPath(), options);
            options.inSampleSize = 1;
            // E.g. 4000×3000: 4000/2=2000 is still over 1280 and 4000/4=1000 is not, so
            // inSampleSize is 4 and the image decodes at about 1000×750. An unreadable file leaves
            // the bounds at -1, so the loop never runs and the second decode gives null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
            File out = new File(context.getCacheDir(), name);
            try (OutputStream os = new FileOutputStream(out)) {
                return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os) ? out : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The result keeps the order and size of files and holds the original wherever compression
     * failed; the counter makes names exxupload_0.jpg, exxupload_1.jpg and so on, unique within
     * one process.
     */
    public static List<File> getSmallCompressFiles(Context context, List<File> files) {
        List<File> out = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File small = getSmallCompressFile(context, files.get(i), "exxupload_" + (compressed++) + ".jpg");
            out.add(small == null ? files.get(i) : small);
        }
        return out;
    }

    /** 网络地址、data:base64 或本地路径的图片 */
    public static Bitmap srcTobitmap(String src) {
        try {
            if (src.startsWith("data:")) {
                // Only the text after the first comma is decoded; with no comma, indexOf gives -1
                // and the whole string is decoded.
                byte[] bytes = Base64.decode(src.substring(src.indexOf(',') + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (src.startsWith("http")) {
                // The blocking network read must run off the main thread; any failure here gives
                // null.
                try (InputStream in = new URL(src).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(src);
        } catch (Exception e) {
            return null;
        }
    }

    /** 当前窗口截图 */
    public static Bitmap screenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap all = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(all));
        return all;
    }

    /** 当前界面截图，去掉状态栏和其下 titleBarHeight 像素的标题栏 */
    public static Bitmap screenShotNotTitle(Activity activity, int titleBarHeight) {
        Bitmap all = screenShot(activity);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top + titleBarHeight;
        // E.g. frame.top 72 and titleBarHeight 144 on a 1080×1920 shot keep rows 216 to 1919, a
        // 1080×1704 bitmap.
        return Bitmap.createBitmap(all, 0, top, all.getWidth(), all.getHeight() - top);
    }

    /** JPEG 字节，质量逐步降低直到不超过 maxBytes */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // E.g. maxBytes 32768 with 50, 40 and 30 KB at qualities 100, 90 and 80 returns the
        // quality-80 bytes after three passes; the last try is quality 10, so the result can still
        // exceed maxBytes.
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality > 0);
        return out.toByteArray();
    }

    public static String fileToBase64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(in, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** 分享图片到微信会话 */
    public static void testShareImage2friend(Activity activity, Bitmap bmp) {
        share2Wx(activity, bmp, SendMessageToWX.Req.WXSceneSession);
    }

    /** 分享图片到微信朋友圈 */
    public static void testShareImage2friends(Activity activity, Bitmap bmp) {
        share2Wx(activity, bmp, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void share2Wx(Activity activity, Bitmap bmp, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        // The thumbnail is squashed to 150×150 and kept under 32 KB; the transaction is img plus
        // the current milliseconds.
        msg.thumbData = bitmap2Bytes(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true), 32 * 1024);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID").sendReq(req);
    }
}
