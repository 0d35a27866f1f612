/*
 * Pays for a transfer order through Alipay. onCreate reads the order number and price from the
 * launching Intent and shows the price; tapping the pay button posts the order number to the
 * server along with the stored login credentials. A 200 reply carries a pay string, which a
 * background thread hands to PayTask, and the blocking result comes back to the UI thread through
 * mHandler. The handler turns the result status into a toast and, on success, opens the success
 * page with the same price string. GetUserSession runs in onCreate before the button is wired,
 * because alipayfun reads uinfo.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.alipay.PayResult;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class BondPayActivity extends BaseActivity {


    /**
     * Shows the transfer_price extra exactly as received, with no formatting.
     */
    private TextView tv_pay_money;
    private TextView tv_pay_right_now;

    //用于封装用户凭证
    private UserSessionInfoBean uinfo;
    /*支付宝需要用到的参数*/
    private static final int SDK_PAY_FLAG = 1;
    /**
     * ordersn and transfer_price start empty and are overwritten in onCreate with Intent extras. A
     * missing extra leaves the field null: alipayfun sends ordersn as is, and the handler forwards
     * transfer_price to the success page.
     */
    private String ordersn = "";
    private String transfer_price = "";

    /**
     * The Handler is created during construction on the main thread, so it binds to the main
     * Looper. The pay thread posts here so that toasts and startActivity run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay into its result and
                    // status parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toasty.success(BondPayActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        // Only the 9000 branch navigates. This page is not finished here, so it
                        // stays beneath the success page.
                        Intent intent=new Intent(BondPayActivity.this,BondPaySuccessActivity.class);
                        intent.putExtra("price",transfer_price);
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(BondPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toasty.error(BondPayActivity.this,"支付失败",Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_pay);
        TextView tv_top_text=findViewById(R.id.tv_middle_text);
        tv_top_text.setText("订单支付");
        ImageView iv_left=findViewById(R.id.iv_back);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The session is loaded before the views and extras. With no stored Userid, GetUserSession
        // opens login and calls finish, but the rest of onCreate still runs.
        GetUserSession();
        InitView();
        sysutils.HideTitleBar(this.getWindow());
        // getStringExtra returns null for a missing key, which setText shows as empty text.
        if (getIntent()!=null){
             ordersn=getIntent().getStringExtra("order_sn");
             transfer_price=getIntent().getStringExtra("transfer_price");
             tv_pay_money.setText(transfer_price);
        }
    }

    /**
     * Binds the amount view and makes the pay button call alipayfun. Each tap builds and sends its
     * own request.
     */
    protected void InitView(){
        tv_pay_money=findViewById(R.id.tv_pay_money);
        tv_pay_right_now=findViewById(R.id.tv_pay_right_now);
        tv_pay_right_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipayfun();
            }
        });
    }


    /*******************************************************支付宝相关*******************************************************/

    private void alipayfun(){
        // The request carries the fixed type "phone", the session's name, type and token, and the
        // order number. The reply is read for retCode and, on 200, for the pay string under
        // result.
        HashMap<String, String> params = new HashMap<>();
        params.put("type","phone");
        params.put("userName",uinfo.getLoginName());
        params.put("userType",uinfo.getUserType());
        params.put("token",uinfo.getToken());
        params.put("orderSn",ordersn);

        OKGoUtils.excutePost(BondPayActivity.this,"/Pay/aliTransfer",params,1,new StrCallback() {
            @Override
            public void requestOk(String response) {
                final JSONObject json=JSON.parseObject(response);
                // Any retCode other than the string "200" shows the server's retDese text as a
                // warning, and no payment starts.
                if(json.getString("retCode").equals("200")){
                    Runnable payRunnable = new Runnable() {
                       @Override
                       public void run() {
                            // json is final so the runnable can capture it; the pay string is read
                            // on the worker thread.
                            String payinfo= json.getString("result");
                            PayTask alipay = new PayTask(BondPayActivity.this);
                            // PayTask.pay blocks until the Alipay flow ends, which is why it runs
                            // off the UI thread. The true argument asks the SDK to show its
                            // loading indicator.
                            String result = alipay.pay(payinfo, true);
                            // The raw result travels as msg.obj under SDK_PAY_FLAG, the only code
                            // the handler acts on.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                       }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                }else{
                    Toasty.warning(BondPayActivity.this,json.getString("retDese"),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills uinfo from the "yzblogin" preferences, and a non-empty Userid decides whether
     * loginname, usertype and token are copied. With an empty Userid, uinfo keeps its unset
     * fields, a toast shows, LoginActivity opens and this activity finishes.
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
            this.finish();
        }
    }

}
