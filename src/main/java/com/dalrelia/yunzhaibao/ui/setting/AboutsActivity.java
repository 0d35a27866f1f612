/*
 * Shows an "about us" page in a WebView. If a network is available it loads the remote page;
 * otherwise it loads a bundled error page from the app's assets. Loadurl installs a WebViewClient
 * that keeps link navigation inside the same WebView and switches to the asset error page when
 * loading fails. HideTitleBar lets the layout draw under a transparent status bar.
 */
package com.dalrelia.yunzhaibao.ui.setting;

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
import com.dalrelia.yunzhaibao.ui.BaseActivity;

/**
 * 关于我们
 */
public class AboutsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abouts);
        TextView  tv_middle_text = findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("关于我们");

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        HideTitleBar();

        // The network check picks the page once, at creation. Failures after loading starts are
        // handled by onReceivedError.
        if(sysutils.isNetworkAvailable(AboutsActivity.this)){
            Loadurl();
        }else{
            loaderror();
        }


    }

    protected  void  loaderror(){
        WebView wv;
        wv = this.findViewById(R.id.web_show);
        wv.loadUrl("file:///android_asset/errorPage.html");
    }

    protected  void Loadurl() {
        WebView wv;
        wv = this.findViewById(R.id.web_show);
        //得到webview设置
        wv.getSettings();

        //加载网页
        wv.loadUrl("http://h5.app.example/Users/aboutMe");
        //不使用外部浏览器

        wv.setWebViewClient(new WebViewClient() {

            // Loading the URL in the given view and returning true tells the WebView the app has
            // handled it, so links open here instead of in an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用当前的webview加载，防止跳转到外部浏览访问url
                view.loadUrl(url);
                return true;
            }

            // On a load error, the same WebView is pointed at the asset error page, replacing
            // whatever partial content was shown.
            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                super.onReceivedError(view, i, s, s1);
                wv.loadUrl("file:///android_asset/errorPage.html");
            }
        });
    }


    private void HideTitleBar(){
        // setStatusBarColor exists only from API 21, so older devices skip the whole block and
        // keep the default bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorview = getWindow().getDecorView();
            decorview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
