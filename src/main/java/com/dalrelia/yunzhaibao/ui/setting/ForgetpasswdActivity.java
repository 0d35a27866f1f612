/*
 * Resets a forgotten password in two steps driven by two buttons. The send button checks the phone
 * number, starts a 60-second countdown that locks itself, and posts the number to
 * "/Index/checkUser" to request a verification code. The confirm button needs a six-character code
 * and a password that passes RegexUtil.isPassword. It then posts the phone, the code and
 * MD5Utils.md5Password of the new password to "/Index/forgotPwd". On success it opens
 * LoginActivity and finishes. The phone field is shared between both requests.
 */
package com.dalrelia.yunzhaibao.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.RegexUtil;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * 忘记密码
 */
public class ForgetpasswdActivity extends BaseActivity {

    /**
     * Created in InitView and cancelled in onDestroy; the same instance is restarted on each valid
     * send click.
     */
    private btntimer timer ;
    private Button btn_login_find_pwd_send_pwd;
    private EditText et_login_find_pwd_phone,et_login_find_pwd_YZM,et_login_find_pwd_new_pwd;
    /**
     * Set only when the send button is clicked, then used by both requests. The reset therefore
     * goes to the number last used for sending a code, not to whatever the field holds at confirm
     * time.
     */
    private String phone;
    private TextView tv_login_find_pwd_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpasswd);
        HideTitleBar();

        TextView  tv_middle_text = findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("找回密码");

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetpasswdActivity.this.finish();
            }
        });

        InitView();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the ticks still pending, which would otherwise keep updating the button
        // after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }

    private void InitView(){
        //倒计时
        timer = new btntimer(60000,1000);
        et_login_find_pwd_phone = findViewById(R.id.et_login_find_pwd_phone);
        et_login_find_pwd_YZM = findViewById(R.id.et_login_find_pwd_YZM);

        btn_login_find_pwd_send_pwd = findViewById(R.id.btn_login_find_pwd_send_pwd);
        btn_login_find_pwd_send_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_login_find_pwd_phone.getText().toString();
                if(RegexUtil.isMobile(phone)){
                    // The countdown starts before the request and runs whatever the server
                    // replies, so the button stays locked for the full minute even when a "404"
                    // comes back.
                    timer.start();
                    sendCodeMsg();
                } else {
                    Toasty.normal(ForgetpasswdActivity.this,"请正确输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        et_login_find_pwd_new_pwd = findViewById(R.id.et_login_find_pwd_new_pwd);
        tv_login_find_pwd_ok = findViewById(R.id.tv_login_find_pwd_ok);
        tv_login_find_pwd_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newyzm = et_login_find_pwd_YZM.getText().toString();
                String newpwd = et_login_find_pwd_new_pwd.getText().toString();
                // The code must be exactly six characters, checked before the password. Only the
                // first failing check shows its toast.
                if (newyzm.length() == 6) {
                    if(RegexUtil.isPassword(newpwd)){
                        resetPassword(newyzm,newpwd);
                    }else{
                        Toasty.normal(ForgetpasswdActivity.this,"请正确输入密码", Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toasty.normal(ForgetpasswdActivity.this,"请正确输入验证码", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void sendCodeMsg(){
        HashMap<String,String> fpasswdmap = new HashMap<>();
        fpasswdmap.put("userName",phone);

        // The retCode is mapped to a message: "200" means the code was sent, "404" means the user
        // does not exist, and any other value gives a generic error.
        OKGoUtils.excutePost(ForgetpasswdActivity.this, "/Index/checkUser",fpasswdmap, 1, new StrCallback() {
            @Override
            public void requestOk(String results) {
                JSONObject json = JSON.parseObject(results);
                String retCode = json.getString("retCode");
                if(retCode.equals("200")){
                    Toasty.normal(ForgetpasswdActivity.this,"验证码发送成功", Toast.LENGTH_SHORT).show();
                }else if(retCode.equals("404")){
                    Toasty.normal(ForgetpasswdActivity.this,"用户不存在", Toast.LENGTH_SHORT).show();
                }else {
                    Toasty.normal(ForgetpasswdActivity.this,"获取验证码出错", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void resetPassword(String newyzm,String newpwd){
        HashMap<String,String> executepwdmap = new HashMap<>();
        executepwdmap.put("userName",phone);
        executepwdmap.put("code",newyzm);
        // The password is hashed on the device before it is sent. The code and the phone number go
        // as plain strings.
        executepwdmap.put("passWord", MD5Utils.md5Password(newpwd));
        OKGoUtils.excutePost(ForgetpasswdActivity.this, "/Index/forgotPwd",executepwdmap, 1, new StrCallback() {
            @Override
            public void requestOk(String results) {
                JSONObject json = JSON.parseObject(results);
                String retcode = json.getString("retCode");
                if(retcode.equals("200")){
                    Toasty.normal(ForgetpasswdActivity.this,"密码重置成功", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(ForgetpasswdActivity.this,LoginActivity.class);
                    startActivity(i);
                    // Finishing removes this screen, so pressing back from the login screen does
                    // not return to the reset form.
                    finish();
                }else {
                    Toasty.normal(ForgetpasswdActivity.this,"密码重置失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Declared as an inner (non-static) class so its callbacks can reach the activity's button
     * field directly.
     */
    class btntimer extends CountDownTimer {
        public btntimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick reapplies the grey background and the locked state. onFinish restores the
            // normal background, the clickability and the label.
            btn_login_find_pwd_send_pwd.setBackgroundResource(R.drawable.shape_btn_grey);
            btn_login_find_pwd_send_pwd.setClickable(false);
            btn_login_find_pwd_send_pwd.setText(String.valueOf(millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            btn_login_find_pwd_send_pwd.setText("重新获取验证码");
            btn_login_find_pwd_send_pwd.setClickable(true);
            btn_login_find_pwd_send_pwd.setBackgroundResource(R.drawable.shape_login);
        }
    }

    /**
     * Lets content draw under a transparent status bar; this is skipped below API 21, where
     * setStatusBarColor is unavailable.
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
