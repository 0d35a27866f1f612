/*
 * Collects a real name and an 18-character ID number and submits them to /User/auth, together with
 * the token, login name and user type read from the "yzblogin" preferences. Input is checked
 * locally before any request is made. On success it opens MyActivity and closes itself; on failure
 * it stays on the screen so the entries can be corrected.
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
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class RealnameInfoActivity extends BaseActivity
{
    private EditText et_realName;
    private EditText et_idnum;
    private TextView tv_auth_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_info);
        HideTitleBar();
        TextView tv_middle_text = findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("实名认证");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        HideTitleBar();
        InitView();
    }

    //初始化View
    protected void InitView(){
        et_realName = findViewById(R.id.et_realName);
        et_idnum = findViewById(R.id.et_idnum);
        tv_auth_ok = findViewById(R.id.tv_auth_ok);
        // The confirm button is the only trigger for submission; nothing is sent when the screen
        // opens.
        tv_auth_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddNetDatas();
            }
        });
    }
    //添加网络数据
    protected void AddNetDatas(){
        String realname = et_realName.getText().toString();
        String id_num = et_idnum.getText().toString();
        // The name needs at least 2 characters and the ID exactly 18; only the length is tested.
        // For example, the name "A" or a 17-character ID shows the warning and returns before the
        // preferences are read or a request is built.
        if(realname.length()<=1 || id_num.length()!=18){
            Toasty.warning(RealnameInfoActivity.this, "请按实际填写内容", Toast.LENGTH_SHORT).show();
            return;
        }
        //获取本地用户的认证信息
        ShareManager sharemanage  = new ShareManager(RealnameInfoActivity.this,"yzblogin");
        // These values are read at the moment of submission, so a login that changes while the
        // screen is open is still picked up.
        String token = sharemanage.getShare("token");
        String loginname = sharemanage.getShare("loginname");
        String usertype = sharemanage.getShare("usertype");

        //提交实名认证
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", loginname);
        params.put("userType", usertype);
        params.put("token", token);
        params.put("idNumber", id_num);
        params.put("name", realname);

        // The ID number and name are sent as entered, without hashing. Only retCode "200" counts
        // as success; any other code shows the warning and keeps the entered text.
        OKGoUtils.excutePost(RealnameInfoActivity.this, "/User/auth", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json = JSON.parseObject(response);
                //认证成功
                if(json.getString("retCode").equals("200")) {
                    Toasty.success(RealnameInfoActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
                    // This screen is finished after MyActivity starts, so going back does not
                    // return to the form.
                    Intent intent = new Intent(RealnameInfoActivity.this, MyActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toasty.warning(RealnameInfoActivity.this, "认证失败，请正确填写", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //沉浸式标题栏标题
    private void HideTitleBar()
    {
        // Runs only on API 21 and later, where setStatusBarColor exists. It draws the content
        // under a transparent status bar.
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
