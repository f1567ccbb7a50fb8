/*
 * Static helpers for the app's dialogs: an item-list dialog, two separate loading indicators, a
 * bottom photo-source picker, and a byte-count formatter. Each loading indicator lives in its own
 * static field and is reused until its hide or dismiss method clears it. The picker keeps its
 * dialog and both callbacks in static fields that the shared click listener reads, so only the
 * most recently built picker's callbacks are reachable.
 */
package com.renrato.exx.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.renrato.exx.R;

import java.math.BigDecimal;

/**
 * @function 自定义的消息提示类
 */
public class DialogHelp {

	private final int CHOOSE_CODE = 0x520;
	/**
	 * 相机
	 */
	public static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	/**
	 * 相册
	 */
	public static final int REQUEST_CODE_CAPTURE_ALBUM = 101;
	private static CustomProgressDialog progressDialog;
	private static ProgressDialog mProgressDialog;

	/**
	 * @function 获取列表对话框
	 *
	 */
	public static AlertDialog getItemsDialog(Context context, String[] items,
			DialogInterface.OnClickListener listener) {
		return new DialogwithItemMenu(context, items, listener);
	}

	/** 加载进度框 */

	public static void showLoadProgressDilog(Context context) {
		try {

			// The message is set only when the dialog is created. Later calls just show the same
			// instance until dismissProgressDialog clears it. Any exception thrown while creating
			// or showing the dialog is caught and discarded.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(context);
				progressDialog.setMessage("加载中,请耐心等候....");
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	/** 关闭进度框 */

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next show call build a fresh dialog with the new
			// context.
			progressDialog = null;
		}

	}
	public static void showProgress(Context mcontext, String title,
			String message, int theme) {
		

		// hideProgress clears this field, so the next call builds a new dialog with the caller's
		// context and theme. Title and message are updated on every call.
		if (mProgressDialog == null) {
			if (theme > 0)
				mProgressDialog = new ProgressDialog(mcontext, theme);
			else {
				mProgressDialog = new ProgressDialog(mcontext);
			}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Neither the back key nor a touch outside can cancel this spinner, so only
			// hideProgress removes it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	public static void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	/**
	 * 显示对话框
	 */
	private static Dialog dialog;
	private static android.view.View.OnClickListener click = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View arg0) 
		{
			switch (arg0.getId())
			{
			case R.id.photo:
				mOkClickListener.onClick(arg0);
				break;
			case R.id.takepic:
				mCameraClickListener.onClick(arg0);
				break;
			case R.id.cancel:
				dialog.dismiss();
				break;
			default:
				break;
			}
			// Every button ends by dismissing the dialog, after the album or camera callback has
			// run.
			dialog.dismiss();
		}
	};
	private static View.OnClickListener mOkClickListener;
	private static View.OnClickListener mCameraClickListener;
	
	/**
	 * Each call builds a fresh picker and overwrites the static dialog and callbacks, which the
	 * shared listener reads at click time.
	 */
	public static void ShowPickDialog(Activity context,View.OnClickListener onOkClickListener,View.OnClickListener onCameClickListener)
	{
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		mOkClickListener =onOkClickListener;
		mCameraClickListener = onCameClickListener;
		View view = context.getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		Button albumButton = (Button) view.findViewById(R.id.photo);
		Button cameraButton = (Button) view.findViewById(R.id.takepic);
		Button cancelButton = (Button) view.findViewById(R.id.cancel);
		albumButton.setOnClickListener(click);
		cameraButton.setOnClickListener(click); 
		cancelButton.setOnClickListener(click);
		
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		Window window = dialog.getWindow();    
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置显示位置    
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// The window gets a horizontal offset of zero and a vertical offset equal to the full
		// display height, with full width and content height. onWindowAttributesChanged then hands
		// the edited attributes to the dialog.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();

		wl.width = WindowManager.LayoutParams.FILL_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true); 

		
		dialog.show();	
	}

	/**
	 * Formats a byte count with two decimals rounded up: as megabytes when that result exceeds 1,
	 * otherwise as kilobytes. For example, 1572864 bytes gives 1.5MB. Exactly 1048576 bytes gives
	 * 1.0, which is not above 1, so it prints 1024.0KB. 1500 bytes gives 1.4648, rounded up to
	 * 1.47KB.
	 */
	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		if (returnValue > 1)
			return (returnValue + "MB");
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		return (returnValue + "KB");
	}
}
