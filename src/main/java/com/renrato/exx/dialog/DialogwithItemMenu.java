/*
 * Shows a full-screen, transparent-window menu of text rows plus a cancel view. The constructor
 * stores the labels and the listener. onCreate sets up the window, inflates the layout, then
 * builds one row per label with one-pixel divider lines between rows. Tapping a row reports its
 * position to the listener and dismisses; cancel only dismisses.
 */
package com.renrato.exx.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.exx.R;

public class DialogwithItemMenu extends AlertDialog{
	private Context mContext;
	private String[] mItemNames;
	private OnClickListener mListener;
	private LinearLayout itemsContainer;
	private TextView tvCancel;
	private float textSize;
	private int itemHeight;
	public DialogwithItemMenu(Context context, String[] itemNames, OnClickListener listener) {
		super(context);
		
		this.mContext = context;
		this.mItemNames = itemNames;
		this.mListener = listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window dialogWindow=getWindow();
		dialogWindow.getDecorView().setPadding(0, 0,0, 0);
		android.view.WindowManager.LayoutParams p=dialogWindow.getAttributes();
		p.height=android.view.WindowManager.LayoutParams.FILL_PARENT;
		p.width=android.view.WindowManager.LayoutParams.FILL_PARENT;    
		dialogWindow.setAttributes(p);
		dialogWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
		setContentView(R.layout.item_dialog_layout);
		// Order matters: initData sets the text size and row height that addItem uses, and
		// findView must locate the container before initView adds rows to it.
		initData();
		findView();
		initView();
	}
	
	private void initData(){
		textSize = 18;
		itemHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.items_dialog_item_height);
	}
	
	private void findView(){
		tvCancel = (TextView) findViewById(R.id.items_dialog_cancel);
		itemsContainer = (LinearLayout) findViewById(R.id.items_dialog_items_layout);
		
	}
	
	private void initView(){
		// For n labels this adds n rows and n-1 dividers, skipping the divider after the last row;
		// an empty array adds no rows and only wires the cancel handler.
		int len = mItemNames.length;
		for(int i=0; i<len; i++){
			addItem(i);
			if(i != len - 1){
				addSeperateLine();
			}
		}
		
		tvCancel.setOnClickListener(cancelListener);
	}
	
	private void addSeperateLine(){
		View view = new View(mContext);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.line));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		
		itemsContainer.addView(view, params);
	}
	
	private void addItem(int index){
		TextView item = new TextView(mContext);
		item.setTextSize(textSize);
		item.setTextColor(mContext.getResources().getColor(R.color.login_user_et));
		item.setText(mItemNames[index]);
		item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		item.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
		itemsContainer.addView(item, params);
		// The tag holds the row's position in mItemNames, which itemListener reads back as the
		// selected index.
		item.setTag(index);
		item.setOnClickListener(itemListener);
	}
	
	
	
	/**
	 * 点击事件监听
	 */
	private View.OnClickListener itemListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int selectedIndex = (Integer) v.getTag();
			if(mListener != null){
				// The DialogInterface argument is always null here, so listeners must rely only on
				// the index, for example 2 for the third label.
				mListener.onClick(null, selectedIndex);
			}
			dismiss();
		}
	};
	
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
			
		}
	};

}
