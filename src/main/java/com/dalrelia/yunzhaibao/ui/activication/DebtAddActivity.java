/*
 * Registers a new debt for the logged-in user. The confirm button reads four fields and stops if
 * any is empty. Otherwise it posts them, together with the session parameters from "yzblogin", to
 * /Power/addPower. On retCode "200" it opens DebtHomeActivity and closes; otherwise it shows the
 * reply's retDese and keeps the form filled, so the user can correct it and send again.
 */
package com.dalrelia.yunzhaibao.ui.activication;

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
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * 新增债权金额：登记一笔债权（债权人、电话、投资平台、金额），成功后回到债权账户
 */
public class DebtAddActivity extends BaseActivity {
    /**
     * The four inputs read by addPower. They are assigned only in onCreate, so addPower can run
     * only after it.
     */
    private EditText et_power_name, et_power_tel, et_invest_platform, et_power_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_add);
        TextView tv_title = (TextView) findViewById(R.id.tv_middle_text);
        tv_title.setText("新增债权");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_power_name = (EditText) findViewById(R.id.et_power_name);
        et_power_tel = (EditText) findViewById(R.id.et_power_tel);
        et_invest_platform = (EditText) findViewById(R.id.et_invest_platform);
        et_power_amount = (EditText) findViewById(R.id.et_power_amount);
        findViewById(R.id.tv_add_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPower();
            }
        });
    }

    private void addPower() {
        String name = et_power_name.getText().toString();
        String tel = et_power_tel.getText().toString();
        String platform = et_invest_platform.getText().toString();
        String amount = et_power_amount.getText().toString();
        // Length checks only. Text is not trimmed, so a field of spaces passes, and tel and amount
        // are not checked for form, so "abc" as an amount is sent.
        if (name.length() < 1 || tel.length() < 1 || platform.length() < 1 || amount.length() < 1) {
            Toasty.normal(this, "请完整填写债权信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The session is read at submit time, not in onCreate, so the token stored at the moment
        // of the tap is the one sent.
        ShareManager manager = new ShareManager(this, "yzblogin");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName", manager.getShare("loginname"));
        map.put("userType", manager.getShare("usertype"));
        map.put("token", manager.getShare("token"));
        // Form values are sent under the keys powerName, powerTel, investPlatform and amount. Keep
        // these keys in step with /Power/addPower when renaming.
        map.put("powerName", name);
        map.put("powerTel", tel);
        map.put("investPlatform", platform);
        map.put("amount", amount);
        OKGoUtils.excutePost(this, "/Power/addPower", map, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                if (json.getString("retCode").equals("200")) {
                    Toasty.normal(DebtAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    // Opens DebtHomeActivity anew and finishes this screen, so Back does not
                    // return to the submitted form.
                    startActivity(new Intent(DebtAddActivity.this, DebtHomeActivity.class));
                    finish();
                } else {
                    Toasty.normal(DebtAddActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
