/*
 * Shows the user's verified real name and a masked ID number, fetched from /User/getUserInfo using
 * credentials stored in the "yzblogin" preferences. When the server has no usable identity data,
 * it hands over to RealnameInfoActivity for verification and closes itself. The request is sent
 * from onCreate after the views are bound, because the response handler writes into them.
 */
package com.dalrelia.yunzhaibao.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class RealnameAddActivity extends BaseActivity
{
    /**
     * Display-only fields that are filled by the getUserInfo callback, not by user input.
     */
    private TextView tv_realName;
    private TextView tv_idnum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_add);
        HideTitleBar();
        TextView tv_middle_text = findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("认证信息");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // InitView must come first, because the InitDatas callback calls setText on tv_idnum and
        // tv_realName.
        InitView();
        InitDatas();
    }
    //初始化View
    protected void InitView()
    {
        tv_realName = findViewById(R.id.tv_realName);
        tv_idnum = findViewById(R.id.tv_idnum);

    }
    //初始化网络数据
    protected void InitDatas()
    {
        //获取本地用户的认证信息
        ShareManager sharemanage  = new ShareManager(RealnameAddActivity.this,"yzblogin");
        String token = sharemanage.getShare("token");
        String loginname = sharemanage.getShare("loginname");
        String usertype = sharemanage.getShare("usertype");

        //获取用户信息
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", loginname);
        params.put("userType", usertype);
        params.put("token", token);
        OKGoUtils.excutePost(RealnameAddActivity.this, "/User/getUserInfo", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json = JSON.parseObject(response);
                Log.i("dyf","REAL:"+json);
                // A non-"200" code shows the server's retDese text and leaves the screen empty.
                if(json.getString("retCode").equals("200")) {
                    JSONObject realinfo = json.getJSONObject("result");
                    String true_name = realinfo.getString("true_name");
                    String id_number = realinfo.getString("id_number");
                    // A missing name or ID number, a name shorter than 2 characters, or an ID
                    // number other than 18 characters all count as "not verified". For example, a
                    // 15-character ID opens RealnameInfoActivity and finishes this screen.
                    if(true_name!=null&&id_number!=null) {
                        if (true_name.length() < 2 || id_number.length() != 18) {
                            Intent intent = new Intent(RealnameAddActivity.this, RealnameInfoActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // The raw ID number is never shown; the label gets the result of
                            // sysutils.Strreplace with positions 3 and 16.
                            tv_idnum.setText(sysutils.Strreplace(id_number, 3, 16));
                            tv_realName.setText(true_name);
                        }
                    } else {
                        Intent intent = new Intent(RealnameAddActivity.this, RealnameInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    Toasty.normal(RealnameAddActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //沉浸式标题栏标题
    private void HideTitleBar()
    {
        // Runs only on API 21 and later, where setStatusBarColor is available. It draws the
        // content under a transparent status bar.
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
