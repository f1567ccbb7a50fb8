/*
 * Shows a consent dialog that cannot be cancelled; its HTML body links to a privacy agreement page
 * in the app assets, and two buttons report the choice to an OnCloseListener. onCreate inflates
 * the layout, then initView fills the text and sends clicks from the text and both buttons to
 * onClick. Tapping the text opens WebViewActivity on the same asset page. Declining calls the
 * listener with false and then dismisses the dialog. Accepting calls it with true and leaves
 * closing the dialog to the listener.
 */
package com.renrato.newapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrato.newapp.R;
import com.renrato.newapp.activity.WebViewActivity;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * These fields are static, so they hold the views of the most recently created dialog.
     */
    public static TextView protocol_tv, protocol_tv_no, protocol_tv_yes;
    //定义回调
    private OnCloseListener listeners;

    /**
     * onCreate inflates its layout through context, which both constructors set.
     */
    public ProtocolDialog(@NonNull Context context) {
        // This constructor leaves listeners null, so the buttons report nothing and only decline
        // closes the dialog.
        super(context);
        this.context = context;
    }

    public ProtocolDialog(@NonNull Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listeners = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.protocol_dialog, null);
        setContentView(view);
        // The back key cannot close the dialog, so the user must pick one of the buttons.
        setCancelable(false);
        initView(view);
    }

    private void initView(View view) {
        StringBuilder sb = new StringBuilder();
        sb.append("感谢您信任并下载使用蓝海保险APP。依据相关法律法规，\n");
        sb.append("我们将在充分保障您的知情权且获得您的明确授权后收集、\n");
        sb.append("使用您的个人信息。请您务必仔细阅读<a href='file:////android_asset/xieyi.html'>《蓝海保险用户注册隐私协议》</a>，\n");
        sb.append("并确保您已经全部了解关于您个人信息的收集及使用规则。");
        String content = sb.toString();


        protocol_tv = view.findViewById(R.id.protocol_tv);
        protocol_tv_no = view.findViewById(R.id.protocol_tv_no);
        protocol_tv_yes = view.findViewById(R.id.protocol_tv_yes);

        // Html.fromHtml turns the anchor into a URLSpan and treats the newline characters as plain
        // whitespace, so line breaks come only from wrapping.
        protocol_tv.setText(Html.fromHtml(content));
        protocol_tv_no.setOnClickListener(this);
        protocol_tv_yes.setOnClickListener(this);
        // A tap anywhere on the body text reaches onClick and opens the agreement page.
        protocol_tv.setOnClickListener(this);
        protocol_tv.setLinkTextColor(Color.parseColor("#1E90FF"));

    }

    /**
     * 去除下划线
     */
    private void unLine(TextView tv) {
        SpannableString s = (SpannableString) tv.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            NoLineSpan noLineSpan = new NoLineSpan(span.getURL());
            s.setSpan(noLineSpan, start, end, 0);
        }
        tv.setText(s);
    }

    class NoLineSpan extends URLSpan {

        public NoLineSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The span keeps the paint's link color but drops the underline.
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol_tv:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "file:////android_asset/xieyi.html");
                intent.putExtra("title", "隐私协议");
                // NEW_TASK lets startActivity work even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.protocol_tv_no:
                if (listeners != null) {
                    //回调点击事件
                    listeners.onClick(this, false);
                }
                this.dismiss();
                break;
            case R.id.protocol_tv_yes:
                if (listeners != null) {
                    //回调点击事件
                    listeners.onClick(this, true);
                }
                // Unlike the decline branch, this one does not dismiss.
                break;
            default:
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
