/*
 * Shows the logged-in user's debt amounts and the linked contact and platform details, and links
 * to the detail, add and activate screens. onCreate first binds the layout. InitView then reads
 * the login token, user name and user type from the "yzblogin" store, and getNetDatas posts them
 * to /Power/listPower. The response callback writes into the TextViews that InitView bound, so
 * InitView must run before getNetDatas. The data is requested only from onCreate, so coming back
 * from a child screen does not reload it.
 */
package com.dalrelia.yunzhaibao.ui.activication;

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
import com.dalrelia.yunzhaibao.ui.mine.wallet.TransactionDetailsActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class DebtHomeActivity extends BaseActivity {
    private TextView tv_all_right,tv_all_right_release,tv_all_right_already_have;
    private TextView tv_all_right_name,tv_right_plat,tv_all_right_phone;
    private TextView tv_new_right,tv_activity_right;


    private TextView tv_title_right_text;

    /**
     * Empty until InitView reads the login store; getNetDatas sends whatever these hold at call
     * time.
     */
    private String token="";
    private String userName="";
    private String usertype="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_home);
        //初始化顶部
        TextView tv_title=findViewById(R.id.tv_middle_text);
        // Kept as a field because SetOnclickDetails attaches the detail listener to it later.
        tv_title_right_text=findViewById(R.id.tv_title_right_text);

        tv_title.setText(R.string.title_debtaccount);

        ImageView iv_back = findViewById(R.id.iv_back);
        // Both the back arrow and the right-hand text are made visible here, since the shared
        // title layout may hide them by default.
        iv_back.setVisibility(View.VISIBLE);
        tv_title_right_text.setVisibility(View.VISIBLE);


        tv_title_right_text.setText("明细");//设置头部
        //返回事件监听
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //取消标题栏
        HideTitleBar();
        //初始化
        InitView();
        //获取数据
        getNetDatas();
        //初始化事件
        SetOnclickDetails();
        SetOnclickNewDebt();
        SetOnclickActivate();


    }

    /**
     * 初始化视图
     */
    private void InitView() {
        //债权金额相关
        tv_all_right=findViewById(R.id.tv_all_right);
        tv_all_right_release=findViewById(R.id.tv_all_right_release);
        tv_all_right_already_have=findViewById(R.id.tv_all_right_already_have);

        tv_all_right_name=findViewById(R.id.tv_all_right_name);
        tv_right_plat=findViewById(R.id.tv_right_plat);
        tv_all_right_phone=findViewById(R.id.tv_all_right_phone);

        //债权操作相关
        tv_new_right=findViewById(R.id.tv_new_right);
        tv_activity_right=findViewById(R.id.tv_activity_right);

        //用户登录信息
        ShareManager manager = new ShareManager(this, "yzblogin");//登录时保存的字符串
        // Keys "token", "loginname" and "usertype" must match what the login screen stored under
        // "yzblogin"; the values are copied into the fields used for the request.
        token=manager.getShare("token");//token
        userName=manager.getShare("loginname");//用户名
        usertype=manager.getShare("usertype");//用户类型


    }

    /**
     * 获取债权数据
     */
    private void getNetDatas() {
        // The request body is the fixed "type"="phone" plus the three login values, all sent as
        // strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName",userName);
        map.put("userType",usertype);
        map.put("token",token);
        OKGoUtils.excutePost(this,"/Power/listPower", map, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject resultJson=JSON.parseObject(result);
                String retCode=resultJson.getString("retCode");
                Log.i("dyf","debt:"+result);
                // Only retCode "200" fills the views; any other code shows a warning toast and
                // leaves the layout's own text in place.
                if(retCode.equals("200")){
                    JSONObject resultobject=resultJson.getJSONObject("result");
                    // The three amounts are shown exactly as the server's strings, with no number
                    // formatting.
                    tv_all_right.setText(resultobject.getString("power_total"));
                    tv_all_right_release.setText(resultobject.getString("unavailable_balance"));
                    tv_all_right_already_have.setText(resultobject.getString("available_balance"));
                    JSONObject powerJson=resultobject.getJSONObject("power_info");
                    // power_info is optional; when it is absent, the name, phone and platform
                    // views keep their layout text while the amounts are still filled.
                    if(powerJson!=null) {
                        tv_all_right_name.setText(powerJson.getString("power_name"));
                        tv_all_right_phone.setText(powerJson.getString("power_tel"));
                        tv_right_plat.setText(powerJson.getString("invest_platform"));
                    }

                }else{

                    Toasty.warning(DebtHomeActivity.this,"获取信息失败，请稍候重试",Toast.LENGTH_SHORT).show();

                }
            }
        });
    }



    /**
     * 设置明细事件
     */
    private void SetOnclickDetails() {
        tv_title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets its heading through the "mtitle" extra.
                Intent intent = new Intent(DebtHomeActivity.this, TransactionDetailsActivity.class);
                intent.putExtra("mtitle", "债权金额明细");
                startActivity(intent);
            }
        });
    }

    /**
     * 设置新增债权金额点击
     */
    private void SetOnclickNewDebt() {
        tv_new_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed; this screen stays on the back stack underneath.
                Intent intent = new Intent(DebtHomeActivity.this, DebtAddActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置激活点击
     */
    private void SetOnclickActivate() {
        tv_activity_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens activation with no extras; the amounts here are not refetched on return.
                Intent intent = new Intent(DebtHomeActivity.this, DebtActivationActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * On API 21 and above, content is laid out behind a transparent status bar; on older versions
     * nothing changes.
     */
    private void HideTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
