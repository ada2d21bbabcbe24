/*
 * Start-up screen with no layout: it seeds preferences with values that later requests send, hands
 * off to MainActivity and closes; it also offers a static lookup of the app's own package info.
 */
package com.zaldetec.babyvaccines.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.util.SharedUtil;

/**
 * Launcher: stores the device id and the store channel on first start, then opens MainActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check means each value is written once and kept unchanged on later starts.
        if (SharedUtil.getString("android_id") == null) {
            SharedUtil.putString("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        if (SharedUtil.getString("appStore") == null) {
            SharedUtil.putString("appStore", getString(R.string.channel));
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here keeps this screen out of the back stack, so pressing back in MainActivity
        // does not return to it.
        finish();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
