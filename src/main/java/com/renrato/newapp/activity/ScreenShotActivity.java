/*
 * Asks for screen-capture permission as soon as it starts. Once granted, it mirrors the display
 * into an ImageReader through a virtual display and reads one frame after 500 ms. It turns that
 * frame into a Bitmap, saves it with BitmapUtil, and closes. The image, reader, virtual display
 * and projection are released in a finally block whether or not a frame arrived. If the user
 * declines, the activity simply finishes.
 */
package com.renrato.newapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.renrato.newapp.utils.BitmapUtil;

import java.nio.ByteBuffer;

public class ScreenShotActivity extends Activity {
    //定义一个全局参数，作为申请截屏返回的唯一标识
    public static final int EVENT_SCREENSHOT = 22;
    private MediaProjectionManager mediaProjectionManager = null;
    private MediaProjection mediaProjection;
    /**
     * Kept as a field so the finally block can close whichever image was acquired.
     */
    private Image image;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takeScreenShot();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void takeScreenShot() {
        mediaProjectionManager = (MediaProjectionManager) getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Shows the system consent dialog, and the answer arrives in onActivityResult with this
        // request code.
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), EVENT_SCREENSHOT);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        Log.e("ScreenShot", "onActivityResult...requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only RESULT_OK for this request code starts a capture. Any other result for the same
        // code finishes the activity below.
        if (requestCode == EVENT_SCREENSHOT && resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            Log.e("ScreenShot", "captureScreen...");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            final int width = displayMetrics.widthPixels;
            final int height = displayMetrics.heightPixels;


            Log.e("ScreenShot", "displayMetrics width=" + width + ", height=" + height);

            // The reader buffers at most 2 RGBA_8888 frames at full screen size.
            final ImageReader mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            // The auto-mirror flag makes the virtual display copy the screen into the reader's
            // surface.
            final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", width, height, displayMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);

            // The 500 ms delay gives the mirror time to render a frame. If none has arrived,
            // acquireLatestImage returns null, nothing is saved, and cleanup still runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        image = mImageReader.acquireLatestImage();
                        if (image != null) {
                            Image.Plane[] planes = image.getPlanes();//平面
                            ByteBuffer buffer = planes[0].getBuffer();//缓冲区

                            int oldwidth = image.getWidth();
                            int oldheight = image.getHeight();
                            Log.e("ScreenShot", "image width=" + oldwidth + ", height=" + oldheight);

                            int pixelStride = planes[0].getPixelStride();
                            int rowStride = planes[0].getRowStride();
                            // A row may hold more bytes than width times pixelStride. For example,
                            // width 1080 with pixelStride 4 and rowStride 4352 gives 32 bytes of
                            // padding, which is 8 extra pixels.
                            int rowPadding = rowStride - pixelStride * oldwidth;

                            // create bitmap
                            Bitmap bmp = Bitmap.createBitmap(oldwidth + rowPadding / pixelStride, oldheight, Bitmap.Config.ARGB_8888);
                            bmp.copyPixelsFromBuffer(buffer);

                            // Cropping back to the image width removes the padding columns, for
                            // example 1088 back to 1080.
                            Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, oldwidth, oldheight);

                            if (newbmp != null) {
                                Log.e("ScreenShot", "屏幕截图成功!");
                                BitmapUtil.saveBitmap(newbmp,ScreenShotActivity.this);
                                Toast.makeText(ScreenShotActivity.this, "截图保存成功", Toast.LENGTH_LONG).show();
                                // The activity finishes only after a bitmap has been saved.
                                finish();
                            }

                            newbmp.recycle();
                        }
                    } catch (Exception e) {
                        Log.e("ScreenShot", "截图出现异常：" + e.toString());
                    } finally {
                        // Cleanup order is the image, then the reader, then the virtual display,
                        // and finally the projection is stopped.
                        if (image != null) {
                            image.close();
                        }
                        if (mImageReader != null) {
                            mImageReader.close();
                        }
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                        }
                        mImageReader.setOnImageAvailableListener(null, null);
                        mediaProjection.stop();
                    }
                }
            }, 500);
        } else if (requestCode == EVENT_SCREENSHOT) { // capture declined
            finish();
        }
    }

}
