/*
 * Lets a user change their payment password by entering the current one and the new one twice,
 * then sending both as MD5 hashes to the server. On start it reads the login token, login name and
 * user type from the "yzblogin" preferences and asks the server whether a payment password exists;
 * when it does not, it opens PaySetPwdActivity so one can be set first. onCreate must call
 * InitView before the click-binding methods, because they attach listeners to views that InitView
 * looks up.
 */
package com.dalrelia.yunzhaibao.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.mine.wallet.MyPropertyActivity;
import com.dalrelia.yunzhaibao.ui.pay.PaySetPwdActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class PayResetPwdActivity extends BaseActivity
{
    private EditText et_pay_primary_pwd;
    private EditText et_pay_first_pwd;
    private EditText et_pay_second_pwd;
    private TextView tv_forgetpaypwd;
    private TextView tv_login_find_pwd_ok;

    /**
     * Loaded from preferences in InitView and read only by isPayPwd; the confirm handler reads the
     * same preference keys again instead of using these fields.
     */
    private String token = "";
    private String userName = "";
    private String usertype = "";

    /**
     * Created in InitView and shared with the confirm button's listener, which can only fire after
     * onCreate has finished, so it is never null there.
     */
    ShareManager sharemanage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_reset_pwd);
        TextView tv_middle_text = findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("重置支付密码");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // InitView has to run before BtnForgetPayPwdClick and BtnOkClick: both call
        // setOnClickListener on fields that InitView assigns, and would throw a
        // NullPointerException otherwise.
        HideTitleBar();
        InitView();
        BtnForgetPayPwdClick();
        BtnOkClick();
    }

    private void InitView()
    {
        et_pay_primary_pwd = findViewById(R.id.et_pay_primary_pwd);
        et_pay_first_pwd = findViewById(R.id.et_pay_first_pwd);
        et_pay_second_pwd = findViewById(R.id.et_pay_second_pwd);
        tv_forgetpaypwd = findViewById(R.id.tv_forgetpaypwd);
        tv_login_find_pwd_ok = findViewById(R.id.tv_login_find_pwd_ok);
        sharemanage  = new ShareManager(PayResetPwdActivity.this,"yzblogin");
        token = sharemanage.getShare("token");
        userName = sharemanage.getShare("loginname");
        usertype = sharemanage.getShare("usertype");
        // Runs after the three credential fields are filled, because isPayPwd builds its request
        // from them. When no password exists the callback inside isPayPwd also starts
        // PaySetPwdActivity.
        if(!isPayPwd()){
            Intent intent = new Intent(PayResetPwdActivity.this, PaySetPwdActivity.class);
            startActivity(intent);
        }
    }
    private void BtnForgetPayPwdClick(){
        // Leads to the screen for setting a password from scratch, for users who no longer know
        // their current payment password.
        tv_forgetpaypwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayResetPwdActivity.this, PaySetPwdActivity.class);
                startActivity(intent);
            }
        });
    }
    private void BtnOkClick(){
        tv_login_find_pwd_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String primarypaypwd = et_pay_primary_pwd.getText().toString();
                String firstpaypwd = et_pay_first_pwd.getText().toString();
                String secondpaypwd = et_pay_second_pwd.getText().toString();
                // Only the length is tested, and every field must be exactly 6 characters. For
                // example, "12345" in any of the three fields shows the format toast and sends
                // nothing.
                if(primarypaypwd.length() == 6 && firstpaypwd.length() == 6 && secondpaypwd.length() == 6 ){
                    // Both new-password entries must match exactly; the current password is not
                    // compared with them.
                    if(firstpaypwd.equals(secondpaypwd)){
                        //上传支付密码
                        HashMap<String, String> params = new HashMap<>();
                        params.put("type", "phone");
                        params.put("userName", sharemanage.getShare("loginname"));
                        params.put("userType", sharemanage.getShare("usertype"));
                        params.put("token", sharemanage.getShare("token"));
                        //原密码
                        params.put("payPass", MD5Utils.md5Password(primarypaypwd));
                        //新密码
                        params.put("newPayPass",    MD5Utils.md5Password(firstpaypwd));

                        // Sends the current password as payPass and the new one as newPayPass,
                        // each passed through MD5Utils.md5Password, so the server compares hashes.
                        // Only retCode "200" counts as success; that opens MyPropertyActivity
                        // without finishing this screen, and any other code shows the failure
                        // toast.
                        OKGoUtils.excutePost(PayResetPwdActivity.this, "/User/updatePayPass", params, 1, new StrCallback() {
                            @Override
                            public void requestOk(String response) {
                                JSONObject json = JSON.parseObject(response);
                                //修改成功
                                if(json.getString("retCode").equals("200")) {
                                    Toasty.success(PayResetPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PayResetPwdActivity.this, MyPropertyActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toasty.warning(PayResetPwdActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Toasty.normal(PayResetPwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.normal(PayResetPwdActivity.this, "密码是6位数字的组合", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The one-element array lets the anonymous callback write the outcome, because a captured
     * local must be effectively final. The method returns whatever result[0] holds when excutePost
     * returns, and starts at true. The callback also opens PaySetPwdActivity itself when the
     * server reports no password.
     */
    private Boolean isPayPwd(){
        Boolean result[] =new Boolean[1];
        result[0]=true;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", userName);
        params.put("userType", usertype);
        params.put("token", token);

        OKGoUtils.excutePost(PayResetPwdActivity.this, "/User/payPassword", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json = JSON.parseObject(response);
                String retCode=json.getString("retCode");
                // "401" means a password is already set; "404" and every other code are treated as
                // no password. For example, "500" also leads to PaySetPwdActivity.
                if(retCode.equals("401")) {
                    //有支付密码的情况
                    result[0] =true;
                } else if(retCode.equals("404")){
                    result[0] =false;
                } else{
                    result[0] =false;
                }
                //结果异步返回: 没有支付密码时在这里去设置
                if(!result[0]){
                    startActivity(new Intent(PayResetPwdActivity.this, PaySetPwdActivity.class));
                }
            }
        });
        return result[0];
    }
    //沉浸式标题栏标题
    private void HideTitleBar()
    {
        // setStatusBarColor exists only from API 21 on, so older devices keep the default bar. The
        // two flags let the layout extend under a transparent status bar while keeping the insets
        // stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
