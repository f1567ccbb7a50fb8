/*
 * Shows short toasts: createToastConfig returns a new, stateless instance on each call, and
 * ToastShow makes and shows a LENGTH_SHORT toast in the given context.
 */
package com.renrato.exx.util;

import android.content.Context;
import android.widget.Toast;

/** The screens' toast. */
public class ToastCommom {
    public static ToastCommom createToastConfig() {
        return new ToastCommom();
    }

    public void ToastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
