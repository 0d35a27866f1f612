/*
 * Posts a new exposure entry by sending the trimmed title and text, plus the stored session, to
 * /Exposure/addExposure. One click listener serves both the back arrow and the publish button,
 * told apart by view id. On retCode "200" it toasts success and closes. Otherwise it shows the
 * server's retDese and keeps the text for another try.
 */
package com.dalrelia.yunzhaibao.ui.news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.lzy.okgo.model.HttpParams;

/**
 * Publishes a new exposure post (title and text) for the logged-in user, then closes; the feed
 * shows it first on its next load.
 */
public class NewsPublishActivity extends BaseActivity implements View.OnClickListener {
    private EditText etTitle;
    private EditText etContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_publish);
        ((TextView) findViewById(R.id.tv_middle_text)).setText(R.string.news_publish_title);
        etTitle = (EditText) findViewById(R.id.et_publish_title);
        etContent = (EditText) findViewById(R.id.et_publish_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_publish_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Unlisted ids fall through with no effect, and only the two registered views reach this
        // listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish_ok:
                requestPublish();
                break;
        }
    }

    private void requestPublish() {
        // Trimming makes input of only spaces count as empty.
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        // Both fields are required, and one toast covers either being empty.
        if (title.isEmpty() || content.isEmpty()) {
            Toast.makeText(this, "请输入标题和内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The session comes from the "yzblogin" preferences under the keys stored at login.
        ShareManager sharemanage = new ShareManager(this, "yzblogin");
        HttpParams params = new HttpParams();
        params.put("type", "phone");
        params.put("userName", sharemanage.getShare("loginname"));
        params.put("userType", sharemanage.getShare("usertype"));
        params.put("token", sharemanage.getShare("token"));
        params.put("title", title);
        // The body text goes under the server's field name describe.
        params.put("describe", content);
        OKGoUtils.excutePost(this, "/Exposure/addExposure", params, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                if (json.getString("retCode").equals("200")) {
                    Toast.makeText(NewsPublishActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // The screen just closes; the new post shows up only when a list is loaded
                    // again.
                    finish();
                } else {
                    Toast.makeText(NewsPublishActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
