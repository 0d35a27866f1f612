/*
 * Lets the user withdraw an available balance to an Alipay account. onCreate reads the balance
 * from the "cash" extra. InitView loads the stored login credentials, wires the views and starts
 * GetUserInfo, which fills in the account holder's real name or sends the user to real-name
 * verification. The submit button checks the input and calls fetchPoundage, whose confirm dialog
 * is the only place that calls applyCash. The credentials, amount, aliAccount and aliName fields
 * are set in earlier steps and read by the later requests, which are all asynchronous.
 */
package com.dalrelia.yunzhaibao.ui.mine.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.dalrelia.yunzhaibao.ui.setting.RealnameInfoActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class DebtPutforwardActivity2 extends BaseActivity {
    /**
     * Available balance as text, taken from the "cash" extra. The counter shows it, the all-in
     * button copies it into the input, and the text watcher parses it as a double to compare with
     * the typed amount.
     */
    private String cash;
    private EditText et_tx_count_input;
    private EditText et_user_info_alipay;
    private TextView et_user_info;
    private TextView tv_money_counter,tv_money_total;
    private TextView tv_tx_ok,tv_allin;
    private TextView tv_putforwardyhk;
    private String token, usertype, userName, userinfo,aliAccount;
    /**
     * amount is captured when submit is clicked and is read again by the fee dialog and by
     * applyCash. aliName stays null until the GetUserInfo reply has set it.
     */
    private String amount,aliName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_putforward2);
        // Lays the content out under a transparent status bar before the title views are looked
        // up.
        HideTitleBar();
        TextView tv_title = findViewById(R.id.tv_middle_text);
        tv_title.setText("提现到支付宝");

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
            // Read before InitView, because InitView displays this value right away.
            cash = intent.getStringExtra("cash");
        }
        InitView();
    }



    /**
     * 初始化控件
     */
    private void InitView() {

        // Credentials from the "yzblogin" preferences. Every request this screen makes sends them,
        // so they must be loaded before GetUserInfo runs.
        ShareManager manager = new ShareManager(this, "yzblogin");
        token = manager.getShare("token");
        userName = manager.getShare("loginname");
        usertype = manager.getShare("usertype");

        tv_money_counter = findViewById(R.id.tv_money_counter);
        tv_money_total = findViewById(R.id.tv_money_total);
        et_tx_count_input = findViewById(R.id.et_tx_count_input);
        et_user_info_alipay = findViewById(R.id.et_user_info_alipay);
        et_user_info = findViewById(R.id.et_user_info);
        tv_tx_ok = findViewById(R.id.tv_tx_ok);
        tv_putforwardyhk = findViewById(R.id.tv_putforwardyhk);
        tv_allin = findViewById(R.id.tv_allin);
        //可点击相关
        tv_allin.setClickable(true) ;

        tv_money_counter.setText(cash);
        //获取用户信息
        GetUserInfo();
        //一键提现
        tv_allin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Setting the text fires the text watcher. An amount equal to the balance is
                    // not greater than it, so the normal label stays.
                    et_tx_count_input.setText(cash);
            }
        });
        //申请提现
        tv_tx_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in fields rather than locals because fetchPoundage and applyCash run later,
                // after asynchronous replies, and read these values then.
                amount=et_tx_count_input.getText().toString();
                aliAccount=et_user_info_alipay.getText().toString();
                if (amount.length()>0){
                    // The account must be longer than five characters. A six-character entry
                    // passes, a five-character one gets the account prompt.
                    if (aliAccount.length()>5){
                           // This does not submit. It fetches the fee and shows a confirm dialog,
                           // and submission happens only from that dialog. aliName (the holder) is
                           // set only when the GetUserInfo reply arrives.
                           if (aliName != null) {
                               fetchPoundage();
                           }
                    }else{
                        Toasty.normal(DebtPutforwardActivity2.this,"请输入提现的账户" , Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toasty.normal(DebtPutforwardActivity2.this,"请输入提现的金额" , Toast.LENGTH_SHORT).show();
                }
            }
        });
        //提现到银行卡
        tv_putforwardyhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DebtPutforwardActivity2.this, DebtPutforwardyhkActivity2.class);
                // The balance is passed under the key "pcash", and this screen finishes, so Back
                // does not return to it.
                intent.putExtra("pcash", cash);
                startActivity(intent);
                finish();
            }
        });
        //输入内容监听
        et_tx_count_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input restores the normal label and the full balance.
                String data = et_tx_count_input.getText().toString();
                if (!TextUtils.isEmpty(data)) {
                    // A trailing dot, as in "12.", is treated as a number still being typed. The
                    // label is reset without any comparison.
                    if (data.charAt(data.length() - 1) == '.') {
                        tv_money_total.setText("可提现金额");
                        tv_money_total.setTextColor(Color.parseColor("#ff333333"));
                        tv_money_counter.setText(cash);
                    } else {
                        // Example: with cash "100.50", typing "120" gives 120 > 100.5, so the
                        // label turns red and the counter is cleared. Typing "80" restores the
                        // normal label and the balance.
                        double amountValue = Double.parseDouble(data);
                        double cashValue = Double.parseDouble(cash);
                        if (amountValue > cashValue) {
                            tv_money_total.setText("金额已经超过可用余额");
                            tv_money_total.setTextColor(Color.RED);
                            tv_money_counter.setText("");

                        } else {
                            tv_money_total.setText("可提现金额");
                            tv_money_total.setTextColor(Color.parseColor("#ff333333"));
                            tv_money_counter.setText(cash);
                        }

                    }
                } else {
                    tv_money_total.setText("可提现金额");
                    tv_money_total.setTextColor(Color.parseColor("#ff333333"));
                    tv_money_counter.setText(cash);
                }
            }
        });
    }

    /**
     * Posts the credentials to /User/getUserInfo. On retCode "200" it reads result.true_name into
     * aliName and shows it. A missing or empty name leads to RealnameInfoActivity, and any other
     * retCode leads to MyPropertyActivity. In both cases this screen finishes.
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
                        aliName = result.getString("true_name");
                        et_user_info.setText(aliName);
                        // An empty name still leaves aliName non-null, but the screen finishes
                        // here, so the submit check cannot go on to the fee step.
                        if (aliName.length()<1){
                            Toasty.normal(DebtPutforwardActivity2.this,"请您先实名认证" , Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(DebtPutforwardActivity2.this, RealnameInfoActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toasty.normal(DebtPutforwardActivity2.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DebtPutforwardActivity2.this, RealnameInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toasty.normal(DebtPutforwardActivity2.this, "申请提现失败，请稍候重试", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(DebtPutforwardActivity2.this, MyPropertyActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    //计算手续费
    private void fetchPoundage() {
        // Builds reqKey as a hand-written JSON string and sends it as one form field. The
        // credential values go inside literal quotes. total goes through JSON.toJSONString, which
        // adds the quotes and escapes, so amount "50" becomes "total":"50".
        HashMap<String, String> map = new HashMap<String, String>();
        String reqKey = "{";
        reqKey += "\"type\":\"phone\",";
        reqKey += "\"userName\":\"" + userName + "\",";
        reqKey += "\"token\":\"" + token + "\",";
        reqKey += "\"userType\":\"" + usertype + "\",";
        // 用户输入需转义后再拼入 JSON
        reqKey += "\"total\":" + JSON.toJSONString(amount);
        reqKey += "}";
        map.put("reqKey", reqKey);
        // On retCode "200", result.poundage is shown next to the amount in a confirm dialog. Any
        // other code shows the server's retDese text, and nothing is submitted.
        OKGoUtils.excutePost(this, "/Money/getPoundage", map, 1, new StrCallback() {
            @Override
            public void requestOk(String t) {
                JSONObject json = JSON.parseObject(t);
                if (json.getString("retCode").equals("200")) {
                    Log.e("GGG",json.getString("result"));
                    JSONObject result= json.getJSONObject("result");
                    AlertDialog.Builder builder = new AlertDialog.Builder(DebtPutforwardActivity2.this);
                    View view= View.inflate(DebtPutforwardActivity2.this,R.layout.dialog_debt_confirm,null);
                    builder.setView(view);
                    TextView tv_dialog_money = view.findViewById(R.id.tv_dialog_money);
                    TextView tv_dialog_tips = view.findViewById(R.id.tv_dialog_tips);
                    TextView tv_dialog_confirm= view.findViewById(R.id.tv_dialog_confirm);
                    TextView tv_dialog_cancel= view.findViewById(R.id.tv_dialog_cancel);
                    tv_dialog_money.setText("￥"+amount);
                    tv_dialog_tips.setText("额外扣除￥"+result.getString("poundage")+"手续费");
                    // show() returns the dialog it built. It is held final so both button
                    // listeners can dismiss it.
                    final AlertDialog dialog= builder.show();

                    tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // applyCash sends the amount field as captured at the submit click.
                            // Editing the input while the dialog is open does not change what is
                            // sent.
                            applyCash();
                            dialog.dismiss();
                        }
                    });
                    tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    String msg = json.getString("retDese");
                    Toasty.normal(DebtPutforwardActivity2.this,msg , Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //提交申请支付宝
    private void applyCash() {
        // Builds the Alipay request, with way "0" where the bank-card screen uses "1". total and
        // aliCount are escaped by JSON.toJSONString, while aliName is placed raw inside quotes.
        HashMap<String, String> map = new HashMap<String, String>();
        String reqKey = "{";
        reqKey += "\"userName\":\"" + userName + "\",";
        reqKey += "\"userType\":\"" + usertype + "\",";
        reqKey += "\"token\":\"" + token + "\",";
        reqKey += "\"type\":\"phone\",";
        reqKey += "\"way\":\"0\",";
        // 用户输入需转义后再拼入 JSON
        reqKey += "\"total\":" + JSON.toJSONString(amount) + ",";
        reqKey += "\"aliCount\":" + JSON.toJSONString(aliAccount) + ",";
        reqKey += "\"aliName\":\"" + aliName + "\"";
        reqKey += "}";
        map.put("reqKey", reqKey);
        // On success the user goes to MyPropertyActivity and this screen finishes. On failure
        // retDese is shown and the user stays here to retry.
        OKGoUtils.excutePost(this, "/Money/p2pApplyCash", map, 1, new StrCallback() {
            @Override
            public void requestOk(String t) {
                JSONObject json = JSON.parseObject(t);
                if (json.getString("retCode").equals("200")) {
                    Toasty.normal(DebtPutforwardActivity2.this,"申请提现成功" , Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(DebtPutforwardActivity2.this, MyPropertyActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    String msg = json.getString("retDese");
                    Toasty.normal(DebtPutforwardActivity2.this,msg , Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Applies only on API 21 (Lollipop) and above. Older devices keep the default status bar.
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
