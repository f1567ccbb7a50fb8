/*
 * Shows a two-button prompt in a custom layout over a transparent window. The constructor only
 * stores the title, the message and the two callbacks. onCreate runs when the dialog is first
 * shown: it inflates the layout, fills in the texts, and routes both buttons to one shared
 * listener that calls the matching callback and then dismisses the dialog.
 */
package com.renrato.exx.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrato.exx.R;

public class ConfirmDialog extends AlertDialog{
	private String mTitle,mMessage;
	private View.OnClickListener mOkClickListener, mCancelClickListener;
	private Context mContext;
	private TextView tvTitle, tvMessage, tvCancel, tvConfirm;
	
	public ConfirmDialog(Context context, String title, String msg, View.OnClickListener onOkClickListener, View.OnClickListener onCancleClickListener) {
		super(context);
		
		this.mTitle = title;
		this.mMessage = msg;
		this.mContext = context;
		this.mOkClickListener = onOkClickListener;
		this.mCancelClickListener = onCancleClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comfirm_dialog_view);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// find view
		tvTitle = (TextView)findViewById(R.id.comfirm_dialog_title);
		tvMessage = (TextView)findViewById(R.id.comfirm_dialog_msg);
		tvCancel = (TextView)findViewById(R.id.comfirm_dialog_cancel);
		tvConfirm = (TextView)findViewById(R.id.comfirm_dialog_comfirm);
		
		tvConfirm.setOnClickListener(clickListener);
		tvCancel.setOnClickListener(clickListener);
		
		// An empty or null title leaves whatever text the layout defines; the same holds for the
		// message below.
		if(!TextUtils.isEmpty(mTitle)){
			tvTitle.setText(mTitle);
		}
		
		if(!TextUtils.isEmpty(mMessage)){
			tvMessage.setText(mMessage);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comfirm_dialog_cancel:
				if(null != mCancelClickListener){
					mCancelClickListener.onClick(v);
				}
				break;
			case R.id.comfirm_dialog_comfirm:
				if(null != mOkClickListener){
					mOkClickListener.onClick(v);
				}
				break;

			default:
				break;
			}
			// Dismissal happens after either button's callback, even when that callback is null,
			// so callers never need to dismiss the dialog themselves.
			dismiss();
		}
	};

}
