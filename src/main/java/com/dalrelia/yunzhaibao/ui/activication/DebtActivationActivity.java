/*
 * Lets the logged-in user activate an amount of held debt. On create it builds the session
 * parameters once from "yzblogin", fetches /Power/listPower to show the amount available, and
 * wires the confirm button. Confirm copies those parameters, adds the typed amount and posts
 * /Power/activatePower. On retCode "200" it opens MyPropertyActivity and closes; otherwise it
 * shows the reply's retDese. Both requests share the login map, so it must be filled before either
 * is sent.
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
import com.dalrelia.yunzhaibao.ui.mine.wallet.MyPropertyActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * 激活债权：把待激活的债权金额转入账户余额，成功后回到我的财务
 */
public class DebtActivationActivity extends BaseActivity {
    private TextView tv_all_right_release;
    private EditText et_active_amount;
    /**
     * Session parameters filled in onCreate and reused by both requests. The activate method
     * copies this map rather than adding to it, so the shared map never holds an amount.
     */
    private HashMap<String, String> login = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_activation);
        TextView tv_title = (TextView) findViewById(R.id.tv_middle_text);
        tv_title.setText("激活债权");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_all_right_release = (TextView) findViewById(R.id.tv_all_right_release);
        et_active_amount = (EditText) findViewById(R.id.et_active_amount);
        // The preferences are read only once here. A login that changes while this screen is open
        // is not picked up.
        ShareManager manager = new ShareManager(this, "yzblogin");
        // The type key is always "phone", as on the other screens below that post these same four
        // keys.
        login.put("type", "phone");
        login.put("userName", manager.getShare("loginname"));
        login.put("userType", manager.getShare("usertype"));
        login.put("token", manager.getShare("token"));
        findViewById(R.id.tv_active_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activate();
            }
        });
        //可激活金额
        OKGoUtils.excutePost(this, "/Power/listPower", login, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                if (json.getString("retCode").equals("200")) {
                    // Shows result's unavailable_balance text exactly as given, with no
                    // formatting.
                    tv_all_right_release.setText(json.getJSONObject("result").getString("unavailable_balance"));
                } else {
                    Toasty.warning(DebtActivationActivity.this, "获取信息失败，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void activate() {
        String amount = et_active_amount.getText().toString();
        // Only an empty field is stopped here. A value such as "0", "-5" or "abc" is still posted,
        // and any check of its value is left to the reply.
        if (amount.length() < 1) {
            Toasty.normal(this, "请输入激活金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // A copy, so amount goes into this request only. Putting it into login would send it again
        // on a later call that uses login.
        HashMap<String, String> map = new HashMap<>(login);
        map.put("amount", amount);
        OKGoUtils.excutePost(this, "/Power/activatePower", map, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                if (json.getString("retCode").equals("200")) {
                    Toasty.normal(DebtActivationActivity.this, "激活成功", Toast.LENGTH_SHORT).show();
                    // Opens MyPropertyActivity and finishes this screen, so Back from there does
                    // not return to the filled-in form.
                    startActivity(new Intent(DebtActivationActivity.this, MyPropertyActivity.class));
                    finish();
                } else {
                    Toasty.normal(DebtActivationActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
