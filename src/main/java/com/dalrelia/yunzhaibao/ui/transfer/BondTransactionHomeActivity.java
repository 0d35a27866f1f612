/*
 * Shows transfer entries in a three-column grid, with a reload, a filter by city, a price-order
 * toggle and a name search that opens the results screen. onCreate reads the saved login into
 * uinfo and stops early if that sent the user to the login screen; otherwise it builds the views
 * and runs the default load. The three loaders post the same session fields to different server
 * paths, parse the same row shape into the shared mlist and then call SetRecyclerView. Only the
 * default load turns a 409 reply into a return to the login screen.
 */
package com.dalrelia.yunzhaibao.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.bond_home_listAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.common.widget.MyGridLayoutManager;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.powerTransferBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Home list of transfers with three ways to load it: default, by city and by price. Each load
 * clears mlist first, and each reply clears it again before it appends the parsed rows and rebuilds
 * the adapter, so two loads in flight do not show their rows together.
 */
public class BondTransactionHomeActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * Shared by all three loaders and handed to each new adapter; created in InitView, so nothing
     * may touch it before InitView runs.
     */
    private List<powerTransferBean> mlist;
    private LinearLayout ll_sort_price;
    private LinearLayout ll_address;
    private TextView tv_sort_address;
    private LinearLayout ll_sort_sys;
    private TextView tv_search_ok;
    private ImageView iv_price_up;
    private ImageView iv_price_down;
    //价格排序类型，作为sortType参数提交
    private int sortType=0;
    /**
     * Filled by GetUserSession and read by every request, so it must be set before any loader
     * runs.
     */
    private UserSessionInfoBean uinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_transaction_home);
        sysutils.HideTitleBar(getWindow());
        InitTitle();
        // GetUserSession may call finish(); the isFinishing check then skips InitView and
        // defaultDatas, which would otherwise post a request from a session whose login fields
        // were never set.
        GetUserSession();
        if (isFinishing()) return;
        InitView();
        defaultDatas();
        Bottonclick();
    }

    /**
     * Treats an empty stored Userid as logged out: it shows a toast, opens LoginActivity and
     * finishes this screen. Otherwise it copies login name, user type and token from the
     * "yzblogin" store into uinfo.
     */
    protected void GetUserSession(){
        uinfo=new UserSessionInfoBean();
        ShareManager shareManager = new ShareManager(BondTransactionHomeActivity.this,
                "yzblogin");
        if(!shareManager.getShare("Userid").equals("")){
            uinfo.setLoginName(shareManager.getShare("loginname"));
            uinfo.setUserType(shareManager.getShare("usertype"));
            uinfo.setToken(shareManager.getShare("token"));
        }else{
            Toasty.normal(BondTransactionHomeActivity.this,"登录失效", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(BondTransactionHomeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Looks up the list and filter views and wires their clicks; mlist is created here, before any
     * handler can fire.
     */
    private void InitView() {
        mRecyclerView=findViewById(R.id.rcv_bond_tran_list);
        mlist=new ArrayList<>();
        tv_search_ok=findViewById(R.id.tv_search_ok);
        tv_search_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitSearch();
            }
        });
        ll_sort_price=findViewById(R.id.ll_sort_price);
        ll_sort_sys =findViewById(R.id.ll_sort_sys);
        ll_sort_sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear before reloading; the reply clears again before it appends.
                mlist.clear();
                defaultDatas();
            }
        });




        //location setting
        ll_address =findViewById(R.id.ll_address);

        tv_sort_address =findViewById(R.id.tv_sort_address);

        iv_price_down=findViewById(R.id.iv_price_down);
        iv_price_up=findViewById(R.id.iv_price_up);
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationClick();
            }
        });
        ll_sort_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortprice();
            }
        });
    }

    //搜索点击事件
    private void InitSearch() {
        // Reads both fields at click time rather than caching the views, so the current text is
        // always used.
        EditText et_search_name=findViewById(R.id.et_search_name);
        EditText et_bt_idnum=findViewById(R.id.et_bt_idnum);
        String searchname = et_search_name.getText().toString();
        String idnum=et_bt_idnum.getText().toString();

        // Only the name is required; the id number is passed on as typed, even when it is empty.
        if(searchname.length()>0){
            Intent intent = new Intent(BondTransactionHomeActivity.this, BondsearchlistActivity.class);
            intent.putExtra("name",searchname);
            intent.putExtra("idnum",idnum);
            startActivity(intent);
        }else{
            Toasty.normal(BondTransactionHomeActivity.this,"姓名不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    //价格排序点击事件
    private void sortprice() {
        // sortType alternates between 0 and 1. PriceSortDatas reads it before it is flipped, so
        // the first click sends sortType 0, the next 1, and so on; the icons show the value after
        // the flip.
        if(sortType==1){
            mlist.clear();
            PriceSortDatas();
            sortType=0;
            iv_price_up.setImageResource(R.mipmap.zhaungrang_shangweixuanzhong);
            iv_price_down.setImageResource(R.mipmap.zhuangrang_shangxuanzhong);
        }else{
            mlist.clear();
            PriceSortDatas();
            sortType=1;
            iv_price_up.setImageResource(R.mipmap.zhuangrang_xiaxuanzhong);
            iv_price_down.setImageResource(R.mipmap.zhuangrang_xiaweixuanzhong);
        }
    }

    //按地区获取数据
    protected void GetAddressDatas(String city){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("token", uinfo.getToken());
        params.put("userType", uinfo.getUserType());
        params.put("city",city);
        OKGoUtils.excutePost(BondTransactionHomeActivity.this, "/Transfer/searchIndex", params, 1, new StrCallback() {
            @Override
            public void requestOk(String resp) {
                JSONObject json = JSON.parseObject(resp);
                if (json.getString("retCode").equals("200")) {
                    JSONArray jarr = json.getJSONArray("result");
                    mlist.clear();
                    for(int i=0;i<jarr.size();i++){
                        powerTransferBean pt=new powerTransferBean();
                        JSONObject jsonObject=jarr.getJSONObject(i);
                        pt.setPowerName(jsonObject.getString("power_name"));
                        // getIntValue yields 0 when power_id is missing, so such rows get id 0
                        // rather than failing.
                        pt.setId(jsonObject.getIntValue("power_id"));
                        pt.setAmount(jsonObject.getDouble("amount"));
                        pt.setTransferPrice(jsonObject.getDouble("transfer_price"));
                        pt.setSaleState(jsonObject.getInteger("sale_state"));
                        mlist.add(pt);
                    }
                    SetRecyclerView();
                }else{
                    Toasty.normal(BondTransactionHomeActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //定位按钮点击
    private void LocationClick() {
        //热门城市 演示数据
        List<HotCity> hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", "101010100"));
        hotCities.add(new HotCity("上海", "上海", "101020100"));
        hotCities.add(new HotCity("广州", "广东", "101280101"));
        hotCities.add(new HotCity("深圳", "广东", "101280601"));
        hotCities.add(new HotCity("杭州", "浙江", "101210101"));
        hotCities.add(new HotCity("郑州", "河南", "101180101"));
        CityPicker.getInstance().setFragmentManager(getSupportFragmentManager())
                .enableAnimation(true)
                .setLocatedCity(new LocatedCity("郑州", "河南", "101180101"))
                .setHotCities(hotCities)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City city) {
                        String cityname;
                        // A null pick falls back to 郑州, so a request is still sent.
                        if(city==null){
                            cityname="郑州";
                        }else{
                            cityname=String.format("%s", city.getName());
                        }

                        //根据获取的地址查询数据
                        tv_sort_address.setText(cityname);
                        mlist.clear();
                        GetAddressDatas(cityname+"市");
                    }

                    @Override
                    public void onLocate() {
                        //开始定位，这里模拟一下定位
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CityPicker.getInstance().locateComplete(new LocatedCity("深圳", "广东", "101280601"), 132);
                            }
                        }, 3000);
                    }
                })
                .show();
    }

    /**
     * Posts the session fields to /Transfer/powerIndex. On retCode 200 it replaces the rows and
     * rebuilds the list. On 409 it shows a toast, opens LoginActivity and finishes. Any other code
     * shows retDese. Unlike the city and price loaders, it is the only one that returns the user
     * to login.
     */
    private void defaultDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("token", uinfo.getToken());
        params.put("userType", uinfo.getUserType());
        OKGoUtils.excutePost(BondTransactionHomeActivity.this, "/Transfer/powerIndex", params, 1, new StrCallback() {
            @Override
            public void requestOk(String resp) {
                JSONObject json = JSON.parseObject(resp);
                if (json.getString("retCode").equals("200")) {
                    JSONArray jarr = json.getJSONArray("result");
                    mlist.clear();
                    for(int i=0;i<jarr.size();i++){
                        powerTransferBean pt=new powerTransferBean();
                        JSONObject jsonObject=jarr.getJSONObject(i);
                        pt.setPowerName(jsonObject.getString("power_name"));
                        pt.setId(jsonObject.getIntValue("power_id"));
                        pt.setAmount(jsonObject.getDouble("amount"));
                        pt.setTransferPrice(jsonObject.getDouble("transfer_price"));
                        pt.setSaleState(jsonObject.getInteger("sale_state"));
                        mlist.add(pt);
                    }
                    SetRecyclerView();
                }else if(json.getString("retCode").equals("409")){
                    Toasty.normal(BondTransactionHomeActivity.this,"登录失效", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(BondTransactionHomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Toasty.normal(BondTransactionHomeActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //按价格排序加载
    private void PriceSortDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("token", uinfo.getToken());
        params.put("userType", uinfo.getUserType());
        params.put("sortType",String.valueOf(sortType));
        OKGoUtils.excutePost(BondTransactionHomeActivity.this, "/Transfer/priceSort", params, 1, new StrCallback() {
            @Override
            public void requestOk(String resp) {
                JSONObject json = JSON.parseObject(resp);
                if (json.getString("retCode").equals("200")) {
                    JSONArray jarr = json.getJSONArray("result");
                    mlist.clear();
                    for(int i=0;i<jarr.size();i++){
                        powerTransferBean pt=new powerTransferBean();
                        JSONObject jsonObject=jarr.getJSONObject(i);
                        pt.setPowerName(jsonObject.getString("power_name"));
                        pt.setId(jsonObject.getIntValue("power_id"));
                        pt.setAmount(jsonObject.getDouble("amount"));
                        pt.setTransferPrice(jsonObject.getDouble("transfer_price"));
                        pt.setSaleState(jsonObject.getInteger("sale_state"));
                        mlist.add(pt);
                    }
                    SetRecyclerView();
                }else{
                    Toasty.normal(BondTransactionHomeActivity.this, json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Each call builds a fresh adapter over mlist and a fresh three-column MyGridLayoutManager
     * with scrolling turned off, so every reply redraws the grid from scratch.
     */
    private void SetRecyclerView() {


        bond_home_listAdapter mAdapter=new bond_home_listAdapter(this,mlist);
        mRecyclerView.setAdapter(mAdapter);
        MyGridLayoutManager manager=new MyGridLayoutManager(this,3);
        manager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(manager);
    }

    /**
     * Appends 15 rows that share one name, price and amount, with no id or sale state set.
     */
    private void InitDatas() {
        for(int i=0;i<15;i++){
            powerTransferBean pt=new powerTransferBean();
            pt.setPowerName("建业建设枫林地场综合");
            pt.setTransferPrice(150000.20);
            pt.setAmount(250000.00);
            mlist.add(pt);
        }
    }

    /**
     * Sets the header text and shows a back icon that finishes this screen, returning to whatever
     * opened it.
     */
    protected void InitTitle(){
        TextView tv_middle_text =findViewById(R.id.tv_middle_text);
        tv_middle_text.setText("债权转让");
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BondTransactionHomeActivity.this.finish();
            }
        });
    }
}
