/*
 * Lets the user edit an existing purchase entry. onCreate takes the serialized powerPurchase
 * passed under the "puch" extra, builds login credentials from stored preferences, and then fills
 * the phone, title and description fields with the entry's current values. The confirm button
 * checks the title, then the phone, then the description, and posts to the update endpoint only
 * when all three pass. On a "200" retCode the purchase list screen is opened; any other code shows
 * the server's "retDese" text.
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
import com.dalrelia.yunzhaibao.pojo.powerPurchase;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * 收购 编辑
 */
public class PurchUpdateActivity extends BaseActivity {
    private TextView tv_ok;
    private EditText et_purch_title,et_purch_content,et_purch_tel;
    /**
     * Entry being edited; assigned in onCreate before InitView runs, because InitView reads its id
     * and current field values straight away.
     */
    private powerPurchase ppch;
    /**
     * Credentials filled by GetUserSession and read later by UpdateDatas when the request
     * parameters are built.
     */
    private UserSessionInfoBean uinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purch_update);
        TextView  tv_middle_text = findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("编辑收购");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchUpdateActivity.this.finish();
            }
        });
        sysutils.HideTitleBar(getWindow());
        if(getIntent() != null ){
            this.ppch = (powerPurchase)getIntent().getSerializableExtra("puch");
            // Runs before InitView so that uinfo already exists by the time any confirm click can
            // reach UpdateDatas.
            GetUserSession();
            InitView();
        }else{
            finish();
        }

    }

    /**
     * An empty "Userid" in the "yzblogin" store counts as logged out: a toast is shown,
     * LoginActivity is started and this screen finishes. In that branch uinfo is still created but
     * its fields stay unset.
     */
    protected void GetUserSession(){
        this.uinfo  = new UserSessionInfoBean();
        ShareManager share = new ShareManager(PurchUpdateActivity.this,"yzblogin");
        if(! share.getShare("Userid").equals("")){
            uinfo.setLoginName(share.getShare("loginname"));
            uinfo.setUserType(share.getShare("usertype"));
            uinfo.setToken(share.getShare("token"));
        }else{
            Toasty.normal(this,"登录失效",Toast.LENGTH_SHORT).show();
            Intent i = new Intent(PurchUpdateActivity.this,LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    //  初始化PowerPurchase 加载初始值
    protected void  InitView(){
        this.et_purch_tel = findViewById(R.id.et_purch_tel);
        this.et_purch_title = findViewById(R.id.et_purch_title);
        this.et_purch_content = findViewById(R.id.et_purch_content);
        this.tv_ok = findViewById(R.id.tv_ok);
        // Converted to a string once and made final so the click listener below can capture it; it
        // is sent as "purchaseId".
        final String id = String.valueOf(this.ppch.getPurchase_id());
        this.et_purch_tel.setText(this.ppch.getTel());
        this.et_purch_title.setText(this.ppch.getTitle());
        this.et_purch_content.setText(this.ppch.getDescribe());
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_purch_title.getText().toString();
                String tel = et_purch_tel.getText().toString();
                String describe = et_purch_content.getText().toString();
                // The checks are nested, so only the first failing one shows its message. For
                // example, with an empty title and a bad phone, only the title toast appears.
                if(title.length() > 0){
                    if(RegexUtil.isMobile(tel)){
                        if(describe.length() > 0){
                            UpdateDatas(id,title,tel,describe);
                        }else{
                            //  描述为空
                            Toasty.normal(PurchUpdateActivity.this,"请对债权进行描述", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        //  手机格式不对
                        Toasty.normal(PurchUpdateActivity.this,"请填写正确的电话", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    //  标题为空
                    Toasty.normal(PurchUpdateActivity.this,"标题不可为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Sends the edited values together with the session's login name, token and user type. The
     * "type" parameter is always "phone".
     */
    protected void UpdateDatas(String id,String title,String tel,String describe){
        HashMap<String,String> params = new HashMap<>();
        params.put("type","phone");
        params.put("userName",uinfo.getLoginName());
        params.put("token",uinfo.getToken());
        params.put("userType",uinfo.getUserType());
        params.put("purchaseId",id);
        params.put("newTitle",title);
        params.put("newTel",tel);
        params.put("newDescribe",describe);
        OKGoUtils.excutePost(PurchUpdateActivity.this, "/Purchase/updatePurchaseInfo", params,
                1, new StrCallback() {
                    @Override
                    public void requestOk(String results) {
                        // The server reply is parsed as a JSON object. "retCode" decides success,
                        // and "retDese" carries the message shown on failure.
                        JSONObject jsob = JSON.parseObject(results);
                        String code = jsob.getString("retCode");
                        if(code.equals("200")) {
                            Toasty.normal(PurchUpdateActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(PurchUpdateActivity.this,PurchMyListActivity.class);
                            // finish() is not called here, so this editing screen stays on the
                            // back stack beneath the list.
                            startActivity(intent);
                        }else{
                            Toasty.normal(PurchUpdateActivity.this,jsob.getString("retDese"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
