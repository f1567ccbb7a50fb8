/*
 * Runs the launch screen: it warns on a rooted or emulated device, asks once for agreement through
 * the protocol dialog, then checks the server for a newer APK and H5 resource package before
 * moving on. Control passes initVariables → checkDialog → initDialog → checkVersionSuccess, which
 * either prompts an APK download (readUp, updateNewApk) or goes to the H5 check (h5ResUpdate,
 * updateH5Res). Downloads report progress through callbacks, unzip on a worker thread, and end by
 * sending UPDATE_OVER to the main-thread handler. The handler then routes to PrimaryActivity,
 * HomeActivity or YingdaoActivity from the stored login and first-run flags, and the activity
 * finishes itself.
 */
package com.renrato.newapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.R;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.dialog.LoadingDialog;
import com.renrato.newapp.dialog.ProtocolDialog;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.net.asynchttp.AsyncProgressCallBack;
import com.renrato.newapp.utils.AntiEmulatorCheck;
import com.renrato.newapp.utils.AppUtils;
import com.renrato.newapp.utils.FileUtils;
import com.renrato.newapp.utils.NetWorkUtils;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.RootCheck;
import com.renrato.newapp.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ProtocolDialog.OnCloseListener so the protocol dialog reports accept or decline back
 * through onClick(Dialog, boolean).
 */
public class ActivityLoading extends Activity implements ProtocolDialog.OnCloseListener {

    /**
     * Progress text and bars for the APK, shell H5 and EXX H5 downloads; every bar uses a max of
     * 100, set in initView.
     */
    private TextView tvAppPb, tvH5Pb, tvExxH5Pb;
    private ProgressBar appPb, h5Pb, exxh5Pb;
    /**
     * Rows holding the APK and H5 progress; both start hidden and are shown only when the matching
     * download begins.
     */
    private LinearLayout layoutAppPb, layoutH5Pb;
    private TextView tvVersion;
    private static final String TAG = "ActivityLoading";

    /**
     * Filled from the server response in checkVersionSuccess; the empty defaults matter because an
     * empty newVersion splits to a single empty part, which versionPart reads as 0. h5ResUpdate
     * and updateEXXH5Res compare newEXXH5Version with the stored EXX H5 version.
     */
    private String newVersion = "", newH5Version = "", newEXXH5Version = "";//新版本号
    private String newApkUrl = "", newH5Url = "", newEXXH5Url = "";//文件下载地址
    private String yxxFlag = "";
    /**
     * Divisors for the download percentages; the H5 sizes start at 1 and the shell H5 size is
     * replaced by zipFileSize, while the APK divisor keeps its initial value.
     */
    private long newApkFileSize = 14668923, newH5FileSize = 1, newEXXH5FileSize = 1;//文件大小
    /**
     * Set when an H5 step ends with any outcome (success, unzip failure, download failure or
     * already current); the handler opens HomeActivity for a logged-out user only after
     * isH5UpdateOver is true.
     */
    private boolean isH5UpdateOver = false, isEXXH5UpdateOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, whose findViewById calls need the inflated
        // layout, and initView must run before initVariables because the update flow writes to
        // those views.
        super.onCreate(savedInstanceState);
        loadData();
        setContentView(R.layout.activity_loading);
        initView();
        initVariables();
    }

    private void initVariables() {
        // If either check is true, a warning with a single button appears, and the flow resumes
        // only from that button, so nothing proceeds until it is pressed.
        if (RootCheck.isDeviceRooted() || AntiEmulatorCheck.isEmulatorCheck(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("更新提示")
                    .setMessage("系统检测到您当前运行的环境存在风险！")
                    .setNegativeButton("继续使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            checkDialog();
                        }
                    })
                    .create()
                    .show();
        }
        else {
            checkDialog();
        }
    }

    private void checkDialog() {
        // The protocol dialog is shown until the user accepts once; onClick stores the acceptance,
        // so later launches go straight to the update check.
        if (!PreferenceUtils.getXieyi()) {
            ProtocolDialog privacyDialog = new ProtocolDialog(ActivityLoading.this, R.style.dialog, ActivityLoading.this);
            privacyDialog.show();
        } else {
            initDialog();
        }
    }

    private void initDialog() {
        // Without a connection the update check is skipped entirely and the activity closes after
        // a toast.
        if (NetWorkUtils.isNetworkConnected(ActivityLoading.this)) {
            final LoadingDialog loadingDialog = new LoadingDialog(ActivityLoading.this, "版本更新中...");
            // Making the loading dialog cancelable lets the user back out; cancelling closes it
            // and finishes the activity instead of waiting for the request.
            loadingDialog.mLoadingDialog.setCancelable(true);
            loadingDialog.mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingDialog.close();
                    finish();
                }
            });
            loadingDialog.show();

            //判断为易行销版本更新
            HashMap<String, String> params = new HashMap<>();
            // "".equals(null) is false, so a null id passes the first test and is caught by the
            // second; both empty and null ids send "0".
            if (!"".equals(PreferenceUtils.getEXXCustomerId()) && PreferenceUtils.getEXXCustomerId() != null) {
                params.put("customerId", PreferenceUtils.getEXXCustomerId());
            } else {
                params.put("customerId", "0");
            }
            // Both callbacks close the loading dialog first; a failure shows the error text and
            // ends the activity, while success hands the raw body to checkVersionSuccess.
            NetUtils.requestGet("https://portal.vendor.example/yxx_customer/api/user/get/project/version", params, new AsyncHttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    loadingDialog.close();
                    checkVersionSuccess(result);
                }

                @Override
                public void onFail(String e) {
                    loadingDialog.close();
                    ToastUtils.showLongToast(e);
                    finish();
                }
            });
        } else {
            ToastUtils.showLongToast("网络不可用，请检查网络连接");
            finish();
        }
    }

    private void loadData() {

    }

    @Override
    public void onClick(Dialog dialog, boolean confirm) {
        // Accepting stores the agreement before dismissing; when Const.SWITCH is "3" the update
        // check is skipped and message 4 routes after a delay, otherwise the first-run flag is set
        // and the update check starts. Declining closes the activity.
        if (confirm) {
            PreferenceUtils.setXieyi(true);
            dialog.dismiss();
            if(Const.SWITCH.equals("3")){
                handler.sendEmptyMessage(4);
            }else {
                PreferenceUtils.setFirst(true);
                initDialog(); // 先检查更新
            }
        } else {
            finish();
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        layoutAppPb = (LinearLayout) findViewById(R.id.layout_app_pb);
        layoutH5Pb = (LinearLayout) findViewById(R.id.layout_h5_pb);

        appPb = (ProgressBar) findViewById(R.id.app_progress);
        h5Pb = (ProgressBar) findViewById(R.id.h5_progress);
        exxh5Pb = (ProgressBar) findViewById(R.id.exx_h5_progress);
        tvAppPb = (TextView) findViewById(R.id.tv_app_progress);
        tvH5Pb = (TextView) findViewById(R.id.tv_h5_progress);
        tvExxH5Pb = (TextView) findViewById(R.id.tv_exxh5_progress);
        tvVersion = (TextView) findViewById(R.id.tv_version);

        // Both progress rows start hidden; readUp and h5ResUpdate make them visible only when a
        // download begins.
        layoutAppPb.setVisibility(View.GONE);
        layoutH5Pb.setVisibility(View.GONE);

        appPb.setMax(100);
        h5Pb.setMax(100);
        exxh5Pb.setMax(100);
        // Shows the installed version name, the same value checkVersionSuccess compares with the
        // server version.
        tvVersion.setText(AppUtils.getVersionName(ActivityLoading.this));
    }

    /**
     * 版本更新检查接口-成功
     */
    private void checkVersionSuccess(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String status = object.optString("status"); //状态码
            // A status of "1" means success; any other non-empty status shows the server's message
            // and finishes, a missing status shows a generic error, and unparsable JSON shows the
            // exception message and finishes.
            if (!TextUtils.isEmpty(status)) {
                if ("1".equals(status)) {
                    JSONArray data = object.optJSONArray("responseBody"); //版本信息
                    Log.e(TAG, "checkVersionSuccess: data:" + data);
                    // When responseBody is missing or empty, none of the branches below run, so
                    // this response starts no dialog, download or navigation.
                    if (data != null && data.length() > 0) {
                        // Entries are read in order and later ones overwrite fields set by earlier
                        // ones, so the last matching entry wins.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            Log.e(TAG, "checkVersionSuccess: jsonObject:" + obj);
                            String appType = obj.optString("appType"); //APP类型
                            String appVersion = obj.optString("appVersion"); //APP版本号
                            String h5Version = obj.optString("h5Version"); //H5版本号
                            String downloadUrl = obj.optString("dowloadUrl"); //版本更新包下载地址
                            // Defaults to 1 when absent, which keeps the H5 percentage divisor
                            // non-zero.
                            long zipFileSize = obj.optLong("zipFileSize", 1); //H5更新包大小
                            PreferenceUtils.setTrue("true");
                            //易行销
                            if ("3".equals(appType)) {
                                newH5Version = h5Version;
                                newH5Url = downloadUrl;
                                newH5FileSize = zipFileSize;
                                newVersion = appVersion;
                                newApkUrl = "https://portal.vendor.example/download/NewExingxiao.apk";
                            }
                            // When Const.SWITCH is "3", the flag is forced to "0" after the check
                            // above; the same fixed APK URL is set either way.
                            if (obj.has("yxxFlag")) {
                                yxxFlag = obj.getString("yxxFlag");
                                if ("1".equals(yxxFlag)) {
                                    newApkUrl = "https://portal.vendor.example/download/NewExingxiao.apk";
                                }
                                if (Const.SWITCH.equals("3")) {
                                    newApkUrl = "https://portal.vendor.example/download/NewExingxiao.apk";
                                    yxxFlag = "0";
                                }
                            }
                        }
                        // Versions are compared part by part as numbers, not as strings, so "2.10"
                        // counts as newer than "2.9". Example: installed "2.3.1" against server
                        // "2.4" gives major 0 and minor -1, so readUp is shown; against server
                        // "2.3" the missing patch part reads as 0, 1 is not below 0, and the H5
                        // check runs instead.
                        String[] currentVerArray = AppUtils.getVersionName(this).split("\\."); //当前版本
                        String[] newVerArray = newVersion.split("\\."); //服务端返回的版本
                        int majorCompare = Integer.compare(versionPart(currentVerArray, 0), versionPart(newVerArray, 0));
                        int minorCompare = Integer.compare(versionPart(currentVerArray, 1), versionPart(newVerArray, 1));
                        int patchCompare = Integer.compare(versionPart(currentVerArray, 2), versionPart(newVerArray, 2));
                        // The first differing part, checked major, then minor, then patch, decides
                        // the result. A lower installed part prompts the APK update, and an equal
                        // or higher installed version goes to the H5 check. Once the prompt is
                        // shown, the H5 check runs only if the APK download fails.
                        if (majorCompare < 0) {
                            readUp();//app大版本更新提示
                        } else if (majorCompare == 0) { //大版本相同
                            if (minorCompare < 0) {
                                readUp();//app中版本更新提示
                            } else if (minorCompare == 0) { //中版本相同
                                if (patchCompare < 0) {
                                    readUp();//app小版本更新提示
                                } else { //当前小版本不低于新版本
                                    layoutAppPb.setVisibility(View.GONE);
                                    //检查H5
                                    h5ResUpdate();
                                }
                            } else { //当前中版本高于新版本
                                layoutAppPb.setVisibility(View.GONE);
                                //检查H5
                                h5ResUpdate();
                            }
                        } else { //当前大版本高于新版本
                            layoutAppPb.setVisibility(View.GONE);
                            //检查H5
                            h5ResUpdate();
                        }
                    }
                } else {
                    ToastUtils.showLongToast(object.optString("message"));
                    finish();
                }
            } else {
                ToastUtils.showLongToast("获取数据异常");
                finish();
            }
        } catch (JSONException e) {
            ToastUtils.showLongToast(e.getMessage());
            finish();
        }
    }

    /** The i-th dot-separated part of a version as a number; 0 when it is missing or not a number. */
    private static int versionPart(String[] version, int i) {
        // The regex allows at most nine digits, so parseInt cannot overflow. Parts like "3-beta",
        // the empty part from an empty version, and indexes past the end all give 0; for example
        // "1.2" at index 2 yields 0.
        return i < version.length && version[i].matches("\\d{1,9}") ? Integer.parseInt(version[i]) : 0;
    }

    /**
     * apk版本更新通知
     */
    private void readUp() {
        //当前版本号
        String versionName = AppUtils.getVersionName(ActivityLoading.this);
        // Only a confirm button is offered; pressing it reveals the APK progress row and starts
        // the download.
        new AlertDialog.Builder(ActivityLoading.this)
                .setTitle("更新提示")
                .setMessage("当前为易行销" + versionName + "，可更新至易行销" + newVersion + "，是否同意更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        layoutAppPb.setVisibility(View.VISIBLE);
                        updateNewApk();
                    }
                })
                .create()
                .show();

    }

    /**
     * h5资源更新检测
     */
    private void h5ResUpdate() {
        // Takes the download path if either stored H5 version differs from the server's.
        // updateH5Res works asynchronously, so the lines after it run at once, before the download
        // reports back; the handler message then comes from updateH5Res's callbacks.
        if (!newH5Version.equals(PreferenceUtils.getH5NewVersion()) || !newEXXH5Version.equals(PreferenceUtils.getEXXH5NewVersion())) {
            layoutH5Pb.setVisibility(View.VISIBLE);
            updateH5Res();
            isH5UpdateOver = true;
            h5Pb.setProgress(100);
            tvH5Pb.setText("资源已是最新");
        } else {
            layoutH5Pb.setVisibility(View.GONE);
            isH5UpdateOver = true;
            h5Pb.setProgress(100);
            tvH5Pb.setText("资源已是最新");

            // Nothing to download, so routing happens immediately through the handler.
            handler.sendEmptyMessage(UPDATE_OVER);
        }
    }

    /**
     * apk下载更新
     */
    private void updateNewApk() {
        // Downloads to Const.apkFile; on success the install step is handed to
        // AppUtils.checkIsAndroidO, and on failure the flow falls through to the H5 check so
        // startup can continue.
        NetUtils.downloadFile(newApkUrl, Const.apkFile, new AsyncProgressCallBack() {
            @Override
            public void progress(int value) {
                // Treats value as a count against newApkFileSize: 7334461 over 14668923 gives 50.
                // ProgressBar.setProgress clamps anything above the max of 100.
                int apkProgress = Double.valueOf(((double) value / (double) newApkFileSize) * 100).intValue();
                appPb.setProgress(apkProgress);
                tvAppPb.setText("apk资源更新中..." + apkProgress + "%");
            }

            @Override
            public void onSuccess(String result) {
                appPb.setProgress(100);
                tvAppPb.setText("apk资源更新完成");
                AppUtils.checkIsAndroidO(ActivityLoading.this, Const.apkFile);
            }

            @Override
            public void onFail(String error) {
                tvAppPb.setText("apk资源更新失败");
                h5ResUpdate();
            }
        });
    }

    /**
     * 易行销H5资源更新
     */
    private void updateEXXH5Res() {
        // Skips the download when the stored EXX H5 version already matches; both paths end by
        // sending UPDATE_OVER.
        if (!newEXXH5Version.equals(PreferenceUtils.getEXXH5NewVersion())) {
            NetUtils.downloadFile(newEXXH5Url, Const.exxH5File, new AsyncProgressCallBack() {
                @Override
                public void progress(int value) {
                    // Example: value 250 with newEXXH5FileSize 1000 gives 25 percent.
                    int exxH5Progress = Double.valueOf(((double) value / newEXXH5FileSize) * 100).intValue();
                    exxh5Pb.setProgress(exxH5Progress);
                    tvExxH5Pb.setText("资源更新中..." + exxH5Progress + "%");
                }

                @Override
                public void onSuccess(String result) {
                    exxh5Pb.setProgress(100);
                    tvExxH5Pb.setText("资源解压中...");
                    // Deleting and unzipping run on a worker thread to keep file work off the main
                    // thread; text changes are posted back through handler because views must be
                    // touched on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // The target directory is cleared and recreated first so files from an
                            // older package do not remain beside the new ones.
                            FileUtils.deleteDirectory(Const.exxH5FileDir); //删除目录
                            new File(Const.exxH5FileDir).mkdirs(); //创建目录
                            boolean isCopySuccess = FileUtils.unZipFile(Const.exxH5File, Const.exxH5FileDir);//解压
                            if (isCopySuccess) { //解压成功
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvExxH5Pb.setText("资源更新成功");
                                    }
                                });
                                //记录版本号
                                isEXXH5UpdateOver = true;
                                // Storing the version only after a successful unzip makes the next
                                // launch skip this download; on failure the stored version is left
                                // unchanged, so the next launch downloads again.
                                PreferenceUtils.setEXXH5NewVersion(newEXXH5Version);

                                // sendEmptyMessage is called from the worker thread, and the
                                // message is handled on the thread that owns handler.
                                handler.sendEmptyMessage(UPDATE_OVER);
                            } else { //解压失败
                                File file = new File(Const.exxH5File);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvExxH5Pb.setText("资源更新失败");
                                    }
                                });
                                isEXXH5UpdateOver = true;
                                // A second unzip is tried if the archive still exists; its result
                                // is not checked and UPDATE_OVER is sent either way, so startup
                                // continues.
                                if (file.exists()) {
                                    FileUtils.unZipFile(Const.exxH5File, Const.exxH5FileDir);//解压
                                }
                                handler.sendEmptyMessage(UPDATE_OVER);
                            }
                        }
                    }.start();

                }

                @Override
                public void onFail(String error) {
                    // A failed download still marks this step as over so startup is not blocked.
                    isEXXH5UpdateOver = true;
                    tvExxH5Pb.setText("资源更新失败");

                    handler.sendEmptyMessage(UPDATE_OVER);
                }
            });
        } else {
            isEXXH5UpdateOver = true;
            exxh5Pb.setProgress(100);
            tvExxH5Pb.setText("资源已是最新");

            handler.sendEmptyMessage(UPDATE_OVER);
        }
    }

    /**
     * 壳H5资源更新
     */
    private void updateH5Res() {
        // Same flow as updateEXXH5Res for the shell H5 package, using downloadFileH5, the h5 paths
        // and the H5 version preference.
        if (!newH5Version.equals(PreferenceUtils.getH5NewVersion())) {
            NetUtils.downloadFileH5(newH5Url, Const.h5File, new AsyncProgressCallBack() {
                @Override
                public void progress(int value) {
                    // With zipFileSize at its default of 1, any value above 1 gives more than 100
                    // (value 5 gives 500), which the bar clamps to full.
                    int h5Progress = Double.valueOf(((double) value / newH5FileSize) * 100).intValue();
                    h5Pb.setProgress(h5Progress);
                    tvH5Pb.setText("资源更新中..." + h5Progress + "%");
                }

                @Override
                public void onSuccess(String result) {
                    h5Pb.setProgress(100);
                    tvH5Pb.setText("资源解压中...");
                    new Thread() {
                        @Override
                        public void run() {
                            FileUtils.deleteDirectory(Const.h5FileDir); //删除目录
                            new File(Const.h5FileDir).mkdirs(); //创建目录
                            boolean isCopySuccess = FileUtils.unZipFile(Const.h5File, Const.h5FileDir);//解压
                            if (isCopySuccess) { //解压成功
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvH5Pb.setText("资源更新成功");
                                    }
                                });
                                //记录版本号
                                isH5UpdateOver = true;
                                // Recording newH5Version here is what makes both updateH5Res and
                                // h5ResUpdate treat the package as current next time.
                                PreferenceUtils.setH5NewVersion(newH5Version);
                                handler.sendEmptyMessage(UPDATE_OVER);
                            } else { //解压失败
                                Log.e(TAG, "资源解压失败");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvH5Pb.setText("资源更新失败");
                                    }
                                });
                                isH5UpdateOver = true;
                                // Same retry as in updateEXXH5Res: the result of the second unzip
                                // is ignored and the version is not recorded.
                                File file = new File(Const.h5File);
                                if (file.exists()) {
                                    FileUtils.unZipFile(Const.h5File, Const.h5FileDir);//解压
                                }
                                handler.sendEmptyMessage(UPDATE_OVER);
                            }
                        }
                    }.start();
                }

                @Override
                public void onFail(String error) {
                    Log.e(TAG, "壳h5资源下载失败："+error);
                    isH5UpdateOver = true;
                    tvH5Pb.setText("资源更新失败");
                    handler.sendEmptyMessage(UPDATE_OVER);
                }
            });
        } else {
            Log.e(TAG, "壳h5资源已是最新");
            isH5UpdateOver = true;
            h5Pb.setProgress(100);
            tvH5Pb.setText("资源已是最新");

            handler.sendEmptyMessage(UPDATE_OVER);
        }
    }

    /**
     * delayMillis is the wait used by message 3; UPDATE_OVER is the code that every H5 step sends
     * when it ends.
     */
    private long delayMillis = 1800;
    private final int UPDATE_OVER = 666;
    /**
     * Created with the no-argument constructor during field initialisation on the main thread, so
     * it binds to the main looper; worker threads send messages here to get back onto that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) { // the user has left: an unzip thread's message goes nowhere
                return;
            }
            if (msg.what == UPDATE_OVER) {
                // Records that the update step ran, then routes. A stored login of "true" with
                // user info goes to PrimaryActivity; otherwise login is reset to "false" and
                // HomeActivity opens only once isH5UpdateOver is true, with content and url_H5
                // extras added when Const.SWITCH is "3".
                PreferenceUtils.setUpChange("1");
                //已登录则直接进入PrimaryActivity，否则进入HomeActivity
                if (PreferenceUtils.getDenglu().equals("true") && PreferenceUtils.getEXXUserinfo() != null) {
                    Intent intent = new Intent(ActivityLoading.this, PrimaryActivity.class);
                    intent.putExtra("goSoftware","1");
                    startActivity(intent);
                    finish();
                } else {
                    PreferenceUtils.setDenglu("false");
                    // If isH5UpdateOver is still false, the message is dropped and the activity
                    // stays open until a later UPDATE_OVER arrives.
                    if( (isH5UpdateOver)){
                        Intent intent = new Intent(ActivityLoading.this, HomeActivity.class);
                        if(Const.SWITCH.equals("3")){
                            intent.putExtra("content", "3");
                            intent.putExtra("url_H5", "https://h5.vendor.example/projectA/pages/index/index");
                        }
                        startActivity(intent);
                        finish();
                    }
                }
            } else if (msg.what == 3) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActivityLoading.this, HomeActivity.class);
                        intent.putExtra("content", "2");
                        startActivity(intent);
                        finish();
                    }
                }, delayMillis);
            } else if (msg.what == 4) {
                // Code 4, sent from onClick when Const.SWITCH is "3", waits one second; if the
                // first-run flag is unset YingdaoActivity opens, otherwise HomeActivity with the
                // fixed H5 page.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(!PreferenceUtils.getFirst()){
                            Intent intent = new Intent(ActivityLoading.this, YingdaoActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Intent intent = new Intent(ActivityLoading.this, HomeActivity.class);
                            intent.putExtra("content", "3");
                            intent.putExtra("url_H5", "https://h5.vendor.example/projectA/pages/index/index");
                            startActivity(intent);
                            finish();
                        }


                    }
                }, 1000);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removing all pending messages and delayed runnables stops the delayed routing of
            // messages 3 and 4 from starting an activity after this one is destroyed; messages
            // sent later by a running unzip thread are caught by the isFinishing check instead.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Limited to Android 8.0 and later because the fallback below uses
     * Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            //安装apk的权限申请码
            case 10010:
                // Request code 10010 is the install-permission request: a grant installs
                // Const.apkFile directly; otherwise the unknown-sources settings screen opens with
                // request code 10012, whose return is handled in onActivityResult.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.installApk(this, Const.apkFile);
                } else {
                    //填写包名跳转到权限页面
                    Uri packageURI = Uri.parse("package:" + "com.renrato.exx");
                    Intent intentSetting = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    //注意这个是8.0新API
                    startActivityForResult(intentSetting, 10012);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen retries the install step through
        // AppUtils.checkIsAndroidO, whether or not the permission was granted there.
        if (requestCode == 10012) {
            AppUtils.checkIsAndroidO(ActivityLoading.this, Const.apkFile);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
