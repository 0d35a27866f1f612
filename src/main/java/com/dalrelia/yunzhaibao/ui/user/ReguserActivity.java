/*
 * Registers a new account by phone number in two steps. The send-code button reads and stores the
 * phone number and checks it with RegexUtil.isMobile. If it passes, the button starts a 60-second
 * countdown that locks it and posts the number to /Index/checkAccount. The register button then
 * checks the stored number, a 6-character code and two matching passwords before posting the code,
 * the number and the hashed password to /Index/register. Both buttons share reg_phone, which only
 * the send-code tap sets, so registration uses the number as it was at that tap.
 */
package com.dalrelia.yunzhaibao.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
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

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class ReguserActivity extends BaseActivity {

    private EditText et_register_name, et_register_YZM, et_register_first_pwd, et_register_second_pwd;
    private TextView btn_register_send_YZM;
    private TextView tv_register_ok;

    //记录手机号
    private String reg_phone = "";

    /**
     * Created in InitView with a 60000 ms total and 1000 ms ticks; onDestroy calls cancel on it
     * and relies on InitView having run in onCreate.
     */
    private btntimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reguser);
        HideTitleBar();
        TextView textView = findViewById(R.id.tv_middle_text);
        textView.setText(R.string.title_reg);
        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReguserActivity.this.finish();
            }
        });
        // InitView must come before the two click-setup methods, because they attach listeners to
        // the views it looks up.
        InitView();
        SendCodeClick();
        RegOkclick();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its ticks no longer change the button of a destroyed
        // screen.
        timer.cancel();
        super.onDestroy();
    }

    private void InitView() {
        et_register_name = findViewById(R.id.et_register_name);
        et_register_YZM = findViewById(R.id.et_register_YZM);
        btn_register_send_YZM = findViewById(R.id.btn_register_send_YZM);
        et_register_first_pwd = findViewById(R.id.et_register_first_pwd);
        et_register_second_pwd = findViewById(R.id.et_register_second_pwd);
        tv_register_ok = findViewById(R.id.tv_register_ok);

        // 60000 ms in 1000 ms steps counts down from about 60 to 1 second before onFinish unlocks
        // the button.
        timer = new btntimer(60000, 1000);
    }

    //注册按钮的事件
    private void RegOkclick() {
        tv_register_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_register_YZM.getText().toString();
                String pwd = et_register_first_pwd.getText().toString();
                String pwdConfirm = et_register_second_pwd.getText().toString();
                // Checks reg_phone, not the phone field, so edits made to the field after the
                // send-code tap are neither seen nor sent.
                if (RegexUtil.isMobile(reg_phone)) {
                    // Only the length is checked here: any six characters pass, and the server
                    // decides whether the code is right.
                    if (code.length() == 6) {
                        // Equality is tested before the format check, so a mismatch is reported
                        // even when both entries are also malformed.
                        if (pwd.equals(pwdConfirm)) {
                            if (RegexUtil.isPassword(pwd)) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("code", code);
                                map.put("userName", reg_phone);
                                // The password goes through MD5Utils.md5Password before it is put
                                // in the map; the plain text is never added to the request
                                // parameters.
                                map.put("passWord", MD5Utils.md5Password(pwd));
                                OKGoUtils.excutePost(ReguserActivity.this, "/Index/register", map, 1, new StrCallback() {
                                    @Override
                                    public void requestOk(String response) {
                                        JSONObject json = JSON.parseObject(response);
                                        String retCode = json.getString("retCode");
                                        String retDese = json.getString("retDese");
                                        // On this endpoint 401 means the number is already
                                        // registered; any other non-200 code shows the server's
                                        // retDese text as is.
                                        if (retCode.equals("200")) {
                                            Toasty.normal(ReguserActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ReguserActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            // Finishing after starting LoginActivity takes the
                                            // registration screen off the back stack, so back does
                                            // not return to it.
                                            finish();
                                        } else if (retCode.equals("401")) {
                                            Toasty.normal(ReguserActivity.this, "手机号已注册", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toasty.normal(ReguserActivity.this, retDese, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } else {
                                Toasty.normal(ReguserActivity.this, "请输入6-16位的数字和字母的组合", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toasty.normal(ReguserActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.normal(ReguserActivity.this, "请输入您收到的验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.normal(ReguserActivity.this, "请首先输入手机号获取验证码", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void SendCodeClick() {
        btn_register_send_YZM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检验手机号格式是否正确
                reg_phone = et_register_name.getText().toString();
                if (RegexUtil.isMobile(reg_phone)) {//验证手机号格式成功
                    //定时器开启
                    timer.start();
                    //发送短信
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("userName", reg_phone);
                    // The countdown has already started, and it runs whatever the server answers,
                    // so the button stays locked for the full minute even when the number is
                    // rejected.
                    OKGoUtils.excutePost(ReguserActivity.this, "/Index/checkAccount", hashMap, 1, new StrCallback() {
                        @Override
                        public void requestOk(String response) {
                            JSONObject json = JSON.parseObject(response);
                            String retCode = json.getString("retCode");
                            String retDese = json.getString("retDese");
                            // checkAccount reports an already registered number with 300, unlike
                            // the 401 that /Index/register uses for the same case.
                            if (retCode.equals("200")) {
                                Toasty.normal(ReguserActivity.this, "验证码获取成功", Toast.LENGTH_SHORT).show();
                            } else if (retCode.equals("300")) {
                                Toasty.normal(ReguserActivity.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.normal(ReguserActivity.this, retDese, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    Toasty.normal(ReguserActivity.this, "请输入合法的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //设置无标题影藏
    private void HideTitleBar() {
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets content draw under the status bar, which is then
        // made transparent; setStatusBarColor needs API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            final Window window = getWindow();

            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Declared as an inner class so it can reach btn_register_send_YZM: every tick greys out and
     * disables the button, and the finish restores it.
     */
    class btntimer extends CountDownTimer {
        public btntimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_register_send_YZM.setBackgroundResource(R.drawable.shape_btn_grey);
            btn_register_send_YZM.setClickable(false);
            // Integer division drops the remainder; for example, 45300 ms left shows "45 s".
            btn_register_send_YZM.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            // Restores the text, the clickability and the background together so another code can
            // be requested.
            btn_register_send_YZM.setText("获取验证码");
            btn_register_send_YZM.setClickable(true);
            btn_register_send_YZM.setBackgroundResource(R.drawable.shape_login);
        }
    }

}
