/*
 * Lets the user set a new price on a transfer order. onCreate loads the session and binds the
 * views. It then takes the order number from the "orderSn" extra and makes the confirm button send
 * any non-empty input to updatePrice. updatePrice posts the order number and price with the
 * session credentials, closes the page on a 200 reply and otherwise shows the server's retDese
 * text. GetUserSession runs before the button is wired, so uinfo exists when a request is built.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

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
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class BondUpdatePriceActivity extends BaseActivity {

    private EditText et_newprice;
    private TextView btn_ok;

    //用于封装用户凭证
    private UserSessionInfoBean uinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_update_price);
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_middle_text=findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("修改价格");
        sysutils.HideTitleBar(this.getWindow());
        GetUserSession();
        // InitView must run before the listener setup below, since btn_ok stays null until it
        // does.
        InitView();

        if (getIntent()!=null){
            // Declared final so the click listener can capture it. A missing extra gives null,
            // which is put into the request as is.
            final String orderSn=getIntent().getStringExtra("orderSn");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only emptiness is checked: whatever text the field accepts goes to the
                    // server unchanged as the price.
                    String newPrice=et_newprice.getText().toString();
                    if(newPrice.length()>0){
                        updatePrice(orderSn,newPrice);
                    }else{
                        Toasty.normal(BondUpdatePriceActivity.this,"请输入要修改的价格",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void InitView(){
        et_newprice=findViewById(R.id.et_newprice);
        btn_ok=findViewById(R.id.btn_ok);
    }

    /*
     * 提交修改后的价格，成功后关闭页面
     * */
    private void updatePrice(final String orderSn, String orderPrice){
        // The same credential fields as the other transfer requests, plus the order number and the
        // new price, both as strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("type","phone");
        params.put("userName",uinfo.getLoginName());
        params.put("userType",uinfo.getUserType());
        params.put("token",uinfo.getToken());
        params.put("orderSn",orderSn);
        params.put("orderPrice",orderPrice);
        OKGoUtils.excutePost(BondUpdatePriceActivity.this,"/Transfer/updateOrderPrice",params,1,new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json=JSON.parseObject(response);
                // On 200 the page closes without calling setResult, so the caller learns of the
                // change only by reloading.
                if(json.getString("retCode").equals("200")){
                    Toasty.normal(BondUpdatePriceActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toasty.normal(BondUpdatePriceActivity.this,json.getString("retDese"),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * An empty Userid opens LoginActivity and finishes this page, so no update goes out without
     * credentials.
     */
    protected void GetUserSession() {
        uinfo = new UserSessionInfoBean();
        ShareManager sm = new ShareManager(this, "yzblogin");
        if (!sm.getShare("Userid").equals("")) {
            uinfo.setLoginName(sm.getShare("loginname"));
            uinfo.setUserType(sm.getShare("usertype"));
            uinfo.setToken(sm.getShare("token"));

        } else {

            Toasty.normal(this, "登录失效", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
