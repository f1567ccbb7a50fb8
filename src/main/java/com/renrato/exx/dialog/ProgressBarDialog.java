package com.renrato.exx.dialog;

import android.app.Dialog;
import android.content.Context;

/** The download's progress dialog (IndexActivity keeps a field of this type). */
public class ProgressBarDialog extends Dialog {
    public ProgressBarDialog(Context context) {
        super(context);
    }
}
