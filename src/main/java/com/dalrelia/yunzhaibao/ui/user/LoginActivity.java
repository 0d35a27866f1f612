/*
 * Runs phone-and-password login: onCreate wires the register, forgot-password and submit links,
 * and submitLogin validates the inputs and fills the userName, passWord and clientToken fields.
 * NetDataRequest then posts these fields to /Index/login. On a 200 retCode the returned profile is
 * written to the "yzblogin" shared preferences, which other screens read to decide whether a user
 * is logged in, and the activity finishes. Any other code leaves the screen open and shows a
 * toast.
 */
package com.dalrelia.yunzhaibao.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.dalrelia.yunzhaibao.pojo.LoginSuccessBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.setting.ForgetpasswdActivity;

import es.dmoral.toasty.Toasty;

import java.security.SecureRandom;
import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    private EditText et_login_phone, et_login_pwd;
    /**
     * Set by submitLogin and read by NetDataRequest, so NetDataRequest relies on submitLogin
     * having filled them first.
     */
    private String userName, passWord, clientToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TextView tvtitle = findViewById(R.id.tv_middle_text);
        tvtitle.setText(R.string.title_login);
        // On API 21 and up the layout extends under a transparent status bar; older versions keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        TextView tvRegister = findViewById(R.id.tv_login_register);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ReguserActivity.class);
                startActivity(intent);
            }
        });
        TextView tvforgetpasswd = findViewById(R.id.tv_login_forget_pwd);
        tvforgetpasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetpasswdActivity.class);
                startActivity(intent);

            }
        });

        TextView tvsubmitlogin = findViewById(R.id.tv_login_btn);
        tvsubmitlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });

    }


    public void submitLogin() {

        et_login_phone = findViewById(R.id.et_login_phone);
        et_login_pwd = findViewById(R.id.et_login_pwd);
        // The token is the current time in milliseconds as text plus a four-digit random suffix.
        // nextInt(8999)+1000 spans 1000 to 9998, so a time of 1234567890123 with rand4 4321 gives
        // "12345678901234321".
        clientToken = String.valueOf(System.currentTimeMillis());
        SecureRandom random = new SecureRandom();
        int rand4 = random.nextInt(8999) + 1000;
        clientToken = clientToken + String.valueOf(rand4);
        userName = String.valueOf(et_login_phone.getText());
        passWord = et_login_pwd.getText().toString();
        // Both checks must pass before any request is sent, and the regexes run on the plain typed
        // text because hashing happens only afterwards.
        if (RegexUtil.isMobile(userName)) {
            if (RegexUtil.isPassword(passWord)) {
                // From here passWord holds the MD5Utils digest instead of the typed text, and that
                // digest is what gets sent.
                passWord = MD5Utils.md5Password(String.valueOf(String.valueOf(et_login_pwd.getText())));

                NetDataRequest();
            } else {
                Toasty.normal(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toasty.normal(this, "请输入正确的用户名", Toast.LENGTH_SHORT).show();

        }
    }


    public void NetDataRequest() {

        HashMap<String, String> httpParams = new HashMap<String, String>();
        httpParams.put("type", "phone");
        httpParams.put("userName", userName);
        httpParams.put("passWord",
                passWord);
        httpParams.put("token", clientToken);

        // requestOk receives the raw response body as a string, which is parsed with fastjson
        // below.
        OKGoUtils.excutePost(this, "/Index/login", httpParams, 1, new StrCallback() {
            @Override
            public void requestOk(String s) {
                LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                JSONObject jsonObject = JSON.parseObject(s);
                loginSuccessBean.setRetCode(jsonObject.getString("retCode"));
                loginSuccessBean.setRetDese(jsonObject.getString("retDese"));
                String code = loginSuccessBean.getRetCode();
                // Only a 200 code stores a session. Codes 401, 404 and any unknown code show the
                // server's retDese, while 403, 406 and 501 show fixed messages.
                if (code.equals("200")) {
                    LoginSuccessBean.ResultBean resultBean = new LoginSuccessBean.ResultBean();
                    jsonObject = jsonObject.getJSONObject("result");
                    resultBean.setId(jsonObject.getString("id"));
                    resultBean.setUser_login(jsonObject.getString("user_login"));
                    resultBean.setToken(jsonObject.getString("token"));
                    resultBean.setUser_nicename(jsonObject.getString("user_nicename"));
                    resultBean.setUser_email(jsonObject.getString("user_email"));
                    resultBean.setAvatar(jsonObject.getString("avatar"));
                    resultBean.setTrue_name(jsonObject.getString("true_name"));
                    resultBean.setId_number(jsonObject.getString("id_number"));
                    resultBean.setUser_status(jsonObject.getString("id_number"));
                    resultBean.setUser_type(jsonObject.getString("user_type"));
                    resultBean.setBalance(jsonObject.getString("balance"));
                    resultBean.setMerchant_name(jsonObject.getString("merchant_name"));
                    resultBean.setUser_status(jsonObject.getString("user_status"));
                    loginSuccessBean.setResult(resultBean);
                    // These keys hold the login state; a non-empty Userid is what FourthActivity's
                    // tabs check before opening their screens.
                    ShareManager manager = new ShareManager(LoginActivity.this, "yzblogin");
                    manager.setShare("Userid",
                            resultBean.getId());
                    manager.setShare("token",
                            resultBean.getToken());
                    manager.setShare("user_nicename",
                            resultBean.getUser_nicename());
                    manager.setShare("loginname",
                            resultBean.getUser_login());
                    manager.setShare("avatar",
                            resultBean.getAvatar());
                    manager.setShare("usertype",
                            resultBean.getUser_type());
                    manager.setShare("userstatus",
                            resultBean.getUser_status());
                    // Finishing returns to the screen that opened login, such as FourthActivity,
                    // whose next tab tap then sees the stored Userid.
                    finish();
                } else if (code.equals("401")) {
                    Toasty.normal(LoginActivity.this, loginSuccessBean.getRetDese(), Toast.LENGTH_SHORT).show();
                } else if (code.equals("403")) {
                    Toasty.normal(LoginActivity.this, "该用户被禁用", Toast.LENGTH_SHORT).show();
                } else if (code.equals("404")) {
                    Toasty.normal(LoginActivity.this, loginSuccessBean.getRetDese(), Toast.LENGTH_SHORT).show();
                } else if (code.equals("406")) {
                    Toasty.normal(LoginActivity.this, "非法登录类型", Toast.LENGTH_SHORT).show();
                } else if (code.equals("501")) {
                    Toasty.normal(LoginActivity.this, "登录失败，请检查输入信息", Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.normal(LoginActivity.this, loginSuccessBean.getRetDese(), Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

}
