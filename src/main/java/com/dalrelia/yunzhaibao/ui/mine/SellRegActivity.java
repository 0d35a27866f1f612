/*
 * Submits a merchant application for the logged-in user. The button trims the shop name and phone
 * and stops if either is empty. Otherwise it posts them with the session parameters from
 * "yzblogin" to /User/sellReg. On retCode "200" it stores userstatus "2" in the same preferences,
 * shows a success toast and closes; otherwise it shows retDese and keeps the form.
 */
package com.dalrelia.yunzhaibao.ui.mine;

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
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * 商家入驻: the user applies to become a merchant; the application then waits for review.
 */
public class SellRegActivity extends BaseActivity {
    private EditText et_merchant_name;
    private EditText et_merchant_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_reg);
        // Hides the window title bar, since the screen uses its own header of tv_middle_text and
        // iv_back.
        sysutils.HideTitleBar(getWindow());
        TextView tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("商家入驻");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
        et_merchant_tel = (EditText) findViewById(R.id.et_merchant_tel);
        findViewById(R.id.tv_sell_reg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    private void apply() {
        String name = et_merchant_name.getText().toString().trim();
        String tel = et_merchant_tel.getText().toString().trim();
        // Values are trimmed first, so "  " counts as empty. The phone number is not checked for
        // form.
        if (name.equals("") || tel.equals("")) {
            Toasty.normal(this, "请填写店铺名称和联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        // Declared final so the callback can write userstatus into these same preferences once the
        // reply arrives.
        final ShareManager sharemanage = new ShareManager(this, "yzblogin");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", sharemanage.getShare("loginname"));
        params.put("userType", sharemanage.getShare("usertype"));
        params.put("token", sharemanage.getShare("token"));
        params.put("merchantName", name);
        params.put("merchantTel", tel);
        OKGoUtils.excutePost(this, "/User/sellReg", params, 1, new StrCallback() {
            @Override
            public void requestOk(String s) {
                JSONObject json = JSON.parseObject(s);
                if (json.getString("retCode").equals("200")) {
                    // Set only on success, so a later read of userstatus from "yzblogin" gives "2"
                    // without another request.
                    sharemanage.setShare("userstatus", "2");
                    Toasty.success(SellRegActivity.this, "申请已提交，请等待审核", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toasty.normal(SellRegActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
