/*
 * At process start, hands the application context to SharedUtil before any activity runs.
 */
package com.zaldetec.babyvaccines;

import android.app.Application;

import com.zaldetec.babyvaccines.util.SharedUtil;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedUtil.init(this);
    }
}
