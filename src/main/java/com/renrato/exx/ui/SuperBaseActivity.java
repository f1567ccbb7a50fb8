/*
 * Base activity for the app's screens. In onCreate it locks the screen to portrait, removes the
 * system title, and makes the system bars translucent on newer Android. It then adds the activity
 * to a shared static list and sets up shared helpers: Gson, the database, preferences, the toast
 * helper and the progress dialog. All setContentView overloads funnel into one that puts the
 * caller's layout below a reused title bar, and the title helpers work only after that call has
 * found the title views. The static list lets exitApp and closeActivity finish the open screens.
 */
package com.renrato.exx.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.renrato.exx.R;
import com.renrato.exx.application.RenraToApplication;
import com.renrato.exx.bitmap.cach.ImageFileCache;
import com.renrato.exx.bitmap.cach.ImageGetFromHttp;
import com.renrato.exx.bitmap.cach.ImageMemoryCache;
import com.renrato.exx.dialog.ConfirmDialog;
import com.renrato.exx.dialog.CustomProgressDialog;
import com.renrato.exx.javabean.User;
import com.renrato.exx.util.GsonUtil;
import com.renrato.exx.util.NetWorkUtils;
import com.renrato.exx.util.PreferencesManagerUtil;
import com.renrato.exx.util.SystemBarTintManager;
import com.renrato.exx.util.ToastCommom;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity activity最高级父类 所有activity的顶级父类
 */
public class SuperBaseActivity extends FragmentActivity {

    // 记录activity
    public static List<SuperBaseActivity> activityList = new ArrayList<SuperBaseActivity>();

    /**
     * Created in onCreate by isnetwork; dismissProgressDialog sets it back to null.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Fills the window; used for the caller's content view.
     */
    protected static final ViewGroup.LayoutParams PARENT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    /**
     * Width fills and height wraps; used for the title bar.
     */
    protected static final ViewGroup.LayoutParams CONTENT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * contentLayout is rebuilt on each setContentView call, while parentLayout is created once and
     * reused.
     */
    private RelativeLayout contentLayout;
    private RelativeLayout parentLayout;
    private ImageMemoryCache memoryCache;
    private ImageFileCache fileCache;
    public Gson gson;
    public DbUtils mDbUtil;
    public RenraToApplication mApplication;
    public PreferencesManagerUtil mPreferencesManager;
    public View titleBar;
    public ImageView btTitleLeft;
    public TextView btTitleRight;
    public ImageView notification;
    public TextView point;
    private ToastCommom mToast;
    private TextView tvTitle1, tvTitle2;
    public SystemBarTintManager tintManager;

    // ***************************************** 生命周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initWindow();
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the list holds activities that have been created
        // and not yet destroyed.
        activityList.add(this);
        gson = GsonUtil.getInstance();
        // Reuses the database handle held by the application object; the cast needs the running
        // application to be a RenraToApplication.
        mDbUtil = ((RenraToApplication) this.getApplication()).mDbUtils;
        mApplication = ((RenraToApplication) this.getApplication());
        mPreferencesManager = PreferencesManagerUtil.getInstance(this);
        mToast = ToastCommom.createToastConfig();
        // Also creates the progress dialog, so showLoadProgressDilog can be used by subclasses
        // once onCreate has run.
        isnetwork();
    }

    /**
     * Resets the configuration to defaults each time resources are fetched, so system settings
     * such as font scale do not change the app's sizes.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Only versions after KitKat (API 20 and up, not 19 itself) get translucent status and
     * navigation bars and a tint manager; elsewhere tintManager stays null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
        }
    }


    private void isnetwork() {
        // isnetwork is only called from onCreate, so the null check builds one dialog per
        // activity.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("加载中,请耐心等候....");
        }
        // A missing connection only shows a toast; activity creation continues.
        if (!NetWorkUtils.isConnected(this)) {
            showToast("请检查你的网络状况！");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent so the view can be placed inside the wrapper built below.
        View view = inflater.inflate(layoutResID, null);
        setContentView(view, PARENT_LAYOUT_PARAMS);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, PARENT_LAYOUT_PARAMS);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        // On a repeat call the wrapper is emptied so the reused titleBar, which can have only one
        // parent, can be added again.
        if (parentLayout == null) {
            parentLayout = new RelativeLayout(this);
        } else {
            parentLayout.removeAllViews();
        }
        parentLayout.setBackgroundColor(0xffffffff);
        contentLayout = new RelativeLayout(this);
        contentLayout.addView(view, params);
        // The bar is inflated once and kept, so text and listeners set earlier survive later
        // calls, but the visibility resets below hide the buttons again.
        if (titleBar == null) {
            titleBar = LayoutInflater.from(this).inflate(R.layout.title_bar_new,
                    null);
            // A fixed id lets the BELOW rule place the content under the bar.
            titleBar.setId(R.id.title_bar);
        }
        notification = (ImageView) titleBar.findViewById(R.id.iv_right_icon);
        point = (TextView) titleBar.findViewById(R.id.tv_point);
        tvTitle1 = (TextView) titleBar.findViewById(R.id.text_title1);
        tvTitle2 = (TextView) titleBar.findViewById(R.id.text_title2);
        btTitleLeft = (ImageView) titleBar.findViewById(R.id.btn_title_left);
        btTitleRight = (TextView) titleBar.findViewById(R.id.btn_title_right);
        // Buttons, icon and badge start hidden; subclasses reveal them through the title helpers
        // after calling setContentView.
        btTitleLeft.setVisibility(View.GONE);
        btTitleRight.setVisibility(View.GONE);
        notification.setVisibility(View.GONE);
        point.setVisibility(View.GONE);
        parentLayout.addView(titleBar, CONTENT_LAYOUT_PARAMS);
        // 内容区位于标题栏下方
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.BELOW, titleBar.getId());
        parentLayout.addView(contentLayout, lp);
        super.setContentView(parentLayout);
    }

    // ***************************************** title处理
    public void setTitle(String title1, String title2) {
        // The null checks make this do nothing before setContentView has found the title views.
        if (tvTitle1 != null) {
            tvTitle1.setText(title1);
        }

        if (tvTitle2 != null) {
            tvTitle2.setText(title2);
        }
    }

    /**
     * Shows the left button; a resource id of 0 or less keeps the current background, and a null
     * listener keeps the current click handler.
     */
    public void setTitleLeftBtnParams(int backgroudRes,
                                      View.OnClickListener listener) {
        if (btTitleLeft != null) {
            btTitleLeft.setVisibility(View.VISIBLE);
            if (backgroudRes > 0) {
                btTitleLeft.setBackgroundResource(backgroudRes);
            }
            if (listener != null) {
                btTitleLeft.setOnClickListener(listener);
            }
        }
    }

    /**
     * Shows the back arrow with the default action of finishing this activity.
     */
    public void setTitleBack() {
        setTitleBack(null);
    }

    /**
     * Unlike the other title helpers this has no null check, so it must follow setContentView. A
     * null listener installs a handler that calls finish.
     */
    public void setTitleBack(View.OnClickListener listener) {
        btTitleLeft.setVisibility(View.VISIBLE);
        btTitleLeft.setBackgroundResource(R.drawable.bg_btn_back);
        if (listener == null) {
            btTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            btTitleLeft.setOnClickListener(listener);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setTitleBack(int visiable) {
        btTitleLeft.setVisibility(visiable);
    }

    /**
     * Same rules as the left button: a background id of 0 or less and a null listener leave the
     * existing values.
     */
    public void setTitleRightBtnParams(int backgroudRes,
                                       View.OnClickListener listener) {
        if (btTitleRight != null) {
            btTitleRight.setVisibility(View.VISIBLE);
            if (backgroudRes > 0) {
                btTitleRight.setBackgroundResource(backgroudRes);
            }
            if (listener != null) {
                btTitleRight.setOnClickListener(listener);
            }
        }
    }

    /**
     * Shows the right button with text and keeps any background set earlier.
     */
    public void setTitleRightBtnParamsText(String str) {
        if (btTitleRight != null) {
            btTitleRight.setVisibility(View.VISIBLE);
            btTitleRight.setText(str);
        }
    }

    /**
     * 根据图片的url获取图片
     *
     * @param url
     * @return
     */
    public Bitmap getBitmap(String url) {
        memoryCache = new ImageMemoryCache(this);
        fileCache = new ImageFileCache();
        Bitmap result = null;
        // Lookup order is memory, then file, then network. A file hit is copied into memory, a
        // download is written to both caches, and null is returned when all three miss.
        result = memoryCache.getBitmapFromCache(url);
        if (result == null) {
            result = fileCache.getImage(url);
            if (result == null) {
                // Called directly, so the download runs on the calling thread.
                result = ImageGetFromHttp.downloadBitmap(url);
                if (result != null) {
                    fileCache.saveBitmap(result, url);
                    memoryCache.addBitmapToCache(url, result);
                }
            } else {
                memoryCache.addBitmapToCache(url, result);
            }
        }
        return result;
    }

    /**
     * Finishes every registered activity and then kills the whole process.
     */
    public void exitApp() {
        for (SuperBaseActivity activity : activityList) {
            activity.finish();
        }
        // 退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Finishes every registered activity, this one included, but leaves the process running;
     * entries leave the list only as each onDestroy runs.
     */
    public void closeActivity() {
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).finish();
        }
    }

    public void showLoadProgressDilog() {
        // Any exception from show is swallowed, including the one when dismissProgressDialog has
        // already cleared the dialog, so the call then does nothing.
        try {
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // The dialog is not recreated after this, so later show calls have no effect.
            progressDialog = null;
        }
    }

    /**
     * Static so any context can build one; the dialog is returned unshown and the caller must call
     * show.
     */
    public static AlertDialog getConfirmDialog(Context context, String title, String message,
                                          final View.OnClickListener onOkClickListener, final View.OnClickListener onCancleClickListener) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message, onOkClickListener, onCancleClickListener);
        return dialog;
    }

    public void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showToast(String text, int duration) {
        mToast.ToastShow(this, text);
    }

    public void showToast(String text) {
        mToast.ToastShow(this, text);
    }

    /**
     * 获取tw组id
     * @return
     */
    public String getUserId_2() {
        // Reads the first stored User row; a database error is logged and treated as no user,
        // which gives an empty string.
        User user = null;
        try {
            user = mDbUtil.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user == null ? "" : user.getUserId();
    }

    /**
     * 获取自主组id
     * @return
     */
    public String getCustomId() {
        // Same lookup as getUserId_2, returning the custom id or an empty string.
        User user = null;
        try {
            user = mDbUtil.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user == null ? "" : user.getCustomId();
    }

    public User getUser_2() {
        User user = null;
        try {
            user = mDbUtil.findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Never returns null: a missing or unreadable row yields a new empty User.
        return user == null ? new User() : user;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing the entry keeps the static list from holding destroyed activities.
        activityList.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private long exitTime = 0;
}
