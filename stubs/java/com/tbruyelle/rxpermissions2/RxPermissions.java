// Stand-in of RxPermissions (not served): request(...) answers true at once when Android already
// holds every permission, otherwise asks Android through a headless fragment and answers whether
// all were granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || granted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                final Asker asker = new Asker();
                asker.permissions = permissions;
                asker.emitter = emitter;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getFragmentManager().beginTransaction().add(asker, "RxPermissions").commitAllowingStateLoss();
                    }
                });
            }
        });
    }

    private boolean granted(String[] permissions) {
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that receives Android's answer to the request. */
    public static class Asker extends Fragment {
        String[] permissions;
        ObservableEmitter<Boolean> emitter;

        /**
         * This Asker asks from its own onCreate and is not retained, unlike the library's headless
         * fragment, which calls setRetainInstance(true); permissions and emitter are set only by
         * request and are not restored if Android recreates the fragment.
         */
        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            boolean all = results.length > 0;
            for (int r : results) {
                all &= r == PackageManager.PERMISSION_GRANTED;
            }
            emitter.onNext(all);
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
