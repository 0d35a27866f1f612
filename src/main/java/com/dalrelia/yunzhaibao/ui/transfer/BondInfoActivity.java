/*
 * Shows the details of one debt transfer listing, chosen by the "powerid" intent extra, and lets
 * the user call the creditor or go on to buy it. onCreate reads the login session, binds the views
 * and then posts to "/Transfer/powerDetail". The response callback fills a powerTransferBean,
 * builds two tab fragments that both receive that bean, attaches them to the ViewPager and wires
 * the two bottom buttons. The bean, tel and sale_state are set only in that callback and are read
 * by the click handlers, so the buttons do nothing until the request succeeds.
 */
package com.dalrelia.yunzhaibao.ui.transfer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.Bond_infoAdapter;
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

public class BondInfoActivity extends BaseActivity {


    private TabLayout mTabLayout;
    private ViewPager mVpContent;
    private String[] mTitles;
    /**
     * Filled only by initData, with the detail page first and the parties page second, in the same
     * order as mTitles.
     */
    private List<Fragment> mFragments=new ArrayList<>();
    private powerTransferBean ptfb;
    /**
     * Replaced by the intent extra in onCreate, which yields null if the caller did not put
     * "powerid".
     */
    private String powerid="";
    private UserSessionInfoBean uinfo;
    /**
     * Creditor phone copied from the response; the contact button dials it.
     */
    private String tel;
    /**
     * Sale state from the response; 2 is treated as sold, and any other value, including 0 when
     * the key is absent, leaves the listing buyable.
     */
    private int sale_state;
    private TextView tv_good_detail_contact_shop;
    private TextView good_detail_buy_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_info);
        TextView midTv = findViewById(R.id.tv_middle_text);
        ImageView back = findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        midTv.setText("债权详情");
        Intent it=getIntent();
        // With no intent the screen closes without reading the session or loading anything.
        if(it!=null){
            powerid=it.getStringExtra("powerid");
            // GetUserSession always creates uinfo, even on its login-expired branch. finish() does
            // not end onCreate, so the screen returns here before the request.
            GetUserSession();
            // Returning here keeps LoadNetDatas from posting a session bean whose login name,
            // token and user type were never set.
            if (isFinishing()) return;
            InitView();
            sysutils.HideTitleBar(getWindow());
            LoadNetDatas();
        }
        else{
            finish();

        }
    }

    /**
     * Sends the session credentials and the listing id, then in the callback maps the snake_case
     * keys of the "result" object onto a new bean. A retCode other than "200" shows the server's
     * "retDese" text and closes the screen.
     */
    private void LoadNetDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("token", uinfo.getToken());
        params.put("userType", uinfo.getUserType());
        params.put("powerId", powerid);
        OKGoUtils.excutePost(this, "/Transfer/powerDetail", params, 1, new StrCallback() {
            @Override
            public void requestOk(String s) {
                JSONObject jobj = JSON.parseObject(s);
                String retcode = jobj.getString("retCode");
                if (retcode.equals("200")) {
                    JSONObject jobj2 = jobj.getJSONObject("result");
                    ptfb=new powerTransferBean();
                    ptfb.setPowerName(jobj2.getString("power_name"));
                    // fastjson's getIntValue, getLongValue and getDoubleValue give 0 for a missing
                    // key, so absent numbers show as zero rather than failing.
                    ptfb.setId(jobj2.getIntValue("power_id"));
                    ptfb.setUserId(jobj2.getLongValue("user_id"));
                    ptfb.setPowerSn(jobj2.getString("power_sn"));
                    ptfb.setAmount(jobj2.getDoubleValue("amount"));
                    ptfb.setOverdueTime(jobj2.getString("overdue_time"));
                    ptfb.setTransferPrice(jobj2.getDoubleValue("transfer_price"));
                    ptfb.setAgreement(jobj2.getString("agreement"));
                    ptfb.setCreditorName(jobj2.getString("creditor_name"));
                    ptfb.setCreditorTel(jobj2.getString("creditor_tel"));
                    ptfb.setCreditorIdNum(jobj2.getString("creditor_id_num"));
                    ptfb.setCreditorCity(jobj2.getString("creditor_city"));

                    ptfb.setDebtorName(jobj2.getString("debtor_name"));
                    ptfb.setDebtorTel(jobj2.getString("debtor_tel"));
                    ptfb.setDebtorIdNum(jobj2.getString("debtor_id_num"));
                    ptfb.setDebtorCity(jobj2.getString("debtor_city"));


                    ptfb.setSaleState(jobj2.getIntValue("sale_state"));
                    // Kept in a field as well as in the bean because the contact handler reads
                    // this field.
                    tel=jobj2.getString("creditor_tel");
                    sale_state=jobj2.getIntValue("sale_state");
                    // initData must fill mFragments before initListener hands the list to the
                    // adapter. setBottomListeners comes after ptfb is set, because the buy handler
                    // reads ptfb.
                    initData();
                    initListener();
                    setBottomListeners();
                    // Only the label and colour change for a sold listing; the click handler stays
                    // attached and shows the sold message instead of opening the order.
                    if(sale_state==2){

                        good_detail_buy_now.setText("已售");
                        good_detail_buy_now.setBackgroundColor(Color.LTGRAY);
                    }

                }
                else{
                    Toasty.normal(BondInfoActivity.this,jobj.getString("retDese"),Toast.LENGTH_SHORT).show();
                    finish();
                }


            }
        });
    }


    /**
     * A non-empty "Userid" in the "yzblogin" preferences counts as logged in, and the name, user
     * type and token are copied from the same store. Otherwise it shows the expiry message, opens
     * LoginActivity and finishes.
     */
    protected void GetUserSession() {

        uinfo=new UserSessionInfoBean();
        ShareManager shareManager = new ShareManager(this, "yzblogin");
        if(!shareManager.getShare("Userid").equals("")){
            uinfo.setLoginName(shareManager.getShare("loginname"));
            uinfo.setUserType(shareManager.getShare("usertype"));
            uinfo.setToken(shareManager.getShare("token"));
        }
        else {
            Toasty.normal(this, "登录失效", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }


    /**
     * Both fragments get the same bean under different keys, "bondinfobean" and "beanname", so
     * ptfb must already be set when this runs. mTitles is also handed to the adapter for the tab
     * labels.
     */
    private void initData() {
        mTitles=new String[]{"债权信息","双方信息"};
        bond_info_ContnetFragment dcf= new bond_info_ContnetFragment();
        Bundle args=new Bundle();
        args.putString("bond_info",mTitles[0]);
        args.putSerializable("bondinfobean",ptfb);
        dcf.setArguments(args);

        mFragments.add(dcf);
        bond_info_preson_ContnetFragment dcf2= new bond_info_preson_ContnetFragment();
        Bundle args2=new Bundle();
        args2.putString("bond_person_info",mTitles[1]);
        args2.putSerializable("beanname",ptfb);
        dcf2.setArguments(args2);
        mFragments.add(dcf2);
    }
    /**
     * setupWithViewPager fills the tabs from the adapter, so setAdapter has to come first.
     */
    private void initListener() {
        Bond_infoAdapter adapter=new Bond_infoAdapter(getSupportFragmentManager(),mFragments,mTitles);
        mVpContent.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mVpContent);
    }

    protected void setBottomListeners(){
        tv_good_detail_contact_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sysutils.call(BondInfoActivity.this,tel);
            }
        });

        good_detail_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the field copied from the response, not the bean's own sale state.
                if(sale_state==2){
                    Toasty.normal(BondInfoActivity.this, "债权已售出",Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent=new Intent(BondInfoActivity.this,BondOrderActivity.class);
                    intent.putExtra("deb_name",ptfb.getDebtorName());
                    intent.putExtra("deb_tel",ptfb.getDebtorTel());
                    intent.putExtra("deb_city",ptfb.getDebtorCity());
                    intent.putExtra("powername",ptfb.getPowerName());
                    // The agreement text travels under "powerimg"; the order screen parses it as a
                    // JSON array and loads the first entry's "url".
                    intent.putExtra("powerimg",ptfb.getAgreement());
                    // Amount, price and id go as strings. The order screen turns them back with
                    // Double.parseDouble and Integer.parseInt, so what StringFormatTwo returns
                    // must stay numeric text.
                    intent.putExtra("amount",sysutils.StringFormatTwo(ptfb.getAmount()));
                    intent.putExtra("price",sysutils.StringFormatTwo(ptfb.getTransferPrice()));
                    intent.putExtra("sn",ptfb.getPowerSn());
                    intent.putExtra("id",String.valueOf(ptfb.getId()));
                    startActivity(intent);

                }

            }
        });

    }



    /**
     * Must run before the response callback, which sets the adapter and button handlers on these
     * views.
     */
    protected void InitView(){
        mTabLayout = findViewById(R.id.tl_bond_info_tab);
        mVpContent = findViewById(R.id.vp_bond_info_info);
        tv_good_detail_contact_shop=findViewById(R.id.tv_good_detail_contact_shop);
        good_detail_buy_now=findViewById(R.id.good_detail_buy_now);

    }
}
