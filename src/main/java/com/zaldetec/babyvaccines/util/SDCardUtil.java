package com.zaldetec.babyvaccines.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardUtil {

    /**
     * Saves the bitmap as a JPEG in the app's external Pictures folder and returns the file's path.
     */
    public static String savePhotoToSD(Bitmap bitmap, Context context) {
        // Named by the current milliseconds, so two saves in the same millisecond write one file.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed.
        return file.getAbsolutePath();
    }
}
