/*
 * Shows an order payment screen and pays for the order either from the account balance or through
 * the Alipay SDK. onCreate reads the product and address extras, shows the price and fetches the
 * balance from /Power/checkMe, then either creates a new order through /Order/Order or takes an
 * existing order number from the Intent. The shared ordernum field is written by CreateOrder's
 * callback and read by both payment requests at click time, so they send whatever number has been
 * stored by then. On the balance path, the password pad posts an MD5 of the entered password to
 * /Pay/balancePay. On the Alipay path, /Pay/aliPay returns an order string; PayTask runs it on a
 * worker thread and mHandler handles the result on the main thread, and both paths open
 * PaysuccessActivity with the price on success.
 */
package com.dalrelia.yunzhaibao.ui.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.alipay.PayResult;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.OnPasswordInputFinish;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.widget.BalancepayActivity;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.lzy.okgo.model.HttpParams;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class PayActivity extends BaseActivity {
    private String proprice;
    private String pid;
    private String procolor;
    private String protype;
    private String prostyle;
    private String num;
    private String proname;
    private String addressid;
    private String ordernum;
    private String source = "";
    private String token = "";
    private String userName = "";
    private String usertype = "";
    //订单支付
    private TextView tv_pay_money, tv_user_yue_show, tv_pay_right_now;
    //单选
    private ImageView rl_user_aliPay_to_pay_choose, rl_user_yue_to_pay_choose;
    /**
     * Starts as "0" and is replaced only when the checkMe response arrives with retCode 200; the
     * same text is shown in tv_user_yue_show.
     */
    private String total_balance = "0";
    /**
     * Starting at 0 makes balance payment the default until the Alipay option is tapped in
     * LoadDatas.
     */
    private Integer paytype = 0;//0是余额，1是手机支付宝
    /**
     * Tags the Message the payment thread sends, so handleMessage can tell the Alipay result apart
     * from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the raw string that PayTask.pay returned in alipayfun's worker
                    // thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toasty.success(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success this opens the same result screen as balancePay and passes
                        // the price from the Intent; this activity is not finished.
                        Intent intent = new Intent(PayActivity.this, PaysuccessActivity.class);
                        intent.putExtra("price", proprice);
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toasty.error(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.activity_pay);
        ((TextView) findViewById(R.id.tv_middle_text)).setText(R.string.title_orderpay);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        HideTitleBar();
        // cGetIntent and Init must run before LoadDatas, which reads proprice and the views that
        // Init binds.
        cGetIntent();//获取上页传进来的值
        Init();//初始化
        LoadDatas();
        // Orders opened from the "mybuylist" source already exist, so their number is taken from
        // the Intent instead of creating a new order.
        if (!source.equals("mybuylist")) {
            CreateOrder();//产生订单
        } else {
            ordernum = getIntent().getStringExtra("ordernum");
        }
        // Only installs the pay button's click listener; no payment starts until the button is
        // tapped.
        pay();//设置立即支付按钮
    }

    /**
     * Each field is null when the launching Intent lacks that extra, and the values are only read
     * later by LoadDatas, CreateOrder and the success Intent.
     */
    private void cGetIntent() {//获取上页传进来的值
        proprice = getIntent().getStringExtra("price");
        pid = getIntent().getStringExtra("pid");
        procolor = getIntent().getStringExtra("procolor");
        protype = getIntent().getStringExtra("protype");
        prostyle = getIntent().getStringExtra("prostyle");
        num = getIntent().getStringExtra("num");
        proname = getIntent().getStringExtra("proname");
        addressid = getIntent().getStringExtra("addressid");
        source = getIntent().getStringExtra("source");
    }

    /**
     * Binds the views that the later steps use and reads the session values from the "yzblogin"
     * store.
     */
    private void Init() {
        tv_pay_money = findViewById(R.id.tv_pay_money);
        tv_user_yue_show = findViewById(R.id.tv_user_yue_show);
        rl_user_aliPay_to_pay_choose = findViewById(R.id.rl_user_aliPay_to_pay_choose);
        rl_user_yue_to_pay_choose = findViewById(R.id.rl_user_yue_to_pay_choose);
        tv_pay_right_now = findViewById(R.id.tv_pay_right_now);

        //访问网络必须的东西
        ShareManager sm = new ShareManager(this, "yzblogin");
        token = sm.getShare("token");
        userName = sm.getShare("loginname");
        usertype = sm.getShare("usertype");
    }

    /**
     * Shows the pwd_view password pad. Finishing input passes the entered text to balancePay; the
     * other two callbacks close this screen, and forgetPwd first opens PaySetPwdActivity.
     */
    private void paypwd() {
        final BalancepayActivity pwdView = findViewById(R.id.pwd_view);

        pwdView.setVisibility(View.VISIBLE);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The plain password goes only to balancePay, which sends it to the server as an
                // MD5 hash.
                String strPWD = pwdView.getStrPassword();
                balancePay(strPWD);
            }

            @Override
            public void outfo() {
                finish();
                pwdView.setVisibility(View.GONE);
                tv_pay_right_now.setVisibility(View.VISIBLE);
            }

            @Override
            public void forgetPwd() {
                finish();
                Intent intent = new Intent(PayActivity.this, PaySetPwdActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows the price, starts the asynchronous balance fetch, and wires the two option images as a
     * radio pair. Each tap sets paytype and swaps the selected and unselected images so that only
     * one option appears chosen.
     */
    private void LoadDatas() {
        tv_pay_money.setText(proprice);
        Getbalance();
        //单选
        rl_user_yue_to_pay_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytype = 0;
                Glide.with(PayActivity.this).load(R.mipmap.pay_xuanzhong).into(rl_user_yue_to_pay_choose);
                Glide.with(PayActivity.this).load(R.mipmap.pay_weixuanzhong).into(rl_user_aliPay_to_pay_choose);
            }
        });

        rl_user_aliPay_to_pay_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytype = 1;
                Glide.with(PayActivity.this).load(R.mipmap.pay_xuanzhong).into(rl_user_aliPay_to_pay_choose);
                Glide.with(PayActivity.this).load(R.mipmap.pay_weixuanzhong).into(rl_user_yue_to_pay_choose);
            }
        });
    }

    /**
     * Posts the session fields to /Power/checkMe. On retCode 200 it stores and shows
     * result.total_balance; any other code shows only a warning.
     */
    private void Getbalance() {//获取余额
        ShareManager sm = new ShareManager(this, "yzblogin");
        String token = sm.getShare("token");
        String userName = sm.getShare("loginname");
        String usertype = sm.getShare("usertype");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName", sm.getShare("loginname"));
        map.put("userType", sm.getShare("usertype"));
        map.put("token", sm.getShare("token"));
        OKGoUtils.excutePost(this, "/Power/checkMe", map, 1, new StrCallback() {
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                String retCode = json.getString("retCode");
                if (retCode.equals("200")){
                    JSONObject mydata = json.getJSONObject("result");
                    total_balance = mydata.getString("total_balance");
                    tv_user_yue_show.setText(total_balance);
                }else{
                    Toasty.warning(PayActivity.this, "获取失败，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Pays the current ordernum from the balance. retCodes 401, 402 and 405 map to fixed messages,
     * 404 shows the server's own retDese text, and any other code shows a generic retry message.
     */
    private void balancePay(String strPWD) {//余额支付
        HashMap map = new HashMap();
        map.put("type", "phone");
        ShareManager sm = new ShareManager(this, "yzblogin");
        map.put("userName", sm.getShare("loginname"));
        map.put("userType", sm.getShare("usertype"));
        map.put("token", sm.getShare("token"));
        map.put("interfaceVersion", "1.0.9");
        // The order number is sent as a JSON object string; for example, ordernum A1 becomes
        // {"orderSn":"A1"}.
        map.put("orderSn", "{\"orderSn\":" + "\""+ordernum+"\""+ "}");
        map.put("payPass", MD5Utils.md5Password(strPWD));
        OKGoUtils.excutePost(this, "/Pay/balancePay", map, 1, new StrCallback() {
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                String retCode = json.getString("retCode");
                if (retCode.equals("200")) {
                    JSONObject result1 = json.getJSONObject("result");
                    Intent intent = new Intent(PayActivity.this, PaysuccessActivity.class);
                    intent.putExtra("price", proprice);
                    startActivity(intent);
                } else if (retCode.equals("401")) {
                    Toasty.normal(PayActivity.this, "余额支付失败", Toast.LENGTH_SHORT).show();
                } else if (retCode.equals("402")) {
                    Toasty.normal(PayActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                } else if (retCode.equals("404")) {
                    Toasty.normal(PayActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                } else if (retCode.equals("405")) {
                    Toasty.normal(PayActivity.this, "当前订单未找到", Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.normal(PayActivity.this, "其它错误，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server for a payment order string, then hands it to the Alipay SDK. The 401 branch
     * and the fallback both show the server's retDese text.
     */
    private void alipayfun() {//调用支付宝进行支付
        HashMap map = new HashMap();
        map.put("type", "phone");
        ShareManager sm = new ShareManager(this, "yzblogin");
        map.put("userName", sm.getShare("loginname"));
        map.put("userType", sm.getShare("usertype"));
        map.put("token", sm.getShare("token"));
        // Unlike balancePay, the order number is sent here as a JSON array string; for example, A1
        // becomes ["A1"].
        map.put("orderSn", "["+ "\""+ordernum+"\"" + "]");
        OKGoUtils.excutePost(this, "/Pay/aliPay", map, 1, new StrCallback() {
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                String retdesc = json.getString("retDese");
                String retCode = json.getString("retCode");
                if (retCode.equals("200")) {
                    // The server's result string is passed unchanged to PayTask.pay as the payment
                    // order.
                    final String payinfo = json.getString("result");
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayActivity.this);
                            // pay blocks until the Alipay flow returns, which is why it runs on
                            // its own thread; the result reaches the UI only through mHandler.
                            String payResult = alipay.pay(payinfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = payResult;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (retCode.equals("401")) {
                    Toasty.warning(PayActivity.this, retdesc, Toast.LENGTH_SHORT).show();
                } else  {
                    Toasty.warning(PayActivity.this, retdesc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the session fields to /User/payPassword, and a 404 reply opens PaySetPwdActivity. The
     * one-element array lets the anonymous callback write the flag, because it can capture only
     * effectively final locals.
     */
    protected boolean ispaypwd() {//是否有支付密码
        final boolean[] hasPayPwd = {true};
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        ShareManager sm = new ShareManager(this, "yzblogin");
        map.put("userName", sm.getShare("loginname"));
        map.put("userType", sm.getShare("usertype"));
        map.put("token", sm.getShare("token"));
        OKGoUtils.excutePost(this, "/User/payPassword", map, 1, new StrCallback() {
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                String retCode = json.getString("retCode");
                if (retCode.equals("404")) {
                    hasPayPwd[0] = false;
                    Intent intent = new Intent(PayActivity.this, PaySetPwdActivity.class);
                    startActivity(intent);
                }
            }
        });
        return hasPayPwd[0];
    }

    /**
     * With paytype 0, the button hides itself and the password pad is shown when ispaypwd returns
     * true; with paytype 1, the Alipay request starts.
     */
    private void pay() {
        tv_pay_right_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paytype.equals(0)) {
                    // The button stays hidden while the pad is shown; the pad's outfo callback
                    // makes it visible again.
                    tv_pay_right_now.setVisibility(View.GONE);
                    //如果有支付密码
                    if (ispaypwd()) {
                        paypwd();//生成弹出支付密码框
                    }
                } else {
                    alipayfun();
                }
            }
        });
    }

    /**
     * Builds the order from the Intent extras and the stored session, with expressId taken from
     * the address extra. On retCode 200 it stores result.order_sn in ordernum for the later
     * payment requests; other codes only show a message and leave ordernum unchanged.
     */
    private void CreateOrder() {

        ShareManager sm = new ShareManager(this, "yzblogin");
        String token = sm.getShare("token");
        String userName = sm.getShare("loginname");
        String usertype = sm.getShare("usertype");

        HttpParams params = new HttpParams();
        params.put("type", "phone", new boolean[0]);
        params.put("userName", userName, new boolean[0]);
        params.put("userType", usertype, new boolean[0]);
        params.put("token", token, new boolean[0]);
        params.put("city", "郑州", new boolean[0]);
        params.put("deviceType", 2, new boolean[0]);
        params.put("goodsId", pid, new boolean[0]);
        params.put("goodsVersion", protype, new boolean[0]);//版本
        params.put("goodsSpec", prostyle, new boolean[0]);//规格
        params.put("goodsColor", procolor, new boolean[0]);//颜色
        params.put("goodsNum", num, new boolean[0]);
        params.put("expressId", addressid, new boolean[0]);
        OKGoUtils.excutePost(this, "/Order/Order", params, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                String retdesc = json.getString("retDese");
                String retCode = json.getString("retCode");
                if (retCode.equals("200")) {
                    JSONObject result1 = json.getJSONObject("result");
                    ordernum = result1.getString("order_sn");
                } else if (retCode.equals("404")) {
                    Toasty.normal(PayActivity.this, "订单生成失败", Toast.LENGTH_SHORT).show();
                } else if (retCode.equals("403")) {
                    Toasty.normal(PayActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
                } else if (retCode.equals("401")) {
                    Toasty.normal(PayActivity.this, retdesc, Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.error(PayActivity.this, retdesc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On API 21 and above, lays the content out under the status bar and makes the status bar
     * transparent. The version check is needed because setStatusBarColor exists only from API 21;
     * older versions keep the default bar.
     */
    private void HideTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
