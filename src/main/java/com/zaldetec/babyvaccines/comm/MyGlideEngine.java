/*
 * Loads Matisse's picker images through Glide, giving thumbnails a placeholder and a
 * centre-cropped square, and giving full images a larger size and higher priority.
 */
package com.zaldetec.babyvaccines.comm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Must be passed to Matisse as its image engine for these rules to apply.
 */
public class MyGlideEngine implements ImageEngine {

    /**
     * override(resize, resize) fixes a square target, and centerCrop fills it by trimming the
     * longer side.
     */
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }

    /**
     * Uses the same chain as loadThumbnail.
     */
    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }

    /**
     * No crop is applied, and Priority.HIGH places this request ahead of normal-priority
     * thumbnails.
     */
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resizeX, resizeY).priority(Priority.HIGH).into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resizeX, resizeY).priority(Priority.HIGH).into(imageView);
    }

    /**
     * Returning true lets Matisse offer GIFs.
     */
    @Override
    public boolean supportAnimatedGif() {
        // Supporting GIF
        return true;
    }
}
