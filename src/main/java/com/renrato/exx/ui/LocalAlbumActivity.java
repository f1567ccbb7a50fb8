/*
 * Shows every photo from AlbumHelper's "all" folder in a grid and records the user's picks in
 * AlbumHelper's shared checked list. The list is capped at a limit given by the caller. Tapping
 * the count label returns the original paths of the picks to the caller as "picker_result" with
 * RESULT_OK.
 */
package com.renrato.exx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrato.exx.R;
import com.renrato.exx.adapter.AlbumDetailAdapter;
import com.renrato.exx.util.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumActivity extends SuperBaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private static final String TAG = "LocalAlbumActivity";

	private GridView photoContainer;
	private ImageButton btnBack;
	private TextView tvSelectedCount;
	private List<AlbumHelper.AlbumPhotoFile> checkItems;
	/**
	 * Replaced in onCreate by the "maxNum" extra, which falls back to 1 when that extra is absent.
	 */
	private int maxPhotoCount = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_album_activity);
		titleBar.setVisibility(View.GONE);
		initView();
		// Read after initView; this is fine because the limit is checked only when a box is later
		// ticked.
		maxPhotoCount = getIntent().getIntExtra("maxNum", 1);
	}

	private void initView(){
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		tvSelectedCount = (TextView)findViewById(R.id.album_selecte_count);
		tvSelectedCount.setOnClickListener(this);
		photoContainer = (GridView)findViewById(R.id.album_gridview);
		checkItems = AlbumHelper.getInstance().getCheckedItems();
		// The list belongs to the AlbumHelper singleton, so it is cleared here so that each
		// opening starts with no picks.
		checkItems.clear();
		photoContainer.setAdapter(new AlbumDetailAdapter(this, AlbumHelper.getInstance().getFolderMap().get("all"),this));
		tvSelectedCount.setText("完成("+checkItems.size()+")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.album_selecte_count: //说明响应返回事件
			ArrayList<String> paths = new ArrayList<String>();
			// Paths come back in the order the photos were picked.
			for (AlbumHelper.AlbumPhotoFile f : checkItems) paths.add(f.getOriginalpath());
			setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// Example: with maxNum 3 and three photos picked, a fourth tick shows the toast and
			// unchecks the box. That uncheck calls back here with false, and the branch below
			// finds the tag missing and changes nothing.
			if(checkItems.size() >= maxPhotoCount){
				Toast.makeText(this, "最多选择"+maxPhotoCount+"张图片", Toast.LENGTH_SHORT).show();
				buttonView.setChecked(false);
				return;
			}
			checkItems.add((AlbumHelper.AlbumPhotoFile)buttonView.getTag());
		}else{
			// The button's tag holds its AlbumPhotoFile, so unticking removes that same object
			// from the list.
			if(checkItems.contains(buttonView.getTag())){
				checkItems.remove(buttonView.getTag());
			}
		}
		tvSelectedCount.setText("完成("+checkItems.size()+")");
	}
}
