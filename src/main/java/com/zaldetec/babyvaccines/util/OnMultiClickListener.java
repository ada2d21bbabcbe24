package com.zaldetec.babyvaccines.util;

import android.view.View;

/**
 * Passes a click on only when the previous one was at least a second ago.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first click always passes.
     */
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Only passed clicks reset the window; dropped clicks don't lengthen it.
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
