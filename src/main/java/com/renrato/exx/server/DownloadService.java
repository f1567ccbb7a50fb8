/*
 * Runs in the background to fetch a zip of the web app, save it as app.zip in the private files
 * directory and unpack it over the "app" folder. The existing folder is kept as "temp_app" while
 * unpacking and restored on failure. On success the new version is written to shared preferences
 * and a completion broadcast goes out. Control runs from onStartCommand through getDataZip,
 * saveZipFile and a completion message to mUpdateRunnable on a new thread, which reports back
 * through mHandler. DownloadFileThread streams the file directly when the async body is empty, or
 * once after an unpack failure.
 */
package com.renrato.exx.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renrato.exx.api.ListenerManager;
import com.renrato.exx.api.RenratoApi;
import com.renrato.exx.util.AppConfigs;
import com.renrato.exx.util.FileUtils;
import com.renrato.exx.util.L;
import com.renrato.exx.util.ShPUtil;
import com.renrato.exx.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.Header;

/**
 * 通过后台服务启动下载工作，把下载的zip文件拿来更新用户的页面。
 */
public class DownloadService extends Service {

    private static final String ZIP_FILE_NAME = "app.zip";//下载好的Zip文件名
    private static final String WEB_FILE_NAME = "app";//下载好的文件被加压存放的目标文件名称
    private static final String TEMP_WEB_FILE_NAME = "temp_app";//临时文件夹名称
    /**
     * Codes posted to mHandler by the save and unpack steps; the literal codes 38 to 40 are
     * handled alongside them.
     */
    private static final int MSG_DOWLOAD_COMPLETE = 0x22;
    private static final int MSG_DOWLOAD_ERROR = 0x23;
    private static final int MSG_UPDATE_app_PACKETE_ERROR = 0x24;
    private static final int MSG_UPDATE_app_PACKETE_OK = 0x25;
    /**
     * Static paths set in onCreate and used by DownloadFileThread as its target directory and
     * file.
     */
    private static File parentFiles;
    private static File zipFiles;
    /**
     * Blocks a second ACTION_START while set; cleared by the download-error, update-error and
     * update-ok handlers.
     */
    private boolean isDownloading = false;
    /**
     * Limits unpack-failure retries to one fallback download per getDataZip call.
     */
    private boolean isRetried = false;
    private String newVersionCode;
    private String urlNewZip;
    private long progress = 0;
    private String fileLength;
    private Context mContex;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWLOAD_COMPLETE:
                    updateWebPackage();
                    break;
                case MSG_DOWLOAD_ERROR:
                    handleDownloadError();
                    break;
                case MSG_UPDATE_app_PACKETE_ERROR:
                    handleUpdateError();
                    break;
                case MSG_UPDATE_app_PACKETE_OK:
                    handleUpdateOk();
                    break;
                // Posted by mUpdateRunnable just before MSG_UPDATE_app_PACKETE_ERROR, so the retry
                // thread starts before isDownloading is cleared.
                case 38:
                    Toast.makeText(mContex, "解压失败", Toast.LENGTH_SHORT).show();
                    if (!isRetried) {
                        isRetried = true;
                        new Thread(new DownloadFileThread()).start();
                    }
                    break;

                case 39:
                    Toast.makeText(mContex, "下载失败了,网络开小差了", Toast.LENGTH_LONG).show();
                    break;
                // Broadcasts the progress field as a string under "currentProgress".
                case 40:
                    L.e(progress+"====");
                    Intent mIntent = new Intent(AppConfigs.ACTION_PROGRESS);
                    mIntent.putExtra("currentProgress",progress+"");
                    sendBroadcast(mIntent);
                    break;
            }
        }
    };
    /**
     * Order matters: the stale backup is removed, the live folder is renamed to the backup, and
     * only then is the archive unpacked into the files directory.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            L.e("解压已下载的app.zip文件，替换掉原来的网页项目文件夹app");
            File parentFile = getFilesDir();
            File zipFile = new File(parentFile.getPath() + File.separator + ZIP_FILE_NAME);
            L.e(zipFile.getAbsolutePath());
            File webFile = new File(parentFile.getPath() + File.separator + WEB_FILE_NAME);
            File tempFile = new File(parentFile.getPath() + File.separator + TEMP_WEB_FILE_NAME);
            // A leftover backup is deleted first so the rename below has a free target.
            if (tempFile.exists()) {
                FileUtils.delFolder(tempFile.getAbsolutePath());
            }
            if (webFile.exists()) {
                webFile.renameTo(tempFile);
            }
            try {
                L.e("zai:"+zipFile.exists() + "xxsize:" + zipFile.length() + "path:" + zipFile.getAbsolutePath());
                // Unpacks into the files directory itself, so the archive's top-level entries
                // decide what is created there.
                ZipUtil.unZip(zipFile.getAbsolutePath(),
                        parentFile.getAbsolutePath() + File.separator);
                L.e("解压完毕");
            } catch (Exception e) {
                e.printStackTrace();
                L.e(e.toString());
                File crashFile = new File(parentFile.getPath() + File.separator + WEB_FILE_NAME);
                FileUtils.delFolder(crashFile.getAbsolutePath());
                File tempWebFile = new File(parentFile.getPath() + File.separator + TEMP_WEB_FILE_NAME);
                File originWebFile = new File(parentFile.getPath() + File.separator + WEB_FILE_NAME);
                if (tempWebFile.exists()) {
                    tempWebFile.renameTo(originWebFile);
                }
                zipFile.delete();
                mHandler.sendEmptyMessage(38);
                mHandler.sendEmptyMessage(MSG_UPDATE_app_PACKETE_ERROR);
                return;
            }
            // After a successful unpack, the backup folder and the zip are both deleted.
            File oldWebFile = new File(parentFile.getPath() + File.separator + TEMP_WEB_FILE_NAME);
            FileUtils.delFolder(oldWebFile.getAbsolutePath());
            zipFile.delete();
            L.e("下载完毕");
            mHandler.sendEmptyMessage(MSG_UPDATE_app_PACKETE_OK);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContex = this;
        // Resolved once per service instance, before any download thread can read them.
        parentFiles = getFilesDir();
        zipFiles = new File(parentFiles.getPath() + File.separator + ZIP_FILE_NAME);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or another action is ignored, as is a start while a download is already
        // running.
        if (intent != null && "ACTION_START".equals(intent.getAction()) && !isDownloading) {
            L.e("有执行开始");
            newVersionCode = intent.getStringExtra("code");
            urlNewZip = intent.getStringExtra("url");
            getDataZip();


        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 加载Zip文件
     */
    private void getDataZip() {
        isDownloading = true;
        isRetried = false;
        L.e(urlNewZip.toString());
        // Async GET of the whole zip into memory; the body goes to saveZipFile, and an empty body
        // falls back to the streaming thread.
        RenratoApi.get(urlNewZip, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                L.e(responseBody.length+"====下载字节");
                if (responseBody.length > 0) {
                    saveZipFile(responseBody);
                } else {

                    new Thread(new DownloadFileThread()).start();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure shows a toast and stops the service.
                Toast.makeText(mContex, "下载失败了,网络开小差了", Toast.LENGTH_LONG).show();
                stopSelf();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                L.e(bytesWritten + "====totalsize======" + totalSize);

                // Sends the raw bytes written with 0 as the second argument, while the fallback
                // thread sends a percentage and handleUpdateOk sends 0 with 1.
                ListenerManager.getInstance().sendBroadCast(bytesWritten, 0);
            }
        });
    }

    /**
     * 文件存储到 data/data/项目包名/file/app.zip
     */
    private boolean saveZipFile(byte[] data) {
        L.e("把zip文件保存到 /data/data/包名/file/app.zip");
        File parentFile = getFilesDir();//file目录下
        File zipFile = new File(parentFile.getPath() + File.separator + ZIP_FILE_NAME);
        // Any earlier zip is deleted so a failed write cannot leave old content behind.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(zipFile);
            fo.write(data);
            fo.flush();
            fo.close();
        } catch (FileNotFoundException e) {
            mHandler.sendEmptyMessage(MSG_DOWLOAD_ERROR);
            e.printStackTrace();
        } catch (IOException e) {
            mHandler.sendEmptyMessage(MSG_DOWLOAD_ERROR);
            e.printStackTrace();
        }
        L.e("保存文件");
        // Completion is decided by whether the file exists after the write attempt, not by how the
        // write ended.
        if (zipFile.exists()) {
            L.e("bagoo chun chenggong :" + zipFile.getAbsolutePath() + "===" + zipFile.length());
            mHandler.sendEmptyMessage(MSG_DOWLOAD_COMPLETE);
        } else {
            L.e("bagoo chun shibai ");
        }
        return true;
    }

    private void handleDownloadError() {
        isDownloading = false;
        L.e("下载出错");
    }

    private void updateWebPackage() {

        new Thread(mUpdateRunnable).start();
    }

    private void handleUpdateError() {
        isDownloading = false;
    }

    /**
     * Records the new version code and the versionPage flag in preferences, then broadcasts (0,
     * 1).
     */
    private void handleUpdateOk() {
        isDownloading = false;
        L.e("数据加载完了");
        ShPUtil.setParam(this, "versionCode", newVersionCode);
        ShPUtil.setParam(this, "versionPage", true);
        ListenerManager.getInstance().sendBroadCast(0, 1);
    }

    /**
     * 用HttpURLConnection直接下载zip文件的备用线程
     */
    private class DownloadFileThread implements Runnable {
        @Override
        public void run() {
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(urlNewZip);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.connect();
                final int contentLength = connection.getContentLength();
                // Creates the files directory if absent before the output stream is opened on
                // zipFiles.
                File file = parentFiles;
                if (!file.exists()) {
                    file.mkdir();
                }
                inputStream = connection.getInputStream();
                File myFile = zipFiles;
                fileOutputStream = new FileOutputStream(myFile);

                //开始读取文件
                long totalReaded = 0;
                int temp_Len = 0;
                byte[] bytes = new byte[1024];
                while ((temp_Len = inputStream.read(bytes)) != -1) {
                    totalReaded += temp_Len;
                    L.e("run: totalReaded:" + totalReaded);
                    long progress = totalReaded * 100 / contentLength;
                    L.e("run: progress:" + progress);
                    fileOutputStream.write(bytes, 0, temp_Len);

                    ListenerManager.getInstance().sendBroadCast(progress, 0);
                }

                // Posted only after the stream reaches its end; a URL, protocol or IO failure is
                // only logged and posts no message.
                mHandler.sendEmptyMessage(MSG_DOWLOAD_COMPLETE);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                //关闭流
                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
