package com.renrato.exx.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrato.exx.ui.SuperBaseFragment;

/** The "分享" tab: sharing is done from the web pages, so the tab only says so. */
public class ShareFragment extends SuperBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText("分享");
        return text;
    }
}
