/*
 * Settings menu screen where each row opens another screen: MyActivity, ForgetpasswdActivity for
 * the password row, PayResetPwdActivity or AboutsActivity. Logging out clears the "yzblogin"
 * preferences, opens MainHomeActivity and finishes. The push switch only flips a field and its
 * icon. The clear-cache and version rows only show toasts. The switch state lives in this instance
 * and starts at "0" every time the screen is created.
 */
package com.dalrelia.yunzhaibao.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.market.MainHomeActivity;

import es.dmoral.toasty.Toasty;

/**
 * 全局设置
 */
public class GlobalSetActivity extends BaseActivity {


    private RelativeLayout rl_setting_person_info,rl_setting_pwd,rl_setting_paypwd,rl_setting_about,rl_setting_clear_cache,rl_versiont_show;
    private TextView tv_login_out;
    private ImageView iv_setting_send_message_image;
    /**
     * Switch state as a string: "0" is off and "1" is on. Nothing in this class stores it, so it
     * resets whenever the activity is recreated.
     */
    private String flagpush = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_set);
        HideTitleBar();
        TextView tv_middle_text = findViewById(R.id.tv_middle_text);
        tv_middle_text.setText(R.string.title_globalset);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSetActivity.this.finish();
            }
        });
        InitView();
    }
    public void InitView(){
        rl_setting_person_info = findViewById(R.id.rl_setting_person_info);
        rl_setting_person_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GlobalSetActivity.this, MyActivity.class);
                startActivity(i);
            }
        });
        rl_setting_pwd = findViewById(R.id.rl_setting_pwd);
        rl_setting_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password row reuses the forgotten-password screen, so changing the password
                // here also goes through an SMS code.
                Intent i = new Intent(GlobalSetActivity.this, ForgetpasswdActivity.class);
                startActivity(i);
            }
        });
        rl_setting_paypwd = findViewById(R.id.rl_setting_paypwd);
        rl_setting_paypwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GlobalSetActivity.this,PayResetPwdActivity.class);
                startActivity(i);
            }
        });
        tv_login_out = findViewById(R.id.tv_login_out);
        tv_login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager sharelogin = new ShareManager(GlobalSetActivity.this, "yzblogin");
                // Clearing the store removes "Userid" along with the token. Screens that read it,
                // such as PurchUpdateActivity's GetUserSession, then treat the user as logged out.
                sharelogin.clear();
                Intent i = new Intent(GlobalSetActivity.this, MainHomeActivity.class);
                startActivity(i);
                // Finishing drops the settings screen, so pressing back from the home screen does
                // not return here.
                finish();

            }
        });
        rl_setting_about = findViewById(R.id.rl_setting_about);
        rl_setting_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GlobalSetActivity.this, AboutsActivity.class);
                startActivity(i);
            }
        });
        iv_setting_send_message_image = findViewById(R.id.iv_setting_send_message_image);
        iv_setting_send_message_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state. For example, "0" becomes "1" with the icon for "1"
                // shown, and the next tap sets "0" again with the other icon.
                if(flagpush.equals("0")){
                    flagpush = "1";
                    iv_setting_send_message_image.setImageResource(R.mipmap.tuisongxiaoxi_kai);
                }else{
                    flagpush = "0";
                    iv_setting_send_message_image.setImageResource(R.mipmap.tuisongxiaoxi_guan);
                }
            }
        });
        rl_setting_clear_cache = findViewById(R.id.rl_setting_clear_cache);
        rl_setting_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler only shows the toast; no data is removed here.
                Toasty.normal(GlobalSetActivity.this,"缓存已清除", Toast.LENGTH_SHORT).show();
            }
        });
        rl_versiont_show = findViewById(R.id.rl_versiont_show);
        rl_versiont_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version text is fixed in this string, and no update check is made before it
                // is shown.
                Toasty.normal(GlobalSetActivity.this,"当前是V 1.3.4,已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same status-bar handling as the other setting screens; on devices below API 21 nothing
     * changes.
     */
    private void HideTitleBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorview = getWindow().getDecorView();
            decorview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
