package com.zaldetec.babyvaccines.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a screen under a key so that a later screen can close it.
 */
public class DestroyActivityUtil {
    private static Map<String, Activity> destoryMap = new HashMap<>();

    public static void addDestoryActivityToMap(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }

    public static void destoryActivity(String activityName) {
        Activity activity = destoryMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }
}
