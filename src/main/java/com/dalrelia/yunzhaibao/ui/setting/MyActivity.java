/*
 * Shows the logged-in user's avatar, nick name and phone from the "yzblogin" preferences. A tap on
 * the real-name row opens RealnameAddActivity. The values are read once in onCreate, so changes
 * saved elsewhere appear only when the screen is created again.
 */
package com.dalrelia.yunzhaibao.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

/**
 * 个人信息: the user's avatar, nick name and phone, and the way to the real-name verification.
 */
public class MyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        sysutils.HideTitleBar(getWindow());
        TextView tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("个人信息");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The keys are those stored at login: avatar, user_nicename and loginname, the last
        // holding the phone number.
        ShareManager sharemanage = new ShareManager(this, "yzblogin");
        // Glide loads the stored avatar url straight into the image view.
        Glide.with(this).load(sharemanage.getShare("avatar")).into((ImageView) findViewById(R.id.iv_my_avatar));
        ((TextView) findViewById(R.id.tv_my_nickname)).setText(sharemanage.getShare("user_nicename"));
        ((TextView) findViewById(R.id.tv_my_phone)).setText(sysutils.Strreplace(sharemanage.getShare("loginname"), 3, 9));
        findViewById(R.id.rl_my_realname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, RealnameAddActivity.class));
            }
        });
    }
}
