/*
 * Shows the purchase posts that belong to the logged-in user. onCreate finds the list view and
 * creates mlist, then loads the saved session; when none is stored, GetUserSession has already
 * opened the login screen and finished, so the request is skipped. InitDatas posts the session
 * fields to "/Purchase/myPurchaseInfo" and, on retCode "200", fills mlist before attaching the
 * adapter.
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
import com.dalrelia.yunzhaibao.adapter.Buy_Transfer_mylistAdapter;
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

public class PurchMyListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private List<powerPurchase> mlist;

    private UserSessionInfoBean uinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purch_my_list);

        TextView tv_title = findViewById(R.id.tv_middle_text);
        tv_title.setText("我的收购");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sysutils.HideTitleBar(getWindow());
        InitView();
        GetUserSession();
        // finish() in GetUserSession makes isFinishing true, so no request goes out without a
        // loaded session.
        if (isFinishing()) return;
        InitDatas();
    }
    protected void InitView(){
        mlist = new ArrayList<>();

        mRecyclerView = findViewById(R.id.rcv_mRecyclerView);
    }
    /**
     * Runs once, after the reply has been added to mlist, so the adapter receives the filled list.
     */
    private void SetRecyclerViewDatas(){
        Buy_Transfer_mylistAdapter mAdapter = new Buy_Transfer_mylistAdapter(PurchMyListActivity.this,mlist);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

    }
    /**
     * A saved Userid counts as logged in, and then login name, user type and token are copied into
     * uinfo. Otherwise a toast is shown, LoginActivity is opened and this screen is finished.
     */
    protected void GetUserSession(){
        uinfo = new UserSessionInfoBean();
        ShareManager sm = new ShareManager(PurchMyListActivity.this, "yzblogin");
        String id = sm.getShare("Userid");
        if (!id.equals("")) {
            uinfo.setLoginName(sm.getShare("loginname"));
            uinfo.setUserType(sm.getShare("usertype"));
            uinfo.setToken(sm.getShare("token"));
        } else {
            Toasty.normal(PurchMyListActivity.this, "登录失效", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(PurchMyListActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }
    /**
     * Uses the same four session fields as the other purchase requests. Which posts come back is
     * decided by the server from these values.
     */
    private void InitDatas(){

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("token", uinfo.getToken());
        params.put("userType", uinfo.getUserType());

        OKGoUtils.excutePost(PurchMyListActivity.this,
                "/Purchase/myPurchaseInfo", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                // Unlike the public list screen, this code gives "409" no separate handling. Every
                // non-200 reply only shows retDese, and the screen stays open with no adapter set.
                JSONObject obj = JSON.parseObject(response);
                if (obj.getString("retCode").equals("200")) {
                    JSONArray array = obj.getJSONArray("result");
                    for(int i=0;i<array.size();i++){
                        powerPurchase pg = new powerPurchase();
                        // Each element is re-parsed from its JSON text into a powerPurchase and
                        // appended in reply order, so the list shows posts in the order the server
                        // sends them.
                        pg = JSON.parseObject(array.getString(i),powerPurchase.class);
                        mlist.add(pg);
                    }
                    SetRecyclerViewDatas();
                } else {
                    Toasty.normal(PurchMyListActivity.this, obj.getString("retDese"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
