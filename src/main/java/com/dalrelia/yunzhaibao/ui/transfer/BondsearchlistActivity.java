/*
 * Shows the search results for the name and id number passed in the intent extras, as a vertical
 * list. onCreate sets up a title row in a bundled bold font, reads the saved login and, unless
 * that sent the user to login, sends one POST to /Transfer/selectDebt. Rows from a 200 reply carry
 * creditor and debtor names and are appended to mlist before the list is built.
 */
package com.dalrelia.yunzhaibao.ui.transfer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.Bond_Search_ListAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.powerTransferBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BondsearchlistActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private List<powerTransferBean> mlist;
    /**
     * Set by GetUserSession and read by LoadNetDatas, so the session check must come before the
     * request.
     */
    private UserSessionInfoBean uinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bondsearchlist);
        InitTitle();
        sysutils.HideTitleBar(getWindow());
        mRecyclerView=findViewById(R.id.rcv_bond_list);
        mlist=new ArrayList<>();
        // GetUserSession may finish this screen; returning here keeps the request from being sent
        // with unset session fields.
        GetUserSession();
        if (isFinishing()) return;
        Intent intent = getIntent();
        // The extras are read as they are; a missing name or idnum reaches the request map as
        // null.
        if(intent!=null){
            String name = intent.getStringExtra("name");
            String idnum = intent.getStringExtra("idnum");
            LoadNetDatas(name,idnum);
        }else{
            // This branch opens the home screen but does not finish this one, so it stays on the
            // back stack.
            Intent intentreturn = new Intent(BondsearchlistActivity.this, BondTransactionHomeActivity.class);
            startActivity(intentreturn);
        }


    }

    protected void InitTitle(){
        TextView tv_middle_text =findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("查询结果");
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BondsearchlistActivity.this.finish();
            }
        });
        TextView tv_title_bond_person=findViewById(R.id.tv_title_bond_person);
        TextView tv_title_bond_amount=findViewById(R.id.tv_title_bond_amount);
        TextView tv_title_bond_price=findViewById(R.id.tv_title_bond_price);
        // createFromAsset loads the font from the app's assets; if fonts/msyh.ttf is missing, this
        // call throws.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/msyh.ttf");
        //部分粗体
        tv_title_bond_person.setTypeface(typeFace);
        tv_title_bond_amount.setTypeface(typeFace);
        tv_title_bond_price.setTypeface(typeFace);
        TextPaint tp1 = tv_title_bond_person.getPaint();
        TextPaint tp2 = tv_title_bond_amount.getPaint();
        TextPaint tp3 = tv_title_bond_price.getPaint();
        // setFakeBoldText draws a synthetic bold with the loaded font, so the headers look bold
        // without a separate bold font file.
        tp1.setFakeBoldText(true);
        tp2.setFakeBoldText(true);
        tp3.setFakeBoldText(true);
    }
    /**
     * Treats an empty stored Userid as logged out: it shows a toast, opens LoginActivity and
     * finishes. Otherwise it copies login name, user type and token into uinfo.
     */
    protected void GetUserSession(){
        uinfo=new UserSessionInfoBean();
        ShareManager shareManager = new ShareManager(BondsearchlistActivity.this,
                "yzblogin");
        if(!shareManager.getShare("Userid").equals("")){
            uinfo.setLoginName(shareManager.getShare("loginname"));
            uinfo.setUserType(shareManager.getShare("usertype"));
            uinfo.setToken(shareManager.getShare("token"));
        }else{
            Toasty.normal(BondsearchlistActivity.this, "登录失效", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(BondsearchlistActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Sends the session fields plus selectName and selectIdNum. mlist is not cleared first, which
     * holds because onCreate is the only caller here. A retCode other than 200 shows retDese.
     */
    protected void LoadNetDatas(String name,String idnum){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("token", uinfo.getToken());
        params.put("userType", uinfo.getUserType());
        params.put("selectName",name);
        params.put("selectIdNum",idnum);
        OKGoUtils.excutePost(BondsearchlistActivity.this, "/Transfer/selectDebt", params, 1, new StrCallback() {
            @Override
            public void requestOk(String resp) {
                JSONObject json = JSON.parseObject(resp);
                if (json.getString("retCode").equals("200")) {
                    JSONArray jarr = json.getJSONArray("result");
                    for(int i=0;i<jarr.size();i++){
                        powerTransferBean pt=new powerTransferBean();
                        JSONObject jsonObject=jarr.getJSONObject(i);
                        pt.setTransferPrice(jsonObject.getDouble("transfer_price"));
                        pt.setAmount(jsonObject.getDouble("amount"));
                        pt.setCreditorName(jsonObject.getString("creditor_name"));
                        pt.setDebtorName(jsonObject.getString("debtor_name"));
                        // getIntValue gives 0 for a missing power_id.
                        pt.setId(jsonObject.getIntValue("power_id"));
                        mlist.add(pt);
                    }
                    SetRecyclerView();
                }else{
                    Toasty.normal(BondsearchlistActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a new adapter over mlist with a plain vertical LinearLayoutManager, so the list
     * scrolls, unlike the home grid.
     */
    private void SetRecyclerView() {


        Bond_Search_ListAdapter mAdapter=new Bond_Search_ListAdapter(this,mlist);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
    }

    /**
     * Appends 15 rows with the same names and amounts and ids 0 to 14.
     */
    private void InitDatas() {
        for(int i=0;i<15;i++){
            powerTransferBean pt=new powerTransferBean();
            pt.setPowerName("建业建设枫林地场综合");
            pt.setTransferPrice(150000.20);
            pt.setAmount(250000.00);
            pt.setCreditorName("张三");
            pt.setDebtorName("李四");
            pt.setId(i);
            mlist.add(pt);
        }
    }
}
