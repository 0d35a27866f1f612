/*
 * Lets a logged-in user withdraw part of a wallet balance to a bank card. The balance arrives as
 * the "pcash" string extra. onCreate binds the views, asks /User/getUserInfo for the holder's real
 * name and installs the confirm listener. On confirm, the amount, bank name and card number are
 * stored in fields. /Money/getPoundage then returns a fee that is shown in a dialog, and only that
 * dialog's confirm button posts /Money/p2pApplyCash. The token, login name and user type are read
 * once from the "yzblogin" share store and reused by every request.
 */
package com.dalrelia.yunzhaibao.ui.mine.wallet;

import android.annotation.SuppressLint;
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
import com.dalrelia.yunzhaibao.ui.activication.DebtHomeActivity;
import com.dalrelia.yunzhaibao.ui.setting.RealnameInfoActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * 功能描述：p2p我的钱包——提现到银行卡
 */
public class DebtPutforwardyhkActivity2 extends BaseActivity {
    /**
     * tv_money_counter shows the available balance and is blanked while the typed amount exceeds
     * it. tv_money_total is the label beside it, which turns red in that case.
     */
    private TextView tv_putforwardali, tv_money_counter, tv_tx_ok, tv_user_info, tv_money_total, tv_allin;
    private EditText et_tx_count_input, et_bank_name, et_user_bank_num;
    /**
     * amount, bankname and banknum are captured when confirm is clicked and reused by fetchPoundage and
     * apply.
     */
    private String amount, token, usertype, userName, holderName, cash, bankname, banknum;
    /**
     * Created in InitView. GetUserInfo reads it, so InitView must run first.
     */
    ShareManager sharemanage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_putforwardyhk2);
        HideTitleBar();
        TextView tv_middle_text= findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("提现到银行卡");
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only when an intent is present is the screen set up. Otherwise a toast is shown and the
        // user is sent back to DebtHomeActivity.
        Intent intent= getIntent();
        if (intent!=null){
            // The balance is kept as the received string. It is displayed as text and also parsed
            // as a double by the amount watcher.
            cash=intent.getStringExtra("pcash");
            // The order matters. InitView creates sharemanage and finds tv_tx_ok, which
            // GetUserInfo and BtnokClick then use.
            InitView();
            GetUserInfo();
            BtnokClick();
        }else{
            Toasty.normal(DebtPutforwardyhkActivity2.this, "获取可提现余额失败，请稍候重试", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(DebtPutforwardyhkActivity2.this, DebtHomeActivity.class));
            finish();
        }
    }

    /**
     * Loads the stored login values, binds every view, and installs the fill-all, switch-screen
     * and amount-watcher listeners.
     */
    private void InitView() {
        sharemanage = new ShareManager(DebtPutforwardyhkActivity2.this, "yzblogin");
        token = sharemanage.getShare("token");
        userName = sharemanage.getShare("loginname");
        usertype = sharemanage.getShare("usertype");
        tv_putforwardali = findViewById(R.id.tv_putforwardali);
        tv_money_counter = findViewById(R.id.tv_money_counter);
        tv_money_total = findViewById(R.id.tv_money_total);
        tv_user_info = findViewById(R.id.tv_user_info);
        tv_tx_ok = findViewById(R.id.tv_tx_ok);
        et_tx_count_input = findViewById(R.id.et_tx_count_input);
        et_bank_name = findViewById(R.id.et_bank_name);
        et_user_bank_num = findViewById(R.id.et_user_bank_num);
        tv_allin = findViewById(R.id.tv_allin);
        tv_allin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying the whole balance into the input also fires the text watcher below,
                // which then shows the default label.
                et_tx_count_input.setText(cash);
            }
        });
        tv_money_counter.setText(cash);
        tv_putforwardali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same balance to DebtPutforwardActivity2 under the key "cash" rather
                // than "pcash", and closes this screen.
                Intent intent = new Intent(DebtPutforwardyhkActivity2.this, DebtPutforwardActivity2.class);
                intent.putExtra("cash", cash);
                startActivity(intent);
                finish();
            }
        });

        et_tx_count_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the current input rather than the Editable argument. An empty entry, or
                // one ending in '.', skips the comparison and shows the default label and balance.
                // Otherwise the entry and cash are compared as doubles: with cash "100.50", typing
                // "200" shows the red over-balance label and clears the counter, while typing "80"
                // restores the default.
                String st = et_tx_count_input.getText().toString();
                if (!TextUtils.isEmpty(st)) {
                    if (st.charAt(st.length() - 1) != '.') {
                        if (Double.parseDouble(st) > Double.parseDouble(cash)) {
                            tv_money_total.setText("金额已经超过可用余额");
                            tv_money_total.setTextColor(Color.RED);
                            tv_money_counter.setText("");
                        } else {
                            tv_money_total.setText("可提现金额");
                            tv_money_total.setTextColor(Color.parseColor("#ff333333"));
                            tv_money_counter.setText(cash);
                        }
                    } else {
                        tv_money_total.setText("可提现金额");
                        tv_money_total.setTextColor(Color.parseColor("#ff333333"));
                        tv_money_counter.setText(cash);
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
     * Fetches the account profile to get the real name used as the card holder. On retCode "200"
     * with a non-null true_name, holderName is set and shown. An empty name, or a missing
     * true_name, sends the user to RealnameInfoActivity. Any other retCode sends the user to
     * MyPropertyActivity. Each redirect closes this screen.
     */
    private void GetUserInfo() {

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", sharemanage.getShare("loginname"));
        params.put("userType", sharemanage.getShare("usertype"));
        params.put("token", sharemanage.getShare("token"));
        OKGoUtils.excutePost(DebtPutforwardyhkActivity2.this, "/User/getUserInfo", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json = JSON.parseObject(response);
                if (json.getString("retCode").equals("200")) {
                    JSONObject result = json.getJSONObject("result");
                    if (result.getString("true_name") != null) {
                        holderName = result.getString("true_name");
                        tv_user_info.setText(holderName);
                        // holderName is already assigned here, so an empty name is stored as ""
                        // before the screen is finished and the user is redirected.
                        if (holderName.length() < 1) {
                            Toasty.normal(DebtPutforwardyhkActivity2.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(DebtPutforwardyhkActivity2.this, RealnameInfoActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toasty.normal(DebtPutforwardyhkActivity2.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DebtPutforwardyhkActivity2.this, RealnameInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toasty.normal(DebtPutforwardyhkActivity2.this, "申请提现失败，请稍候重试", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(DebtPutforwardyhkActivity2.this, MyPropertyActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * 监听确认按钮
     */
    private void BtnokClick() {
        // The inputs are captured into fields on each click, so fetchPoundage and apply use the
        // values from the most recent click, not from later edits.
        tv_tx_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amount = et_tx_count_input.getText().toString();
                bankname = et_bank_name.getText().toString();
                banknum = et_user_bank_num.getText().toString();
                // Checks run in order and the first failure shows its toast. The amount must be
                // non-empty, the bank name longer than 3 characters and the card number longer
                // than 10. For example, a 10-digit number is rejected and an 11-digit one passes.
                if (amount.length() > 0) {
                    if (bankname.length() > 3) {
                        if (banknum.length() > 10) {
                            // The fee is fetched and confirmed in a dialog first; apply() runs
                            // only from that dialog's confirm button. holderName is set
                            // only when the GetUserInfo reply arrives.
                            if (holderName != null) {
                                fetchPoundage();
                            }
                        } else {
                            Toasty.normal(DebtPutforwardyhkActivity2.this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.normal(DebtPutforwardyhkActivity2.this, "请输入正确的银行名称", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.normal(DebtPutforwardyhkActivity2.this, "请输入合适的提现金额", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void fetchPoundage() {
        HashMap<String, String> params = new HashMap<>();
        // The request object is built as JSON text by concatenation. The stored login values go
        // between literal quotes. Only the amount is passed through JSON.toJSONString, so an
        // amount of 100 yields "total":"100".
        String reqKey = "{";
        reqKey += "\"type\":\"phone\",";
        reqKey += "\"userName\":\"" + userName + "\",";
        reqKey += "\"token\":\"" + token + "\",";
        reqKey += "\"userType\":\"" + usertype + "\",";
        // 用户输入需转义后再拼入JSON
        reqKey += "\"total\":" + JSON.toJSONString(amount);
        // The closing brace is added here, and the whole object is sent as a single form field
        // named reqKey.
        params.put("reqKey", reqKey + "}");
        OKGoUtils.excutePost(DebtPutforwardyhkActivity2.this, "/Money/getPoundage", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json = JSON.parseObject(response);
                if (json.getString("retCode").equals("200")) {
                    // Logs the raw result object under the tag "GGG" before it is parsed for the
                    // fee.
                    Log.e("GGG", json.getString("result"));
                    JSONObject result = json.getJSONObject("result");
                    AlertDialog.Builder builder = new AlertDialog.Builder(DebtPutforwardyhkActivity2.this);
                    @SuppressLint("InflateParams") View v = View.inflate(DebtPutforwardyhkActivity2.this, R.layout.dialog_debt_confirm, null);
                    builder.setView(v);
                    // 获取控件
                    TextView d_money = v.findViewById(R.id.tv_dialog_money);
                    TextView d_tips = v.findViewById(R.id.tv_dialog_tips);
                    TextView pos = v.findViewById(R.id.tv_dialog_confirm);
                    TextView neg = v.findViewById(R.id.tv_dialog_cancel);
                    d_money.setText("￥" + amount);
                    // The fee is read as a string and shown unchanged, without arithmetic against
                    // the amount.
                    d_tips.setText("额外扣除￥" + result.getString("poundage") + "手续费");
                    // 显示
                    final AlertDialog dialog = builder.show();
                    // 继续提现
                    pos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // apply posts the fields captured at the last confirm click. The
                            // dialog is then closed, without waiting for that request's reply.
                            apply();
                            dialog.dismiss();
                        }
                    });
                    // 取消提现
                    neg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // On failure the server's message is read from "retDese" and shown, and the
                    // user stays on this screen.
                    String desc = json.getString("retDese");
                    Toasty.normal(DebtPutforwardyhkActivity2.this, desc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Submits the withdrawal with the login values, the amount, the bank name, the card number and
     * the holder name. The order of keys in the built text does not matter to a JSON parser.
     */
    private void apply() {
        //p2p提现申请
        HashMap<String, String> params = new HashMap<>();
        String reqKey = "{";
        reqKey += "\"userName\":\"" + userName + "\",";
        reqKey += "\"userType\":\"" + usertype + "\",";
        reqKey += "\"token\":\"" + token + "\",";
        reqKey += "\"type\":\"phone\",";
        reqKey += "\"way\":\"1\",";
        // 用户输入需转义后再拼入JSON
        reqKey += "\"total\":" + JSON.toJSONString(amount) + ",";
        reqKey += "\"bankName\":" + JSON.toJSONString(bankname) + ",";
        // The card number is sent under the key "cartCount", and the holder name under "cartName".
        reqKey += "\"cartCount\":" + JSON.toJSONString(banknum) + ",";
        // holderName is the real name filled in by the GetUserInfo response.
        reqKey += "\"cartName\":\"" + holderName + "\"";
        params.put("reqKey", reqKey + "}");
        OKGoUtils.excutePost(DebtPutforwardyhkActivity2.this, "/Money/p2pApplyCash", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json = JSON.parseObject(response);
                // A success shows a toast, opens MyPropertyActivity and closes this screen. A
                // failure shows the server message and leaves the inputs in place, so the user can
                // retry.
                if (json.getString("retCode").equals("200")) {
                    Toasty.normal(DebtPutforwardyhkActivity2.this, "申请提现成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(DebtPutforwardyhkActivity2.this, MyPropertyActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String desc = json.getString("retDese");
                    Toasty.normal(DebtPutforwardyhkActivity2.this, desc, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * On API 21 and above, the content is laid out behind a transparent status bar. On older
     * versions the window is left unchanged.
     */
    private void HideTitleBar() {
        // 5.0 以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
