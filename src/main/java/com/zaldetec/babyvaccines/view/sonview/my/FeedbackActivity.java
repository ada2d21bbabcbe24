/*
 * Feedback form: the user writes text, may attach one picture chosen with Matisse, and submits
 * both to the server. The picked picture's path lives in imagepath, set in onActivityResult and
 * read by addSuggestions, so a submit before any pick sends the empty path. Submission trims the
 * text, refuses empty text with a toast, and closes the screen only when the server answers with
 * code 1.
 */
package com.zaldetec.babyvaccines.view.sonview.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.comm.MyGlideEngine;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//意见反馈
public class FeedbackActivity extends AppCompatActivity {
    /**
     * Passed to Matisse and checked in onActivityResult, so results from other requests are
     * ignored.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    private EditText feedbackedit;
    private ImageView feedbackimage;
    /**
     * Path of the picked picture, or "" when none was picked.
     */
    private String imagepath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedbackedit = findViewById(R.id.feedbackedit);
        feedbackimage = findViewById(R.id.feedbackimage);
        findViewById(R.id.addimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maxSelectable(1) limits the pick to one picture, which is why the result handler
                // reads only item 0.
                Matisse.from(FeedbackActivity.this)
                        .choose(MimeType.ofImage())
                        .maxSelectable(1)
                        .imageEngine(new MyGlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes text made only of spaces count as empty.
                String content = feedbackedit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                addSuggestions(content);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails the RESULT_OK check and leaves the earlier picture in place; a
        // new pick replaces it.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            imagepath = Matisse.obtainPathResult(data).get(0);
            Glide.with(this).load(imagepath).into(feedbackimage);
        }
    }

    /**
     * 提交意见反馈
     */
    private void addSuggestions(String content) {
        // The stored userID and the local path are sent as they are; the request runs on an IO
        // thread and its result is handled on the main thread so the toasts can show.
        ApiRetrofit.getInstance().getApiService()
                .addSuggestions(SharedUtil.getString("userID"), content, imagepath)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Codeentity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(FeedbackActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Codeentity codeentity) {
                System.out.println(codeentity);
                Toast.makeText(FeedbackActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                // Any other code keeps the screen open with the text still in the box, so the user
                // can try again.
                if (codeentity.getCode() == 1) {
                    finish();
                }
            }
        });
    }
}
