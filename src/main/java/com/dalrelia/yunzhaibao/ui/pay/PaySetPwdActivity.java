/*
 * Lets the user set a payment password after verifying a code sent for the stored login. The code
 * button posts the session fields to /User/checkPayPass and starts a 60-second btntimer that keeps
 * the button disabled. The confirm button checks the code and password lengths and that both
 * passwords match, all on the device, before posting the code and the MD5 hashes of both entries
 * to /User/setPayPass. btntimer alone controls the code button's text, background and
 * clickability. onDestroy cancels it so no callbacks touch the button after the screen closes, and
 * success finishes the activity to return to the screen that opened it.
 */
package com.dalrelia.yunzhaibao.ui.pay;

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
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class PaySetPwdActivity extends BaseActivity {
    //手机号
    private TextView tv_login_find_pwd_phone;
    //输入验证码和支付密码
    private EditText et_login_find_pwd_YZM,et_pay_first_pwd,et_pay_second_pwd;
    //获得验证码
    private Button btn_login_find_pwd_send_pwd;
    private TextView tv_login_find_pwd_ok;
    /**
     * Created in InitView during onCreate and relied on by onDestroy; started only from the code
     * button.
     */
    private btntimer timer;
    private String token = "";
    private String userName = "";
    private String usertype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_set_pwd);
        HideTitleBar();
        ((TextView) findViewById(R.id.tv_middle_text)).setText(R.string.title_setpaypwd);
        ((ImageView)findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        InitView();
    }

    @Override
    protected void onDestroy() {
        // Stops any pending onTick and onFinish calls, which would otherwise keep changing the
        // button after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private void InitView(){
        // Runs for 60000 ms with a tick every 1000 ms; each tick shows the remaining whole
        // seconds, so 45500 ms left displays "45 s" because the integer division drops the
        // fraction.
        timer = new btntimer(60000, 1000);
        tv_login_find_pwd_phone = findViewById(R.id.tv_login_find_pwd_phone);
        et_login_find_pwd_YZM = findViewById(R.id.et_login_find_pwd_YZM);
        btn_login_find_pwd_send_pwd = findViewById(R.id.btn_login_find_pwd_send_pwd);
        et_pay_first_pwd = findViewById(R.id.et_pay_first_pwd);
        et_pay_second_pwd = findViewById(R.id.et_pay_second_pwd);
        tv_login_find_pwd_ok = findViewById(R.id.tv_login_find_pwd_ok);
        //获取存在本地的值
        ShareManager sm = new ShareManager(PaySetPwdActivity.this, "yzblogin");
        token = sm.getShare("token");
        userName = sm.getShare("loginname");
        usertype = sm.getShare("usertype");
        // The login name is shown as the phone number, and it is the value the code button
        // validates.
        tv_login_find_pwd_phone.setText(userName);
        //事件
        SetBtnyzmclick();
        Setbtnokclick();
    }

    private void SetBtnyzmclick(){
        btn_login_find_pwd_send_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phonenum = tv_login_find_pwd_phone.getText().toString();
                // Only text accepted by RegexUtil.isMobile starts the countdown and the request;
                // anything else shows only a warning.
                if(RegexUtil.isMobile(phonenum)) {
                    // The countdown starts before the server replies, so the button stays locked
                    // for the full period even when sending the code fails.
                    timer.start();//开始倒计时
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "phone");
                    ShareManager sm = new ShareManager(PaySetPwdActivity.this, "yzblogin");
                    map.put("userName", sm.getShare("loginname"));
                    map.put("userType", sm.getShare("usertype"));
                    map.put("token", sm.getShare("token"));
                    OKGoUtils.excutePost(PaySetPwdActivity.this, "/User/checkPayPass", map, 1, new StrCallback() {
                        public void requestOk(String result) {
                            JSONObject json = JSON.parseObject(result);
                            String retCode = json.getString("retCode");
                            if (retCode.equals("200")){
                                Toasty.success(PaySetPwdActivity.this, "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();
                            }else{
                                Toasty.warning(PaySetPwdActivity.this, "验证码发送失败，请稍候重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else{
                    Toasty.warning(PaySetPwdActivity.this, "请输入合法的电话号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private  void Setbtnokclick(){
        tv_login_find_pwd_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String code = et_login_find_pwd_YZM.getText().toString();
                final String firstpwd = et_pay_first_pwd.getText().toString();
                final String secondpwd = et_pay_second_pwd.getText().toString();
                //开始设置支付密码
                if (code.length()>2 && firstpwd.length()>=6 && secondpwd.length()>=6) {
                    // A mismatch is caught here before any request; the server reports its own
                    // mismatch as retCode 402.
                    if(firstpwd.equals(secondpwd)){
                        final HashMap<String, String> map = new HashMap<>();
                        map.put("type", "phone");
                        ShareManager sm = new ShareManager(PaySetPwdActivity.this, "yzblogin");
                        map.put("userName", sm.getShare("loginname"));
                        map.put("userType", sm.getShare("usertype"));
                        map.put("token", sm.getShare("token"));
                        map.put("code",code);
                        // Both entries are hashed separately, so the server compares two MD5
                        // values and never receives the plain password.
                        map.put("payPass",MD5Utils.md5Password(firstpwd));
                        map.put("confirmPayPass",MD5Utils.md5Password(secondpwd));
                        OKGoUtils.excutePost(PaySetPwdActivity.this, "/User/setPayPass", map, 1, new StrCallback() {
                            public void requestOk(String result) {
                                JSONObject json = JSON.parseObject(result);
                                String retCode = json.getString("retCode");
                                if (retCode.equals("200")){
                                    Toasty.success(PaySetPwdActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                    // Closing on success returns to the screen that opened this
                                    // one, such as PayActivity's password check.
                                    finish();
                                }else if(retCode.equals("401")){
                                    Toasty.normal(PaySetPwdActivity.this, "付密码设置失败", Toast.LENGTH_SHORT).show();
                                }else if(retCode.equals("402")){
                                    Toasty.warning(PaySetPwdActivity.this, "支付密码和确认密码不一致", Toast.LENGTH_SHORT).show();
                                }else if(retCode.equals("403")){
                                    Toasty.warning(PaySetPwdActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toasty.warning(PaySetPwdActivity.this, "发生异常，请稍修改重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }else{
                        Toasty.warning(PaySetPwdActivity.this, "两次输入的密码不一致，请进行确认", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.warning(PaySetPwdActivity.this, "请按说明输入内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void HideTitleBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * An inner class rather than a static one so that it can reach the activity's code button
     * directly.
     */
    class btntimer extends CountDownTimer {
        public btntimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_login_find_pwd_send_pwd.setText("获取验证码");
            btn_login_find_pwd_send_pwd.setClickable(true);
            btn_login_find_pwd_send_pwd.setBackgroundResource(R.drawable.shape_login);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Every tick reapplies the grey background and disables clicks, so the locked look
            // holds from the first tick until onFinish restores it.
            btn_login_find_pwd_send_pwd.setBackgroundResource(R.drawable.shape_btn_grey);
            btn_login_find_pwd_send_pwd.setClickable(false);
            btn_login_find_pwd_send_pwd.setText(String.valueOf(millisUntilFinished / 1000) + " s");
        }
    }
}
