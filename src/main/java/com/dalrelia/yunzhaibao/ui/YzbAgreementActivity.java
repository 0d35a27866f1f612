/*
 * Shows a web page in a WebView. The address comes from the launching intent's "url" extra, a
 * fixed page is used when that extra is null, and a bundled error page is loaded when no network
 * is available. Links tapped inside the page open in the same WebView instead of leaving the
 * screen.
 */
package com.dalrelia.yunzhaibao.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.sysutils;

public class YzbAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yzb_agreement);
        ((TextView)findViewById(R.id.tv_middle_text)).setText(R.string.title_agreement);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        HideTitleBar();
        // Connectivity is checked first, so an offline start never tries a remote URL.
        if (sysutils.isNetworkAvailable(this)){
            if (getIntent()!=null){
                // getStringExtra returns null when the extra is missing, which makes Loadurl pick
                // the fixed page.
                String stringExtra = getIntent().getStringExtra("url");
                Loadurl(stringExtra);
            }else {
                Loadurl("");
            }
        }else {
            loaderror();
        }
    }
    protected void loaderror() {
        WebView webview = findViewById(R.id.wv_agreement_detail);
        webview.loadUrl("file:///android_asset/errorPage.html");
    }
    protected void Loadurl(String loadurl) {
        WebView webView = findViewById(R.id.wv_agreement_detail);
        // Only null triggers the fallback. Any other string, even an empty one, is passed to
        // loadUrl as is.
        if (loadurl!=null){
            webView.loadUrl(loadurl);
        }else {
            webView.loadUrl("http://h5.example/Users/powerAgreement");
        }

        // The client is attached after the first loadUrl call but still governs every later
        // navigation.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                // Returning true after loading the link in this view keeps navigation inside the
                // app instead of handing it to another app.
                return true;

            }
        });
    }
    private void HideTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
