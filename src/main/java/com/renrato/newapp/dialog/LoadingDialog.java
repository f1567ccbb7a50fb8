/*
 * Builds a loading dialog from a layout holding an animated LoadingView and a message text, then
 * shows it with the animation running. close stops the animation and dismisses the dialog.
 */
package com.renrato.newapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.newapp.R;
import com.renrato.newapp.utils.AppUtils;

/**
 * Loading加载框
 */

public class LoadingDialog {

    private LoadingView mLoadingView;
    public Dialog mLoadingDialog;

    public LoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog_view, null);// 得到加载view
        mLoadingView = v.findViewById(R.id.lv_circularring); // 加载动画
        // 动画大小
        int dp40 = AppUtils.dpToPixel(40.0F, context);
        // The ring is fixed to a 40 dp square, converted to pixels by AppUtils.dpToPixel for this
        // context.
        mLoadingView.setLayoutParams(new LinearLayout.LayoutParams(dp40, dp40));
        TextView loadingText = v.findViewById(R.id.loading_text);// 提示文字
        loadingText.setText(msg);// 设置加载信息
        mLoadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // Outside touches and the back key cannot cancel it, so only code dismisses it, normally
        // through close().
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(v);// 设置布局
    }

    // 显示Loading
    public void show() {
        mLoadingDialog.show();
        // The animation starts only after the dialog is shown.
        mLoadingView.startAnim();
    }

    public void close() {
        if (mLoadingDialog != null) {
            mLoadingView.stopAnim();
            mLoadingDialog.dismiss();
            // Clearing the reference turns a second close into a no-op.
            mLoadingDialog = null;
        }
    }

}
