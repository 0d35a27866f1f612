/*
 * Shows one fixed page in a WebView, or the bundled errorPage.html asset when sysutils reports no
 * network. The choice is made once in onCreate, so the page is not loaded later if the network
 * comes back while the screen is open.
 */
package com.dalrelia.yunzhaibao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

/**
 * A web page of the app's site shown in a WebView; the bundled error page when offline.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abouts);
        sysutils.HideTitleBar(getWindow());
        TextView tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
        tv_middle_text.setText(R.string.app_name);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView wv = (WebView) findViewById(R.id.web_show);
        if (sysutils.isNetworkAvailable(this)) {
            // A plain WebViewClient keeps link navigation inside this WebView. The offline branch
            // sets no client, so links followed from the error page are handled by the WebView's
            // default behaviour instead.
            wv.setWebViewClient(new WebViewClient());
            wv.loadUrl("http://h5.app.example/Users/yadang");
        } else {
            wv.loadUrl("file:///android_asset/errorPage.html");
        }
    }
}
