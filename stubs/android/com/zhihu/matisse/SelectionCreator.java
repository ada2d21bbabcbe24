// Stand-in for Matisse's com.zhihu.matisse.SelectionCreator: written from this app's callers, not
// from the library. Collects the picker's settings into the intent that starts MatisseActivity.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Intent intent;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        intent = new Intent(activity, MatisseActivity.class);
        ArrayList<String> extensions = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            extensions.addAll(Arrays.asList(type.extensions));
        }
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_EXTENSIONS, extensions);
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    /**
     * The engine travels as its class name; the picker makes its own instance through the public
     * no-argument constructor.
     */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        // Matisse keeps this very instance; here only its class travels, so the instance's state
        // is lost.
        intent.putExtra(MatisseActivity.EXTRA_IMAGE_ENGINE, imageEngine.getClass().getName());
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
