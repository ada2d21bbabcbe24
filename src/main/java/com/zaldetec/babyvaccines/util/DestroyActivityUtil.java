package com.zaldetec.babyvaccines.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a screen under a key so that a later screen can close it.
 */
public class DestroyActivityUtil {
    /**
     * One screen per key. Adding under a used key replaces the earlier entry without finishing it.
     */
    private static Map<String, Activity> destroyMap = new HashMap<>();

    public static void addDestroyActivityToMap(Activity activity, String activityName) {
        destroyMap.put(activityName, activity);
    }

    public static void destroyActivity(String activityName) {
        // Removed before finishing, so a repeat call for the same key does nothing.
        Activity activity = destroyMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }
}
