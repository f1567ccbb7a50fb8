/*
 * Shows a one-button notice in its own layout over a transparent window. The constructor stores
 * the title, the message and the callback. onCreate looks up views by the same ids ConfirmDialog
 * uses and fills in the non-empty texts; the confirm button runs the optional callback and then
 * always dismisses.
 */
package com.renrato.exx.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrato.exx.R;

public class SureDialog extends AlertDialog{
	private String mTitle,mMessage;
	private View.OnClickListener mOkClickListener; 
	private Context mContext;
	private TextView tvTitle, tvMessage, tvConfirm;
	
	public SureDialog(Context context, String title, String msg, View.OnClickListener onOkClickListener) {
		super(context);
		
		this.mTitle = title;
		this.mMessage = msg;
		this.mContext = context;
		this.mOkClickListener = onOkClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sure_dialog_view);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// find view
		tvTitle = (TextView)findViewById(R.id.comfirm_dialog_title);
		tvMessage = (TextView)findViewById(R.id.comfirm_dialog_msg);
		tvConfirm = (TextView)findViewById(R.id.comfirm_dialog_comfirm);

		tvConfirm.setOnClickListener(clickListener);
		
		// A null or empty title or message keeps the layout's own text.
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

			case R.id.comfirm_dialog_comfirm:
				if(null != mOkClickListener){
					mOkClickListener.onClick(v);
				}
				break;

			default:
				break;
			}
			// Dismissal runs even without a callback, so the button always closes the dialog.
			dismiss();
		}
	};

}
