/*
 * Base fragment that stores its host as a SuperBaseActivity in onCreate. Each time its view is
 * created, it checks connectivity and sends any warning through the host's toast helper. The host
 * must be a SuperBaseActivity, or the cast throws.
 */
package com.renrato.exx.ui;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrato.exx.util.NetWorkUtils;

/**
 * BaseFragment 最高级父类
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SuperBaseFragment extends Fragment {

    public SuperBaseActivity mActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any later call that uses mActivity depends on this assignment.
        this.mActivity = (SuperBaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isnetwork();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    private void isnetwork() {
        if (!NetWorkUtils.isConnected(mActivity)) {
            showToast("请检查你的网络状况！", 1000);
        }
    }

    public void showToast(String text, int duration) {
        mActivity.showToast(text, duration);
    }

}
