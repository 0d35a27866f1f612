/*
 * Shows the wallet screen. On creation it posts /Power/checkMe and fills in the total balance, the
 * withdrawable amount and the P2P withdrawable amount, then links each label to a detail screen or
 * a withdrawal screen. The cash and pcash fields set by that response are later read by the two
 * withdrawal handlers, and they hold null until the response arrives. Each withdrawal tap first
 * posts /User/getUserInfo with the login values stored in the yzblogin preferences. A non-200
 * code, or an absent or empty true_name, sends the user to real-name entry; otherwise the user
 * goes on to the matching withdrawal screen.
 */
package com.dalrelia.yunzhaibao.ui.mine.wallet;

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
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.activication.DebtActivationActivity;
import com.dalrelia.yunzhaibao.ui.setting.RealnameInfoActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * Holds the balance strings between the checkMe response and a later withdrawal tap, so it keeps
 * state across asynchronous callbacks.
 */
public class MyPropertyActivity extends BaseActivity {
    /**
     * Shows total_balance from the checkMe response.
     */
    private TextView tv_yue_counter;
    private TextView tv_can_user_yue;//提现金额
    private TextView tv_right_active;
    private TextView tv_yue_record_detail;//余额明细
    private TextView tv_user_TX;//提现
    private TextView tv_user_TX_record;//提现记录
    private TextView tv_Transfer_accounts;//转账信息
    /**
     * token, userName and usertype are read again from preferences on every withdrawal tap, so
     * they always carry the latest login rather than the values from when the screen opened.
     */
    private String token;
    private String userName;
    private String usertype;
    /**
     * Withdrawable amount as the server sends it, never parsed or formatted; it is passed on as
     * the "cash" extra.
     */
    private String cash;
    private TextView tvBCrecord,tvBCtixian,tvBCyue;
    /**
     * P2P withdrawable amount; DebtPutforwardActivity2 receives it under the same "cash" key.
     */
    private String pcash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_property);
        // On API 21 and above the layout then draws under a transparent status bar.
        HideTitleBar();
        TextView tvtitle= this.findViewById(R.id.tv_middle_text);
        tvtitle.setText(R.string.title_cw);
        ImageView img = findViewById(R.id.iv_back);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPropertyActivity.this.finish();
            }
        });
        // InitView must run before LoadDatas, because the checkMe callback writes into the
        // TextViews that InitView binds.
        InitView();
        LoadDatas();

    }

    /**
     * Binds every label and attaches its click handler. The three record labels all open
     * TransactionDetailsActivity, and the mtitle extra alone decides which history that screen
     * loads.
     */
    private void InitView() {
        tv_yue_counter = this.findViewById(R.id.tv_yue_counter);
        tv_can_user_yue = this.findViewById(R.id.tv_can_user_yue);
        tv_right_active = this.findViewById(R.id.tv_right_active);
        tv_yue_record_detail = this.findViewById(R.id.tv_yue_record_detail);
        tv_user_TX = this.findViewById(R.id.tv_user_TX);
        tv_user_TX_record = this.findViewById(R.id.tv_user_TX_record);
        tv_Transfer_accounts = this.findViewById(R.id.tv_Transfer_accounts);
        tvBCrecord = findViewById(R.id.tv_bc_record);
        tvBCtixian = findViewById(R.id.tv_bc_tixian);
        tvBCyue = findViewById(R.id.tv_bc_yue);

        tv_Transfer_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转账信息
                Intent intent = new Intent(MyPropertyActivity.this, TransferAccountsInfoActivity.class);
                MyPropertyActivity.this.startActivity(intent);
            }
        });
        tv_right_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPropertyActivity.this, DebtActivationActivity.class);
                MyPropertyActivity.this.startActivity(intent);
            }
        });
        tv_yue_record_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPropertyActivity.this, TransactionDetailsActivity.class);
                // Must match exactly the string TransactionDetailsActivity compares against, which
                // selects /Money/balanceDetail.
                intent.putExtra("mtitle", "余额明细");
                MyPropertyActivity.this.startActivity(intent);
            }
        });
        tv_user_TX_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPropertyActivity.this, TransactionDetailsActivity.class);
                // Selects /Money/cashDetail on the details screen.
                intent.putExtra("mtitle", "可提现余额明细");
                MyPropertyActivity.this.startActivity(intent);
            }
        });
        tv_user_TX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现
                GetUserInfo();
            }
        });
        // Takes the P2P withdrawal path: the same real-name check, but DebtPutforwardActivity2 is
        // opened with pcash.
        tvBCtixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetUserInfo2();
            }
        });
        tvBCrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyPropertyActivity.this, TransactionDetailsActivity.class);
                // Selects /Money/p2pCashDetail on the details screen.
                intent.putExtra("mtitle", "P2P可提现余额明细");
                MyPropertyActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Posts the login values to /User/getUserInfo and picks the next screen from the reply. Only a
     * 200 code together with a non-empty true_name reaches DebtPutforwardActivity; the other three
     * outcomes all show the same toast and open RealnameInfoActivity.
     */
    private void GetUserInfo() {

        // A new ShareManager is made on each call, so values saved since the screen opened are
        // picked up.
        ShareManager sharemanage = new ShareManager(this, "yzblogin");
        token = sharemanage.getShare("token");
        userName = sharemanage.getShare("loginname");
        usertype = sharemanage.getShare("usertype");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", userName);
        params.put("userType", usertype);
        params.put("token", token);
        OKGoUtils.excutePost(this, "/User/getUserInfo", params, 1, new StrCallback() {
            @Override
            public void requestOk(final String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String retCode = jsonObject.getString("retCode");
                // Any code other than "200" is handled as an unverified user, not as a request
                // error.
                if (retCode.equals("200")) {
                    JSONObject jsonResult = jsonObject.getJSONObject("result");

                    // A null true_name and an empty one lead to the same screen; for example ""
                    // has length 0, which is less than 1, so it goes to real-name entry.
                    if (jsonResult.getString("true_name") != null) {
                        Log.i("dyf", "jsonResult.getString:TTTTTTTTTTTTTTTTT:" + response);
                        if (jsonResult.getString("true_name").length() < 1) {
                            Toasty.normal(MyPropertyActivity.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MyPropertyActivity.this, RealnameInfoActivity.class);
                            // The withdrawable amount is passed along even when the user is sent
                            // to real-name entry.
                            intent.putExtra("cash",cash);
                            MyPropertyActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyPropertyActivity.this, DebtPutforwardActivity.class);
                            intent.putExtra("cash",cash);
                            MyPropertyActivity.this.startActivity(intent);
                        }
                    } else {
                        Toasty.normal(MyPropertyActivity.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MyPropertyActivity.this, RealnameInfoActivity.class);
                        intent.putExtra("cash",cash);
                        MyPropertyActivity.this.startActivity(intent);
                    }
                } else {
                    Toasty.normal(MyPropertyActivity.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyPropertyActivity.this, RealnameInfoActivity.class);
                    intent.putExtra("cash",cash);
                    MyPropertyActivity.this.startActivity(intent);
                }
            }
        });

    }

    /**
     * Runs the same check as GetUserInfo, but on success opens DebtPutforwardActivity2 with pcash.
     * The real-name redirects carry cash, except the non-200 branch, which carries pcash.
     */
    private void GetUserInfo2() {
        ShareManager sharemanage = new ShareManager(this, "yzblogin");
        token = sharemanage.getShare("token");
        userName = sharemanage.getShare("loginname");
        usertype = sharemanage.getShare("usertype");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", userName);
        params.put("userType", usertype);
        params.put("token", token);
        OKGoUtils.excutePost(this, "/User/getUserInfo", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String retCode = jsonObject.getString("retCode");
                if (retCode.equals("200")) {
                    JSONObject jsonResult = jsonObject.getJSONObject("result");

                    if (jsonResult.getString("true_name") != null) {
                        Log.i("dyf", "TTTTTTTTTTTTTTTTT:" + response);
                        if (jsonResult.getString("true_name").length() < 1) {
                            Toasty.normal(MyPropertyActivity.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MyPropertyActivity.this, RealnameInfoActivity.class);
                            intent.putExtra("cash", cash);
                            MyPropertyActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyPropertyActivity.this, DebtPutforwardActivity2.class);
                            // The key stays "cash" while the value is the P2P amount, so both
                            // withdrawal screens read the same key.
                            intent.putExtra("cash",pcash);
                            MyPropertyActivity.this.startActivity(intent);
                        }
                    } else {
                        Toasty.normal(MyPropertyActivity.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MyPropertyActivity.this, RealnameInfoActivity.class);
                        intent.putExtra("cash", cash);
                        MyPropertyActivity.this.startActivity(intent);
                    }
                } else {
                    Toasty.normal(MyPropertyActivity.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyPropertyActivity.this, RealnameInfoActivity.class);
                    // This branch sends pcash, unlike the two redirects above, which send cash.
                    intent.putExtra("cash",pcash);
                    MyPropertyActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches the three balances once, when the screen is created; they are not loaded again when
     * the user comes back from another screen.
     */
    protected void LoadDatas() {
        /**
         * 获取登陆后缓存参数
         */
        ShareManager sharemanage = new ShareManager(this, "yzblogin");
        sharemanage.getShare("token");
        sharemanage.getShare("loginname");
        sharemanage.getShare("usertype");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        // Each parameter reads the preference again instead of reusing a stored value.
        params.put("userName", sharemanage.getShare("loginname"));
        params.put("userType", sharemanage.getShare("usertype"));
        params.put("token", sharemanage.getShare("token"));
        OKGoUtils.excutePost(this, "/Power/checkMe", params, 1, new StrCallback() {
            @Override
            public void requestOk(final String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String retCode = jsonObject.getString("retCode");
                if (retCode.equals("200")) {
                    JSONObject jsonResult = jsonObject.getJSONObject("result");
                    // cash is stored as well as shown, because the withdrawal handlers forward it
                    // later; a missing key gives null, and setText then shows empty text.
                    cash = jsonResult.getString("cash");
                    tv_can_user_yue.setText(cash);
                    tv_yue_counter.setText(jsonResult.getString("total_balance"));
                    // pcash is stored for the P2P withdrawal in the same way as cash.
                    pcash=jsonResult.getString("pcash");
                    tvBCyue.setText(pcash);
                } else {
                    // On failure the server's retDese message is shown and the balances keep their
                    // layout defaults, while cash and pcash stay null.
                    String retDese = jsonObject.getString("retDese");
                    Toasty.normal(MyPropertyActivity.this, retDese, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * LAYOUT_STABLE together with LAYOUT_FULLSCREEN lays the content out under the status bar
     * without hiding it, and the transparent colour lets that content show through; below API 21
     * nothing changes.
     */
    private void HideTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
