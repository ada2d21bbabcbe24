/*
 * Full-screen web page viewer: shows the starting intent's title extra as the heading and loads
 * its url extra into a WebView, with a close button that finishes the screen.
 */
package com.zaldetec.babyvaccines.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;

//网页
public class WebviewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        tv_sign_in.setText(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.webview);
        // JavaScript is turned on so pages that rely on scripts work.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The url extra is read only once here, so the page shown is chosen entirely by the
        // caller's intent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
