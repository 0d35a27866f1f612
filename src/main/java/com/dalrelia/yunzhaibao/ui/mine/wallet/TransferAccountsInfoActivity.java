/*
 * Runs a balance transfer to another user, who is picked by phone number, in two server steps. On
 * create it loads login fields from the "yzblogin" share store and asks /User/payPassword whether
 * a payment password exists. Depending on what isPayPwd returns, it either checks real-name data
 * through /User/getUserInfo or opens the set-password screen, and the form is wired up only when
 * the real-name check passes. Submitting posts the recipient, amount and remark to
 * /User/addTransferInfo and keeps the returned transfer_sn. That serial goes, with the MD5 of the
 * typed payment password, to /User/balanceTransfer from the password pad. Every request carries
 * the same type, userName, userType and token fields.
 */
package com.dalrelia.yunzhaibao.ui.mine.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.OnPasswordInputFinish;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.widget.BalancepayActivity;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.pay.PaySetPwdActivity;
import com.dalrelia.yunzhaibao.ui.setting.ForgetpasswdActivity;
import com.dalrelia.yunzhaibao.ui.setting.RealnameInfoActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class TransferAccountsInfoActivity extends BaseActivity {
    private String token = "";
    private String userName = "";
    private String usertype = "";
    /**
     * Opened on the "yzblogin" store by loginstatus(), which therefore has to run before any
     * request is built, because each request reads its login fields from here.
     */
    ShareManager sharemanage;
    private boolean truename = true;
    private EditText et_ta_phone;
    private EditText et_ta_name;
    private EditText et_ta_num;
    /**
     * Null until /User/addTransferInfo answers 200. It is then sent as transferSn when the payment
     * password is entered.
     */
    private String transfer_sn;
    private EditText et_ta_mark;
    private TextView tv_btn_down;
    /**
     * Container of the transfer form. It is swapped for the password pad while a password is being
     * typed, and swapped back on outfo.
     */
    private LinearLayout ll_input_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_accounts_info);
        HideTitleBar();
        //设置中间显示文字
        TextView tv_middle_text=findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("转账");
        //设置后退键
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This call must come before isPayPwd(), which reads sharemanage. Without it that field is
        // still null.
        loginstatus();
        if(this.isPayPwd()){
            this.istruename();
        }else{
            Intent paySet = new Intent(this, PaySetPwdActivity.class);
            startActivity(paySet);
        }
    }
    /**
     * Called only from the successful branch of istruename(). Until then the fields are unbound
     * and the submit button has no listener, so a user without valid real-name data cannot submit.
     */
    private void InitView(){
        et_ta_phone=findViewById(R.id.et_ta_phone);
        et_ta_name=findViewById(R.id.et_ta_name);
        et_ta_num=findViewById(R.id.et_ta_num);
        et_ta_mark=findViewById(R.id.et_ta_mark);
        tv_btn_down=findViewById(R.id.tv_btn_down);
        ll_input_info=findViewById(R.id.ll_input_info);
        tv_btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               addTransferInfo();
            }
        });
    }
    private void loginstatus(){
        sharemanage = new ShareManager(this,"yzblogin");
        token = sharemanage.getShare("token");
        userName = sharemanage.getShare("loginname");
        usertype = sharemanage.getShare("usertype");
    }
    private void PayExecute(){
        this.paypwd();
    }
    /**
     * 添加转账信息
     * */
    private void  addTransferInfo(){
        String transPhone=et_ta_phone.getText().toString();
        String transName=et_ta_name.getText().toString();
        String transNum=et_ta_num.getText().toString();
        String transMark=et_ta_mark.getText().toString();
        // Every field needs at least one character, so an empty remark alone blocks submission
        // with the toast below. Phone format and amount value are not checked here and are left to
        // the server's reply codes.
        if ( transPhone.length() > 0 && transName.length() >= 1 && transNum.length() >= 1 && transMark.length() >= 1) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("type", "phone");
            paramsMap.put("userName", sharemanage.getShare("loginname"));
            paramsMap.put("userType", sharemanage.getShare("usertype"));
            paramsMap.put("token",sharemanage.getShare("token"));
            paramsMap.put("account",transPhone);
            paramsMap.put("name",transName);
            paramsMap.put("amount",transNum);
            paramsMap.put("remark",transMark);
            // Only this request sends an interfaceVersion field.
            paramsMap.put("interfaceVersion","1.0.9");
            OKGoUtils.excutePost(this, "/User/addTransferInfo", paramsMap, 1, new StrCallback() {
                @Override
                public void requestOk(String dataResponse) {
                    JSONObject jsonObj = JSON.parseObject(dataResponse);
                    String retCode = jsonObj.getString("retCode");
                    // The server's message text is read from the "retDese" key in both transfer
                    // steps.
                    String retDesc = jsonObj.getString("retDese");
                    if (retCode.equals("200")) {
                        JSONObject jsonSon = jsonObj.getJSONObject("result");
                        transfer_sn=jsonSon.getString("transfer_sn");
                        // The serial is stored before the pad opens so that inputFinish can send
                        // it.
                        PayExecute();
                    } else {
                        // In this first step, 401 and any unlisted code show the server's own
                        // text. 404, 402, 405 and 406 show fixed messages about the recipient: not
                        // registered, same phone as sender, not verified, or wrong name.
                        if (retCode.equals("401")) {
                            Toasty.normal(TransferAccountsInfoActivity.this, retDesc, Toast.LENGTH_SHORT).show();
                        } else if(retCode.equals("404")) {
                            Toasty.normal(TransferAccountsInfoActivity.this, "收款人手机还未注册云债宝", Toast.LENGTH_SHORT).show();
                        } else if(retCode.equals("402")) {
                            Toasty.normal(TransferAccountsInfoActivity.this, "收款人手机与转账人手机相同", Toast.LENGTH_SHORT).show();
                        } else if(retCode.equals("405")) {
                            Toasty.normal(TransferAccountsInfoActivity.this, "收款人账号还未进行实名认证", Toast.LENGTH_SHORT).show();
                        } else if(retCode.equals("406")) {
                            Toasty.normal(TransferAccountsInfoActivity.this, "收款人姓名错误", Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.normal(TransferAccountsInfoActivity.this, retDesc, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }else{
            Toasty.normal(this,"以上信息请准确填写",Toast.LENGTH_SHORT).show();
        }
    }
    private void paypwd(){
        //密码输入框
        final BalancepayActivity pwdView = TransferAccountsInfoActivity.this.findViewById(R.id.pwd_view);
        pwdView.setVisibility(View.VISIBLE);
        ll_input_info.setVisibility(View.GONE);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("type","phone");
                paramsMap.put("userName",sharemanage.getShare("loginname"));
                paramsMap.put("userType",sharemanage.getShare("usertype"));
                paramsMap.put("token",sharemanage.getShare("token"));
                paramsMap.put("transferSn",transfer_sn);
                // Only the MD5Utils hash of the typed password is sent, never the raw digits.
                paramsMap.put("payPass", MD5Utils.md5Password(pwdView.getStrPassword()));
                OKGoUtils.excutePost(TransferAccountsInfoActivity.this, "/User/balanceTransfer",paramsMap,1,new StrCallback(){
                    @Override
                    public void requestOk(String dataResponse){
                        JSONObject jsonObj = JSON.parseObject(dataResponse);
                        String retCode = jsonObj.getString("retCode");
                        String retDesc = jsonObj.getString("retDese");
                        if (retCode.equals("200")) {
                            Toasty.normal(TransferAccountsInfoActivity.this, "转账成功", Toast.LENGTH_SHORT).show();
                            // After success, MyPropertyActivity opens on top of this screen, which
                            // is not finished.
                            Intent intent = new Intent(TransferAccountsInfoActivity.this, MyPropertyActivity.class);
                            startActivity(intent);
                        } else {
                            // The codes mean different things here than in the first step: 402 is
                            // insufficient balance, 404 is a wrong payment password and 405 is an
                            // unknown transfer order.
                            if (retCode.equals("401")) {
                                Toasty.normal(TransferAccountsInfoActivity.this, retDesc, Toast.LENGTH_SHORT).show();
                            }else if(retCode.equals("402")){
                                Toasty.normal(TransferAccountsInfoActivity.this, "余额不足，请激活债权", Toast.LENGTH_SHORT).show();
                            }else if(retCode.equals("404")){
                                Toasty.normal(TransferAccountsInfoActivity.this, "支付密码错误", Toast.LENGTH_SHORT).show();
                            }else if(retCode.equals("405")){
                                Toasty.normal(TransferAccountsInfoActivity.this, "当前转账订单信息未找到", Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.normal(TransferAccountsInfoActivity.this, retDesc, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }

            @Override
            public void outfo() {
                pwdView.setVisibility(View.GONE);
                ll_input_info.setVisibility(View.VISIBLE);
            }
            @Override
            public void forgetPwd() {
                // This screen is finished before the forgot-password screen opens, so going back
                // from there skips it.
                finish();
                Intent forgetPwd = new Intent(TransferAccountsInfoActivity.this, ForgetpasswdActivity.class);
                startActivity(forgetPwd);
            }
        });

    }

    /**
     * The result lives in a one-element array because the anonymous callback may only capture
     * effectively final locals but still has to write the value. A 401 reply keeps it true, 404
     * sets it false and opens the set-password screen, and any other code sets it false.
     */
    private Boolean isPayPwd(){
        final Boolean[] result = {true};
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type","phone");
        paramsMap.put("userName",sharemanage.getShare("loginname"));
        paramsMap.put("userType",sharemanage.getShare("usertype"));
        paramsMap.put("token",sharemanage.getShare("token"));
        OKGoUtils.excutePost(TransferAccountsInfoActivity.this, "/User/payPassword",paramsMap,1,new StrCallback(){
            @Override
            public void requestOk(String dataResponse){
                JSONObject jsonObj = JSON.parseObject(dataResponse);
                String retCode = jsonObj.getString("retCode");
                if (retCode.equals("401")) {
                    result[0] =true;
                } else if(retCode.equals("404")){
                    result[0] =false;
                    // The reply comes after isPayPwd() has returned, so the set-password screen is opened here.
                    startActivity(new Intent(TransferAccountsInfoActivity.this, PaySetPwdActivity.class));
                } else {
                    result[0] =false;
                }
            }
        });
        return result[0];
    }
    private void istruename(){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type","phone");
        paramsMap.put("userName",sharemanage.getShare("loginname"));
        paramsMap.put("userType",sharemanage.getShare("usertype"));
        paramsMap.put("token",sharemanage.getShare("token"));
        OKGoUtils.excutePost(TransferAccountsInfoActivity.this, "/User/getUserInfo",paramsMap,1,new StrCallback(){
            @Override
            public void requestOk(String dataResponse){
                JSONObject jsonObj = JSON.parseObject(dataResponse);
                Log.i("dyf",  "REAL:" + jsonObj.getString("retCode"));
                String retCode = jsonObj.getString("retCode");
                if (retCode.equals("200")) {
                    JSONObject jsonSon = jsonObj.getJSONObject("result");
                    String trueName = jsonSon.getString("true_name");
                    String idNum = jsonSon.getString("id_number");
                    // A missing true_name or id_number counts as unverified and opens
                    // RealnameInfoActivity. This branch leaves the current screen open, while the
                    // length branch below also finishes it.
                    if (trueName == null || idNum == null){
                        Toasty.normal(TransferAccountsInfoActivity.this, "您需要先实名认证后才可转账", Toast.LENGTH_SHORT).show();
                        Intent realname = new Intent(TransferAccountsInfoActivity.this, RealnameInfoActivity.class);
                        startActivity(realname);
                    } else{
                        // The name needs at least 2 characters and the ID number at least 15. For
                        // example, a 14-character ID number fails and sends the user to real-name
                        // entry.
                        if(trueName.length()<2 || idNum.length()<15){
                            Toasty.normal(TransferAccountsInfoActivity.this, "您需要先实名认证后才可转账", Toast.LENGTH_SHORT).show();
                            Intent realname = new Intent(TransferAccountsInfoActivity.this, RealnameInfoActivity.class);
                            startActivity(realname);
                            finish();
                        }else{
                            InitView();
                        }
                    }
                } else {
                    // On any non-200 reply the server's text is shown as a warning and InitView is
                    // never reached, so the form stays inert.
                    truename = false;
                    Toasty.warning(TransferAccountsInfoActivity.this, jsonObj.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /*
    状态栏透明，布局延伸到状态栏下
     */
    private void HideTitleBar(){
        // The check is needed because setStatusBarColor exists only from API 21. The two layout
        // flags let the content draw under the now transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
