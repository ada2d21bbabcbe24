// Stand-in for Matisse's com.zhihu.matisse.ui.MatisseActivity: written from this app's callers, not
// from the library. A grid of the image files in the device's Pictures folder, drawn through the
// caller's ImageEngine; tapping images selects them, and once maxSelectable are chosen their paths
// are returned.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhihu.matisse.engine.ImageEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_EXTENSIONS = "extra_extensions";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_IMAGE_ENGINE = "extra_image_engine";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int COLUMNS = 3;

    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageEngine engine;
        try {
            // Unlike Matisse, which uses the caller's engine instance, this stub builds a new one
            // from the class name, so the engine needs a public no-argument constructor.
            engine = (ImageEngine) Class.forName(getIntent().getStringExtra(EXTRA_IMAGE_ENGINE)).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final int maxSelectable = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        final List<File> images = listImages(getIntent().getStringArrayListExtra(EXTRA_EXTENSIONS));
        final int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(MatisseActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File file = images.get(position);
                imageView.setAlpha(selected.contains(file.getAbsolutePath()) ? 0.5f : 1f);
                Uri uri = Uri.fromFile(file);
                ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
                if (engine.supportAnimatedGif() && file.getName().toLowerCase().endsWith(".gif")) {
                    engine.loadGifThumbnail(MatisseActivity.this, size, placeholder, imageView, uri);
                } else {
                    engine.loadThumbnail(MatisseActivity.this, size, placeholder, imageView, uri);
                }
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position).getAbsolutePath();
                // Unlike Matisse, where taps toggle a pick and an apply button confirms, a pick
                // here cannot be undone and the result returns once maxSelectable images are
                // picked.
                if (selected.contains(path)) {
                    return;
                }
                selected.add(path);
                view.setAlpha(0.5f);
                if (selected.size() >= maxSelectable) {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selected));
                    finish();
                }
            }
        });

        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        FrameLayout root = new FrameLayout(this);
        root.addView(grid);
        root.addView(empty);
        grid.setEmptyView(empty);
        setContentView(root);
    }

    /**
     * The files directly in the public Pictures folder whose name ends with one of the extensions,
     * sorted by path.
     */
    private static List<File> listImages(List<String> extensions) {
        List<File> images = new ArrayList<>();
        // Unlike Matisse, which queries the MediaStore, only files directly in the public Pictures
        // folder are listed.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                int dot = name.lastIndexOf('.');
                if (file.isFile() && dot >= 0 && extensions.contains(name.substring(dot + 1))) {
                    images.add(file);
                }
            }
        }
        Collections.sort(images);
        return images;
    }
}
