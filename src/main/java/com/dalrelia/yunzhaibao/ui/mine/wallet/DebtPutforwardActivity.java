/*
 * Withdraws from the bond wallet to an Alipay account. On create, it takes the available balance
 * from the "cash" extra, loads the login fields from shared preferences and asks the server for
 * the user's real-name info. The returned true_name fills the name field and is kept as aliName. A
 * missing or empty name sends the user to real-name verification. The submit button checks the
 * input and sends the withdrawal only once aliName is set; on success it returns to
 * MyPropertyActivity. A second button switches to bank-card withdrawal and passes the same balance
 * along.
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
import com.dalrelia.yunzhaibao.ui.setting.RealnameInfoActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

//债券钱包提现
public class DebtPutforwardActivity extends BaseActivity {
    private TextView tv_money_counter;//可提现金额
    private EditText et_tx_count_input;//提现金额输入
    private TextView et_user_info;//提现账号姓名
    private EditText et_user_info_alipay;
    private TextView tv_tx_ok;//提现按钮
    private TextView tv_putforwardyhk;//提现到银行卡按钮
    /**
     * Read from the input at tap time and sent unparsed as "total".
     */
    private String amount;//提现金额
    private String token;
    private String userName;
    private String usertype;
    private String userinfo;
    private String aliAccount;
    /**
     * Stays null until the user-info reply carries true_name; applyCash is never called while it
     * is null.
     */
    private String aliName;
    /**
     * Taken from the "cash" extra; it is shown as it is and forwarded to the bank-card screen.
     */
    private String cash;//可提现金额
    /**
     * Created in InitView before GetUserInfo runs, which reads it again; calling GetUserInfo
     * earlier would hit a null field.
     */
    ShareManager sharemanage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_putforward);
        //隐藏标题栏
        HideTitleBar();
        //设置中间标题文字
        TextView tv_middle_text=findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("提现到支付宝");
        //设置返回按钮返回键
        ImageView backbut=findViewById(R.id.iv_back);
        backbut.setVisibility(View.VISIBLE);
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DebtPutforwardActivity.this.finish();
            }
        });
        // 加载传值
        Intent intent = getIntent();
        if (intent != null) {
            cash= intent.getStringExtra("cash");
        }
        //初始化控件文本
        InitView();

    }

    private void InitView() {

        //获取用户登录存储的信息
        sharemanage=new ShareManager(DebtPutforwardActivity.this,"yzblogin");
        // These cached copies feed applyCash, while GetUserInfo reads the preferences again.
        token=sharemanage.getShare("token");
        userName=sharemanage.getShare("loginname");
        usertype=sharemanage.getShare("usertype");

        tv_money_counter=findViewById(R.id.tv_money_counter);
        et_tx_count_input=findViewById(R.id.et_tx_count_input);
        et_user_info_alipay=findViewById(R.id.et_user_info_alipay);
        et_user_info=findViewById(R.id.et_user_info);
        tv_tx_ok=findViewById(R.id.tv_tx_ok);
        tv_putforwardyhk=findViewById(R.id.tv_putforwardyhk);
        // The balance string is shown without parsing or formatting.
        tv_money_counter.setText(cash);
        //获取用户实名信息
        GetUserInfo();
        //点击按钮，提现到支付宝
        tv_tx_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount=et_tx_count_input.getText().toString();//提现金额

                aliAccount=et_user_info_alipay.getText().toString();//支付宝账号
                // Only checks that the amount is not blank; it is not parsed or compared with
                // cash.
                if(amount.length()>0)
                {
                    // The account must be longer than 5 characters; for example, a 5-character
                    // entry is rejected with a toast.
                    if(aliAccount.length()>5) {
                        // aliName is set only when the GetUserInfo reply arrives, so a tap before
                        // that sends nothing.
                        if(aliName!=null) {
                            applyCash();
                        }
                    }
                    else{
                        Toasty.normal(DebtPutforwardActivity.this, "请输入提现的账户", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toasty.normal(DebtPutforwardActivity.this, "请输入提现的金额", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //点击，切换到提现到银行卡
        tv_putforwardyhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // The bank-card screen gets the same balance, and this screen finishes, so Back does
            // not return here.
            Intent intent=new Intent(DebtPutforwardActivity.this,DebtPutforwardyhkActivity.class);

                intent.putExtra("cash",cash);
                startActivity(intent);
                finish();
            }
        });
    }

    //获取用户实名信息
    private void GetUserInfo(){
        String url= "/User/getUserInfo";

        HashMap<String, String> params= new HashMap<String, String>();
        params.put("type","phone");
        params.put("userName",sharemanage.getShare("loginname"));
        params.put("userType",sharemanage.getShare("usertype"));
        params.put("token",sharemanage.getShare("token"));
        OKGoUtils.excutePost(DebtPutforwardActivity.this,url,params, 1, new StrCallback() {
            @Override
            public void requestOk(String result)
            {
                final JSONObject json = JSON.parseObject(result);
                if(json.getString("retCode").equals("200"))
                {

                    JSONObject resultJson=json.getJSONObject("result");
                    // A missing true_name and an empty one both lead to real-name verification and
                    // close this screen.
                    if(resultJson.getString("true_name")!=null)
                    {
                        aliName=resultJson.getString("true_name");

                        et_user_info.setText(aliName);
                        // aliName is already set here, but the screen finishes before a withdrawal
                        // can be sent.
                        if(aliName.length()<1)
                        {
                            //未实名时提示并跳转到实名认证界面
                            Toasty.normal(DebtPutforwardActivity.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(DebtPutforwardActivity.this,RealnameInfoActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }else {
                        //未实名时提示并跳转到实名认证界面
                        Toasty.normal(DebtPutforwardActivity.this, "请您先实名认证", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DebtPutforwardActivity.this, RealnameInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }else {
                    // Any non-200 user-info reply shows a failure toast and returns to
                    // MyPropertyActivity.
                    Toasty.normal(DebtPutforwardActivity.this, "申请提现失败，请稍候重试", Toast.LENGTH_SHORT).show();

                    Intent intent=new Intent(DebtPutforwardActivity.this,MyPropertyActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }
    //提现到支付宝
    private void applyCash()
    {
        String url= "/Money/applyCash";

        HashMap<String, String> params= new HashMap<String, String>();

        //按照接口文档要求组装reqKey内容，way为0表示支付宝提现
        JSONObject reqKey = new JSONObject(true);
        reqKey.put("userName", userName);
        reqKey.put("userType", usertype);
        reqKey.put("token", token);
        reqKey.put("type", "phone");

        reqKey.put("way", "0");
        reqKey.put("total", amount);
        reqKey.put("aliCount", aliAccount);//支付宝账号
        reqKey.put("aliName", aliName);//支付宝姓名
        //网络请求
        params.put("reqKey",reqKey.toJSONString());
        OKGoUtils.excutePost(DebtPutforwardActivity.this,url,params, 1, new StrCallback() {
            @Override
            public void requestOk(String result)
            {
                final JSONObject json = JSON.parseObject(result);

                //返回值判断
                if(json.getString("retCode").equals("200"))
                {

                    Toasty.normal(DebtPutforwardActivity.this, "申请提现成功", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(DebtPutforwardActivity.this,MyPropertyActivity.class);
                    startActivity(intent);
                    // On success this screen finishes, so the property screen does not stack on
                    // top of it.
                    finish();
                }else {

                    // On failure the server's message is shown and the screen stays open, so the
                    // user can edit the input and submit again.
                    String str=json.getString("retDese");
                    Toasty.normal(DebtPutforwardActivity.this, str, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void HideTitleBar() {
        // The flags and the transparent status bar apply only on API 21 and above; older versions
        // keep the default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            // Content is laid out behind the status bar, while the stable flag keeps the inset
            // size fixed.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
