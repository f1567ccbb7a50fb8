/*
 * Popup menu whose three rows each run a different JavaScript function in the Cordova web view and
 * set the static LinkCordovaActivity.isshow flag to true. The constructor inflates, sizes and
 * wires the window. showPopupWindow places it and rotates the given text view's arrow with false.
 * Any dismissal runs closeWindow, which rotates the arrow with true, and also sets the flag. Row
 * clicks do not close the popup themselves.
 */
package com.renrato.exx.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrato.exx.R;
import com.renrato.exx.ui.LinkCordovaActivity;
import com.renrato.exx.util.L;
import com.renrato.exx.util.RotateUtils;

import org.apache.cordova.CordovaWebView;

public class QrwPopWindow extends PopupWindow {

	private View conentView;
	private QrwPopWindow popw;
	private TextView tdown;

	/**
	 * The text view is kept for the arrow rotation on show and close, and the click listeners
	 * capture the web view to inject script through javascript: URLs.
	 */
	public QrwPopWindow(final Activity context, final CordovaWebView appView,TextView tv_down) {
		tdown=tv_down;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_view, null);
		this.setContentView(conentView);
		// 设置弹出窗体的高
		this.setHeight(context.getResources().getDimensionPixelSize(R.dimen.height_19_80));
		// 设置弹出窗体的宽
		this.setWidth(context.getResources().getDimensionPixelSize(R.dimen.height_17_80));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_bg));
		this.update();
		this.setAnimationStyle(R.style.AnimationPreview);
		final LinearLayout add_task = (LinearLayout) conentView
				.findViewById(R.id.add_task_layout);
		final LinearLayout team_member = (LinearLayout) conentView
				.findViewById(R.id.team_member_layout);
		final LinearLayout teamvideo = (LinearLayout) conentView
				.findViewById(R.id.team_video_layout);		
		
		add_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appView.loadUrl("javascript:showReadInfo();");
				LinkCordovaActivity.isshow = true;
			}
		});
		
		team_member.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			

				appView.loadUrl("javascript:showUpload();");
				LinkCordovaActivity.isshow = true;
			}
		});
		
		teamvideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appView.loadUrl("javascript:showMovieUpload();");
				LinkCordovaActivity.isshow = true;
			}
		});
		
		
		// Dismissal by a user touch also passes through here, so the arrow is restored and the
		// flag set even when closeWindow was not called directly.
		this.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						closeWindow();
						LinkCordovaActivity.isshow = true;
					}
				});
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param mContext
	 * @param anchor
	 */
	public void showPopupWindow(Context mContext, View anchor) {
		// Although named in dip, this value is already in pixels. With TOP|RIGHT gravity, the x of
		// 20 px and this y are measured inward from the window's top right corner, and the anchor
		// only supplies the window.
		int yoffInDip = mContext.getResources().getDimensionPixelOffset(R.dimen.height_9_80);
		this.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 20,
				yoffInDip);
		RotateUtils.rotateArrow(tdown, false);
		L.e("1111");
	}
	
	public void closeWindow(){
		this.dismiss();
		RotateUtils.rotateArrow(tdown, true);
		L.e("2222");
	}

}
