/*
 * Display helpers: converts pixels to dp and reads the screen's height and width in pixels.
 */
package com.zaldetec.babyvaccines.view.sonview.my.login;

import android.app.Activity;
import android.content.Context;

public class AppUtils {

    public static int px2dp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 301 px at density 2.0 gives 150.5 + 0.5 =
        // 151.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getPhoneHeightPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPhoneWidthPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
