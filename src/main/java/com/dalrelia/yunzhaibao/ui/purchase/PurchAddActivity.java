/*
 * Lets a logged-in user publish a purchase post with a title, phone number and description.
 * onCreate loads the saved session into uinfo, then InitView binds the publish button, whose
 * handler checks the three fields and calls AddDatas only when all of them pass. AddDatas posts
 * the session fields plus the entered values to "/Purchase/addPurchaseInfo". On retCode "200" it
 * opens the purchase list screen and closes this form; otherwise it shows the server's retDese
 * text and keeps the form open.
 */
package com.dalrelia.yunzhaibao.ui.purchase;

import android.content.Intent;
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
import com.dalrelia.yunzhaibao.common.utils.RegexUtil;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class PurchAddActivity extends BaseActivity {

    private TextView tv_ok;
    private EditText et_purch_tel;
    private EditText et_purch_title;
    private EditText et_purch_content;

    private UserSessionInfoBean uinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purch_add);
        TextView tv_title = findViewById(R.id.tv_middle_text);
        tv_title.setText("发布收购");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sysutils.HideTitleBar(getWindow());
        GetUserSession();
        InitView();
    }
    /**
     * When a Userid is saved in the "yzblogin" store, this copies login name, user type and token
     * into uinfo. Otherwise it shows a toast, opens LoginActivity and finishes.
     */
    protected void GetUserSession(){
        uinfo = new UserSessionInfoBean();
        ShareManager sm = new ShareManager(PurchAddActivity.this, "yzblogin");
        String id = sm.getShare("Userid");
        if (!id.equals("")) {
            uinfo.setLoginName(sm.getShare("loginname"));
            uinfo.setUserType(sm.getShare("usertype"));
            uinfo.setToken(sm.getShare("token"));
        } else {
            Toasty.normal(PurchAddActivity.this, "登录失效", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(PurchAddActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }
    protected void InitView(){
        et_purch_tel = findViewById(R.id.et_purch_tel);
        et_purch_title = findViewById(R.id.et_purch_title);
        et_purch_content = findViewById(R.id.et_purch_content);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击发布
                String title = et_purch_title.getText().toString();
                String tel = et_purch_tel.getText().toString();
                String describe = et_purch_content.getText().toString();
                if(title.length()>0){
                    if(RegexUtil.isMobile(tel)){
                        //数据格式完整
                        if(describe.length()>0){
                            AddDatas(title,tel,describe);
                        }else{
                            Toasty.normal(PurchAddActivity.this, "请对债权进行描述", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toasty.normal(PurchAddActivity.this, "请填写正确的电话", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toasty.normal(PurchAddActivity.this, "标题不可为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the fields as given, with no trimming. uinfo must already hold the session, which
     * GetUserSession sets in onCreate before the button can be pressed.
     */
    protected void AddDatas(String title,String tel,String describe){

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("token", uinfo.getToken());
        params.put("userType", uinfo.getUserType());
        params.put("title", title);
        params.put("tel", tel);
        params.put("describe", describe);
        OKGoUtils.excutePost(PurchAddActivity.this,
                "/Purchase/addPurchaseInfo", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject obj = JSON.parseObject(response);
                if (obj.getString("retCode").equals("200")) {
                    Toasty.normal(PurchAddActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // This form is finished, so Back from the new list does not return to the
                    // filled-in form.
                    Intent i = new Intent(PurchAddActivity.this, BuyInfomaitionHomeActivity.class);
                    startActivity(i);
                    finish();
                } else{
                    Toasty.normal(PurchAddActivity.this, obj.getString("retDese"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
