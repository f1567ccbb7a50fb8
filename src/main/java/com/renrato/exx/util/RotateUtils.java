package com.renrato.exx.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

public class RotateUtils {
    /** Turns the arrow half round (back=false) or back to where it was (back=true). */
    public static void rotateArrow(TextView view, boolean back) {
        float from = back ? 180 : 0;
        RotateAnimation rotate = new RotateAnimation(from, from + 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }
}
