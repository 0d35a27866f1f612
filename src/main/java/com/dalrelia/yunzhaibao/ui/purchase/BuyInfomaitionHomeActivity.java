/*
 * Lists purchase posts fetched from the server and links to the user's own posts and to the form
 * for adding one. onCreate finds the views, then reads the saved login from shared storage; if
 * none is stored, GetUserSession has already sent the user to login and finished, so the request
 * is skipped. Otherwise InitDatas posts the session fields to "/Purchase/purchaseInfoList", fills
 * mlist from the reply and only then attaches the adapter.
 */
package com.dalrelia.yunzhaibao.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.Buy_Transfer_homelistAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.powerPurchase;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyInfomaitionHomeActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * Filled only by a successful reply in InitDatas and handed to the adapter by reference. It is
     * created in InitView, which must run before any reply can arrive.
     */
    private List<powerPurchase> mlist;
    private TextView tv_add_infomation;
    private TextView tv_infomation_list;

    private UserSessionInfoBean uinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_infomaition_home);
        TextView tv_title = findViewById(R.id.tv_middle_text);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("债权收购");
        sysutils.HideTitleBar(getWindow());
        InitView();
        GetUserSession();
        // GetUserSession calls finish() when no user id is saved, which makes isFinishing true.
        // Without this check, InitDatas would post a session whose fields were never set.
        if (isFinishing()) return;
        InitDatas();
        Bottonclick();
    }
    protected void InitView(){
        mlist = new ArrayList<>();
        mRecyclerView = findViewById(R.id.rcv_infomation_list);
        tv_add_infomation = findViewById(R.id.tv_add_infomation);
        tv_infomation_list = findViewById(R.id.tv_infomation_list);
        tv_infomation_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到指定的页面
                Intent intent =new Intent(BuyInfomaitionHomeActivity.this,PurchMyListActivity.class);
                startActivity(intent);
            }
        });
        tv_add_infomation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    //跳转到指定对的页面进行贴发布
                Intent intent =new Intent(BuyInfomaitionHomeActivity.this,PurchAddActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Called once, after the list is filled, so the adapter is built over the complete list. Each
     * call sets a new adapter and a new layout manager.
     */
    private void SetRecyclerViewDatas(){
        Buy_Transfer_homelistAdapter mAdapter = new Buy_Transfer_homelistAdapter(BuyInfomaitionHomeActivity.this,mlist);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

    }
    /**
     * A saved Userid marks a logged-in user, and then login name, user type and token are copied
     * into uinfo for the request parameters. With no id, a toast is shown, LoginActivity is opened
     * and this screen is finished.
     */
    protected void GetUserSession(){
        uinfo = new UserSessionInfoBean();
        ShareManager sm = new ShareManager(BuyInfomaitionHomeActivity.this, "yzblogin");
        String id = sm.getShare("Userid");
        if (!id.equals("")) {
            uinfo.setLoginName(sm.getShare("loginname"));
            uinfo.setUserType(sm.getShare("usertype"));
            uinfo.setToken(sm.getShare("token"));
        } else {
            Toasty.normal(BuyInfomaitionHomeActivity.this, "登录失效", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(BuyInfomaitionHomeActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }
    private void InitDatas(){
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("token", uinfo.getToken());
        params.put("userType", uinfo.getUserType());
        OKGoUtils.excutePost(BuyInfomaitionHomeActivity.this,
                "/Purchase/purchaseInfoList", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject obj = JSON.parseObject(response);
                // retCode is compared as a string. "200" carries the post array in "result". "409"
                // leads to the login screen. Any other code shows the server's retDese text and
                // closes this screen.
                if (obj.getString("retCode").equals("200")) {
                    JSONArray array = obj.getJSONArray("result");
                    for(int i=0;i<array.size();i++){
                        powerPurchase pg = new powerPurchase();
                        // Each array element is re-parsed from its JSON text into a powerPurchase,
                        // so field names in the reply must match that class for values to be
                        // filled.
                        pg=JSON.parseObject(array.getString(i),powerPurchase.class);
                        mlist.add(pg);
                    }
                    SetRecyclerViewDatas();
                }  else if (obj.getString("retCode").equals("409")) {
                    Toasty.normal(BuyInfomaitionHomeActivity.this,
                            "登录失效", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(BuyInfomaitionHomeActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Toasty.normal(BuyInfomaitionHomeActivity.this, obj.getString("retDese"),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

}
