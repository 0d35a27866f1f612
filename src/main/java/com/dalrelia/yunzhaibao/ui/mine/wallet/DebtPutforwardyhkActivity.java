/*
 * Lets the user withdraw an available balance to a bank card. onCreate reads the "cash" extra,
 * then runs InitView, GetUserInfo and BtnokClick in that order. GetUserInfo fills in the
 * cardholder's real name or redirects to real-name verification. The submit button checks amount,
 * bank name, card number and holder name, then apply posts the request with way "1" straight away,
 * with no fee step. A link switches to DebtPutforwardActivity with the same balance.
 */
package com.dalrelia.yunzhaibao.ui.mine.wallet;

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
import com.dalrelia.yunzhaibao.ui.activication.DebtHomeActivity;
import com.dalrelia.yunzhaibao.ui.setting.RealnameInfoActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class DebtPutforwardyhkActivity extends BaseActivity {

    private String cash;  //可提现余额
    private TextView tv_putforwardali; //支付宝提现
    private TextView tv_money_counter;  //可提现余额
    private TextView tv_user_info;  //用户信息
    private TextView tv_tx_ok;  //申请提交
    private EditText et_tx_count_input,et_bank_name,et_user_bank_num; //提现金额、银行名称、银行卡号输入框
    /**
     * The first three come from stored preferences. holderName is set by the GetUserInfo reply.
     * banknum, bankname and amount are captured on each submit click.
     */
    private String token, usertype, userName, banknum, bankname, holderName, amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_putforwardyhk);
        HideTitleBar();
        TextView tv_title = findViewById(R.id.tv_middle_text);
        tv_title.setText("提现到银行卡");

        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {

            cash = intent.getStringExtra("cash");
            InitView();
            GetUserInfo();
            BtnokClick();

        } else {
            // With no intent, the user is sent to DebtHomeActivity and this screen closes.
            Toasty.normal(DebtPutforwardyhkActivity.this, "获取可提现余额失败，请稍候重试", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(DebtPutforwardyhkActivity.this, DebtHomeActivity.class));
            finish();
        }
    }




    private void InitView() {
        // Same "yzblogin" preference keys as the Alipay screen, so both send the same credentials.
        ShareManager sharedManager = new ShareManager(this, "yzblogin");
        token = sharedManager.getShare("token");
        userName = sharedManager.getShare("loginname");
        usertype = sharedManager.getShare("usertype");
        tv_putforwardali = findViewById(R.id.tv_putforwardali);
        tv_money_counter = findViewById(R.id.tv_money_counter);
        tv_user_info = findViewById(R.id.tv_user_info);
        tv_tx_ok = findViewById(R.id.tv_tx_ok);
        et_tx_count_input = findViewById(R.id.et_tx_count_input);
        et_bank_name = findViewById(R.id.et_bank_name);
        et_user_bank_num = findViewById(R.id.et_user_bank_num);

        tv_money_counter.setText(cash);
        tv_putforwardali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance goes under "cash", the key the Alipay screen reads. This screen
                // finishes so Back does not return to it.
                Intent intent = new Intent(DebtPutforwardyhkActivity.this, DebtPutforwardActivity.class);
                intent.putExtra("cash", cash);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Posts the credentials to /User/getUserInfo and stores result.true_name in holderName. A
     * missing or empty name sends the user to RealnameInfoActivity. A non-"200" retCode sends them
     * to MyPropertyActivity. Each redirect finishes this screen.
     */
    private void GetUserInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName", userName);
        map.put("userType", usertype);
        map.put("token", token);
        OKGoUtils.excutePost(this, "/User/getUserInfo", map, 1, new StrCallback() {
            @Override
            public void requestOk(String t) {
                JSONObject json = JSON.parseObject(t);
                if (json.getString("retCode").equals("200")) {
                    JSONObject result = json.getJSONObject("result");
                    if (result.getString("true_name") != null) {
                        holderName = result.getString("true_name");
                        tv_user_info.setText(holderName);
                        // An empty name is non-null yet still redirects, so apply is not reached
                        // with a blank holder.
                        if (holderName.length()<1){
                            Toasty.normal(DebtPutforwardyhkActivity.this,"请您先实名认证" , Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(DebtPutforwardyhkActivity.this, RealnameInfoActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toasty.normal(DebtPutforwardyhkActivity.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DebtPutforwardyhkActivity.this, RealnameInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toasty.normal(DebtPutforwardyhkActivity.this, "申请提现失败，请稍候重试", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(DebtPutforwardyhkActivity.this, MyPropertyActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }


    /**
     * The checks run in order and only the first failure is reported. A four-character bank name
     * passes because it must exceed three. A ten-digit card number fails because it must exceed
     * ten.
     */
    private void BtnokClick() {
        tv_tx_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = et_tx_count_input.getText().toString();
                bankname = et_bank_name.getText().toString();
                banknum = et_user_bank_num.getText().toString();
                if (amount.length() > 0) {
                    if (bankname.length() > 3) {
                        if (banknum.length() > 10) {
                            // holderName is set only when the GetUserInfo reply arrives
                            if (holderName != null) {
                                apply();
                            }
                        } else {
                            Toasty.normal(DebtPutforwardyhkActivity.this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.normal(DebtPutforwardyhkActivity.this, "请输入正确的银行名称", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.normal(DebtPutforwardyhkActivity.this, "请输入合适的提现金额", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void apply() {

        // Builds reqKey as hand-written JSON with way "1". total, bankName and cartCount are
        // escaped through JSON.toJSONString, while cartName holds holderName raw inside quotes.
        HashMap<String, String> map = new HashMap<String, String>();
        String reqKey = "{";
        reqKey += "\"userName\":\"" + userName + "\",";
        reqKey += "\"userType\":\"" + usertype + "\",";
        reqKey += "\"token\":\"" + token + "\",";
        reqKey += "\"type\":\"phone\",";
        reqKey += "\"way\":\"1\",";
        // 用户输入需转义后再拼入 JSON
        reqKey += "\"total\":" + JSON.toJSONString(amount) + ",";
        reqKey += "\"bankName\":" + JSON.toJSONString(bankname) + ",";
        reqKey += "\"cartCount\":" + JSON.toJSONString(banknum) + ",";
        reqKey += "\"cartName\":\"" + holderName + "\"";
        reqKey += "}";
        map.put("reqKey", reqKey);
        // On success the user goes to MyPropertyActivity and this screen finishes. Otherwise
        // retDese is shown and the entered values stay for another try.
        OKGoUtils.excutePost(this, "/Money/applyCash", map, 1, new StrCallback() {
            @Override
            public void requestOk(String t) {
                JSONObject json = JSON.parseObject(t);
                if (json.getString("retCode").equals("200")) {
                    Toasty.normal(DebtPutforwardyhkActivity.this,"申请提现成功" , Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(DebtPutforwardyhkActivity.this, MyPropertyActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    String msg = json.getString("retDese");
                    Toasty.normal(DebtPutforwardyhkActivity.this,msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Only on API 21 and above is the content laid out under a transparent status bar.
     */
    private void HideTitleBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
