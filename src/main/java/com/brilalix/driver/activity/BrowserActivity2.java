package com.brilalix.driver.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilalix.driver.R;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.weight.PRogDialog;

/**
 * 网页（标题取自 top_center_title_str，地址取自 Intent 的 data）
 */
public class BrowserActivity2 extends BaseActivity {
    private WebView wv_browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because BaseActivity looks up the title
        // bar in onCreate. In the other order tv_top_center_title stays null and the next line
        // throws.
        setContentView(R.layout.activity_browser2);
        super.onCreate(savedInstanceState);
        tv_top_center_title.setText(getIntent().getStringExtra("top_center_title_str"));

        wv_browser = findViewById(R.id.wv_browser);
        // With a client set, links open inside this WebView. The callers show a PRogDialog
        // before starting this screen; it is closed once the page has loaded.
        wv_browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PRogDialog.ProgressDialogDismiss();
            }
        });
        // Without an Intent data Uri nothing is loaded and the WebView stays blank.
        if (getIntent().getData() != null) {
            wv_browser.loadUrl(getIntent().getData().toString());
        }
    }
}
