/*
 * Shows an untitled dialog holding only a spinning ProgressBar while work runs, and closes it on
 * request.
 */
package com.zaldetec.babyvaccines.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading dialog: a spinning ProgressBar.
 */
public class Showbuffer {
    private Dialog dialog;

    /**
     * Returns this so a caller can show the dialog and keep the handle in one step.
     */
    public Showbuffer showdialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
        return this;
    }

    /**
     * Does nothing when showdialog was never called or the dialog is already dismissed.
     */
    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
