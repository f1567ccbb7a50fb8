/*
 * Serves as the launch screen: it shows the installed version name, posts a signed version-check
 * request on every start, and then asks about an app update, starts DownloadService for new web
 * content, or moves on to login or home. The response handler stores the versions, URLs and zip
 * size in fields, then posts a message to mHandler, which runs each later step. When the web
 * version matches, LOAD_PAGE runs initView after one second. Otherwise download progress comes
 * back through onProgressChange (registered in onCreate, unregistered in onDestroy), which scales
 * the byte counts and posts message 1004 to redraw the bar, or calls initView when the download
 * reports completion.
 */
package com.renrato.exx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.exx.R;
import com.renrato.exx.api.ListenerManager;
import com.renrato.exx.api.OnTransProgressChangeListener;
import com.renrato.exx.api.RenratoApi;
import com.renrato.exx.dialog.ProgressBarDialog;
import com.renrato.exx.server.DownloadService;
import com.renrato.exx.util.AppConfigs;
import com.renrato.exx.util.L;
import com.renrato.exx.util.MD5;
import com.renrato.exx.util.ShPUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p/>
 * 引导主页面
 */
public class IndexActivity extends SuperBaseActivity implements OnTransProgressChangeListener {
    /**
     * web版本号
     */
    private String newWebVersion = "";
    /**
     * 下载web的地址
     */
    private String urls = "";

    /**
     * Shows the installed app versionName from getApkVersion.
     */
    private TextView tv_V;

    /**
     * 下载apk的地址
     */
    private String apkurls = "";

    private double progress = 0;

    /**
     * Total download size in bytes, parsed from zipSize on each in-progress callback.
     */
    private double titlsize = 0;
    private ProgressBarDialog barDialog;
    /**
     * Progress container, revealed on the first in-progress callback after ishow is set.
     */
    private LinearLayout pb;
    /**
     * Set true by onStart and startDownoadServer and cleared once pb is shown, so visibility is
     * set only once per start.
     */
    private boolean ishow = false;

    /**
     * 是否需要弹出更新框
     */
    private static final int DIALOG_NEW_APK = 1002;
    /**
     * 开启更新服务
     */
    private static final int START_DOWNLOAD = 1001;
    /**
     * 加载页面
     */
    private static final int LOAD_PAGE = 1000;

    private long exitTime = 0;

    ProgressBar mProgress;
    private TextView mProgressPercent;
    private TextView mProgressNumber;

    /**
     * Text of zipFileSize from the response; onProgressChange parses it with Double.valueOf, so
     * non-numeric text throws NumberFormatException there.
     */
    private String zipSize = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wec_new);
        tv_V= (TextView) findViewById(R.id.tv_V);

        tv_V.setText(getApkVersion());

        titleBar.setVisibility(View.GONE);
        pb= (LinearLayout) findViewById(R.id.pb);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mProgress.setMax(100);
        mProgressNumber = (TextView) findViewById(R.id.progress_number);
        mProgressPercent = (TextView) findViewById(R.id.progress_percent);
        // From here until onDestroy, DownloadService progress reaches this activity through
        // onProgressChange.
        ListenerManager.getInstance().registerListtener(this);
        // Posts message 1004 so the bar and percent text are drawn once before any download data
        // arrives.
        onProgressChanged();
    }

    private void initView() {
        Intent in = null;
        // Home is chosen only when a non-empty password is stored and the stored update URL equals
        // the fixed URL used for the version check; any other case goes to login.
        if(mPreferencesManager.getUserPwd()!=null && !mPreferencesManager.getUserPwd().equals("")&& mPreferencesManager.getUpdateUrl().equals
        ("https://test.shop.example/echannel_b2a/mobile/mobileshop.action?action=trading")){
            initPage(in);
        }else{
            goLogin(in);
        }
    }

    private void goLogin(Intent in){
        in = new Intent(this, LoginActivity.class);
        // Finishing removes the launch screen, so Back from login does not return here.
        startActivity(in);
        finish();
    }

    private void initPage(Intent in){
        in = new Intent(this, HomeActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    protected void onStart() {
        // Because the check runs in onStart, coming back to this screen repeats the whole version
        // flow, including after a failed network call.
        super.onStart();
        getCheckVerson();
        ishow = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 检查版本
     */
    private void getCheckVerson() {
        // Request body is {channelType, requestService, requestObject:{appType}}; all values are
        // fixed strings.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("requestService", "getPropVersionInfo");
            JSONObject requestobj = new JSONObject();
            requestobj.put("appType", "3");
            jsonobj.put("requestObject", requestobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature covers the exact JSON text that is sent as requestMessage, so the body
        // must not change between signing and posting.
        String sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());

        L.e(jsonobj.toString() + "https://test.shop.example/echannel_b2a/mobile/mobileshop.action?action=trading" + "&sign=" + sign);
        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());
        // The signature travels as a sign query parameter, and the reply is handled by
        // uploadResponseHandler.
        RenratoApi.post("https://test.shop.example/echannel_b2a/mobile/mobileshop.action?action=trading&sign=" + sign, params, uploadResponseHandler);
    }

    private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                if (responseString == null) {
                    mHandler.sendEmptyMessage(44);
                } else {
                    L.e(responseString);
                    JSONObject json = new JSONObject(responseString);
                    JSONObject responses = json.getJSONObject("responseObject");
                    // optString leaves appVersion empty when it is absent, while the getString
                    // calls below throw JSONException on a missing key, which leads to message 44.
                    String newApkVersion = responses.optString("appVersion");
                    newWebVersion = responses.getString("h5Version");
                    urls = responses.getString("downloadUrl");
                    apkurls = responses.getString("appDownloadUrl");
                    zipSize = responses.getString("zipFileSize");
                    // minutes is read only when rankListFlag is present, and it must then exist or
                    // the whole response counts as failed.
                    if(responses.has("rankListFlag")){
                        ShPUtil.setParam(IndexActivity.this,"rankListFlag",responses.getString("rankListFlag"));
                        ShPUtil.setParam(IndexActivity.this,"minutes",responses.getString("minutes"));
                    }
                    String currentApkVersion = getApkVersion();
                    // Any mismatch triggers the update dialog, not only a newer version; equal
                    // versions go on to the web-content check (message 55).
                    if (!currentApkVersion.equals(newApkVersion)) {
                        L.e(apkurls);
                        mHandler.sendEmptyMessage(DIALOG_NEW_APK);
                    } else {
                        mHandler.sendEmptyMessage(55);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(44);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Transport errors and error statuses only show the network toast; navigation waits
            // for the next onStart.
            mHandler.sendEmptyMessage(44);
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The handler is created on the main thread with the activity, so each step below runs
            // on the UI thread in the order its message was posted.
            switch (msg.what) {
                case START_DOWNLOAD:
                    startDownoadServer();
                    break;
                case LOAD_PAGE:
                    initView();
                    break;
                case DIALOG_NEW_APK:
                    showUpdateDialog("", false, "有更新");
                    break;
                case 44:
                    showToast("请检查你的网络");
                    break;
                case 55:
                    checktoUpdateWeb(newWebVersion);
                    break;
                case 1004:
                    // Example: dProgress 300 and dMax 1200 give 0.25, so the bar is set to 25 and
                    // the text reads about 25% in the locale's percent format.
                    double precent = dProgress / dMax;
                    // prev holds the last whole percent, so setProgress runs only when that value
                    // changes.
                    if(prev != (int) (precent * 100)){
                        mProgress.setProgress((int)(precent*100));
                    }
                    if((int) (precent * 100)<100){
                    mProgressPercent.setText(nf.format(precent));}else{
                        mProgressPercent.setText("100%");
                    }
                    prev= (int) (precent*100);
                    break;
                default:
                    break;
            }

        }
    };
    int prev=0;
    /**
     * listener :确定按钮的回调监听 cancelistener :取消按钮的回调监听
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the APK download address in an outside viewer; this screen then stays open and
            // does not continue the flow.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(apkurls));
            startActivity(intent);
        }
    };
    View.OnClickListener cancelistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Declining the app update continues with the web-version check, as if the app were
            // current.
            mHandler.sendEmptyMessage(55);
        }
    };

    public void showUpdateDialog(final String downloadUrl, final boolean flag, final String content) {
        // The confirm button goes to listener and the cancel button goes to cancelistener.
        Dialog dialogDefine = getConfirmDialog(this, "提示", "有新的应用", listener, cancelistener);
        dialogDefine.show();
    }

    private String getApkVersion() {
        String code = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Returns versionName, or the empty initial value when the package lookup throws.
            code = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


    private void startDownoadServer() {
        // Resetting ishow lets the next in-progress callback reveal the progress container.
        ishow = true;
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("code", newWebVersion);
        intent.putExtra("url", urls);
        intent.setAction("ACTION_START");
        startService(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops progress callbacks from reaching an activity that is being
        // torn down.
        ListenerManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    /**
     * 获取web版本号
     */
    private String getCurrencWebVersionCode() {
        String code;
        // On first use the default from AppConfigs is written back, so later checks compare
        // against a stored value.
        if (ShPUtil.contains(this, "versionCode")) {
            code = (String) ShPUtil.getParam(this, "versionCode", "");
        } else {
            code = AppConfigs.DEFAULT_KEY_VERSION;
            ShPUtil.setParam(this, "versionCode", code);
        }
        return code;
    }

    /**
     * 检测是否需要更新web内容
     *
     * @param newWebVersion 新版本号
     */
    private void checktoUpdateWeb(String newWebVersion) {
        String currentVersionCode = getCurrencWebVersionCode();
        if (currentVersionCode.equals(newWebVersion)) {
            // The one-second delay keeps the launch screen visible before initView chooses the
            // next screen.
            mHandler.sendEmptyMessageDelayed(LOAD_PAGE, 1000);// 已是最新版本，加载页面
        } else {
            mHandler.sendEmptyMessage(START_DOWNLOAD);
        }
    }

    /**
     * Formats a fraction as a percent string for mProgressPercent.
     */
    private static final NumberFormat nf = NumberFormat.getPercentInstance();
    private static final DecimalFormat df = new DecimalFormat("###.##");
    private void onProgressChanged() {
        mHandler.sendEmptyMessage(1004);
    }

    private double dMax;      // 总进展
    private double dProgress;

    public double getDMax() {
        return dMax;
    }

    /**
     * 设置进度条最大值
     * */
    public void setDMax(double Max) {

        // Example: Max 5,242,880 is above 1,048,576, so middle becomes M and dMax is 5.0; Max
        // 500,000 keeps K and gives about 488.28. Exactly 1,048,576 still uses K.
        if(Max > K * K){
            middle = M;
        }else{
            middle = K;
        }
        dMax = Max / middle;
    }

    public double getDProgress() {
        return dProgress;
    }

    /**
     * 设置进度条当前值
     * */
    public void setDProgress(double Progress) {
        // Progress is divided by whatever middle currently holds, so the ratio in message 1004 is
        // unit-free only while both values share the same middle.
        dProgress = Progress / middle;
        onProgressChanged();
    }

    public static final int K = 1024;
    public static final int M = K * K;
    /**
     * Divisor shared by setDMax and setDProgress, starting at K.
     */
    private int middle = K;

    @Override
    public void onProgressChange(long current, long max) {
        // max of 0 marks a download still running, with current as bytes so far and the total
        // taken from zipSize; any other max counts as finished and routes on through initView.
        if (max == 0) {
            if(ishow){
                pb.setVisibility(View.VISIBLE);
                ishow = false;
            }
            titlsize = Double.valueOf(zipSize);
            // setDProgress runs before setDMax, so current is scaled by the middle left by the
            // previous call, which is K on the first call.
            setDProgress(current);
            setDMax(titlsize);
        } else {
            initView();
        }
    }
}
