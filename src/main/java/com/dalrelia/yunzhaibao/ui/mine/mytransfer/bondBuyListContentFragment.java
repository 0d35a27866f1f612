/*
 * Shows one tab of the user's bought transfer orders. onCreateView inflates the list layout and
 * loads credentials from the "yzblogin" preferences. Unless that sent the host to login, it reads
 * its Status argument and calls LoadNetDatas. The entries of the reply's order_info become
 * bondorderBean objects in mlist, which initRecycleViewDatas hands to a new bond_buy_listAdapter
 * in a vertical list; an empty array shows ll_no_order instead. GetorderState maps the Status
 * title to the numeric orderStatus code.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.bond_buy_listAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.bondorderBean;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class bondBuyListContentFragment extends Fragment {


        /**
         * The argument key under which the tab title is expected.
         */
        public static final String TEXT = "Status";
        public RecyclerView mRecyclerView;
        public LinearLayout ll_no_order;

        //用于封装用户凭证
        private UserSessionInfoBean uinfo;
        //状态
        private String orderstatus;
        //接口封装数据
        private bondorderBean bddb;
        /**
         * Created anew on each onCreateView that has arguments, so a recreated view starts from an
         * empty list. Rows are appended only in the load callback.
         */
        private List<bondorderBean> mlist;


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_bond_buy_list, container, false);
            ll_no_order=view.findViewById(R.id.ll_no_order);
            mRecyclerView = view.findViewById(R.id.xrc_my_sell_all);
            // GetUserSession may finish the host activity. The isFinishing check below then
            // returns early, so no request goes out with unset credentials.
            GetUserSession();
            if (getActivity().isFinishing()) return view;
            Bundle args = getArguments();
            // Without arguments, no load happens and the list and empty view stay as inflated.
            if (args != null) {
                    //得到订单状态
                    orderstatus=getArguments().getString(TEXT);
                    //初始化订单列表
                    mlist=new ArrayList<bondorderBean>();
                    //加载数据
                    LoadNetDatas();
            }
            return view;
        }


    protected void GetUserSession() {
        uinfo = new UserSessionInfoBean();
        ShareManager sm = new ShareManager(getActivity(), "yzblogin");
        if (!sm.getShare("Userid").equals("")) {
            uinfo.setLoginName(sm.getShare("loginname"));
            uinfo.setUserType(sm.getShare("usertype"));
            uinfo.setToken(sm.getShare("token"));

        } else {

            Toasty.normal(getActivity(), "登录失效", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /*数据交给Adapter适配器填充*/
    private void initRecycleViewDatas() {
        // Each call attaches a new adapter that is given mlist, replacing any earlier adapter.
        bond_buy_listAdapter adapter=new bond_buy_listAdapter(bondBuyListContentFragment.this.getActivity(),mlist);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(bondBuyListContentFragment.this.getActivity(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /* 数据加载*/
    protected void LoadNetDatas(){

        HashMap<String,String> params=new HashMap<>();
        params.put("type","phone");
        params.put("userName",uinfo.getLoginName());
        params.put("userType",uinfo.getUserType());
        params.put("token",uinfo.getToken());
        // GetorderState turns the tab title into the code sent; for example, "已完成" becomes "2".
        params.put("orderStatus",GetorderState(orderstatus));
        // A fixed interfaceVersion string sent with every request.
        params.put("interfaceVersion","1.0.9");


        OKGoUtils.excutePost(getActivity(), "/Transfer/buyTransferOrder", params, 1,
                new StrCallback() {
                    @Override
                    public void requestOk(String response) {
                       JSONObject jso=JSON.parseObject(response);
                       // A retCode of 200 carries the data. A 409 is treated as an expired login
                       // and opens LoginActivity without finishing the host. Any other code shows
                       // retDese.
                       if(jso.getString("retCode").equals("200")){
                           JSONObject json=jso.getJSONObject("result");
                           JSONArray ja=json.getJSONArray("order_info");
                           // Each field is copied by name as a string. A key missing from an entry
                           // yields null in the bean, because fastjson's getString returns null
                           // for absent keys.
                           if(ja.size()>0){
                               for (int i=0;i<ja.size();i++){
                                   // bddb is replaced with a fresh bean for every element, so each
                                   // list entry is a separate object.
                                   bddb=new bondorderBean();
                                   JSONObject jo=ja.getJSONObject(i);
                                   bddb.setUser_id(jo.getString("user_id"));
                                   bddb.setOrder_sn(jo.getString("order_sn"));
                                   bddb.setPower_id(jo.getString("power_id"));
                                   bddb.setPower_sn(jo.getString("power_sn"));
                                   bddb.setPower_name(jo.getString("power_name"));
                                   bddb.setAmount(jo.getString("amount"));
                                   bddb.setTransfer_price(jo.getString("transfer_price"));
                                   bddb.setOrder_status(jo.getString("order_status"));
                                   bddb.setAdd_time(jo.getString("add_time"));
                                   bddb.setPay_status(jo.getString("pay_status"));
                                   bddb.setPay_ment(jo.getString("pay_ment"));
                                   bddb.setPay_time(jo.getString("pay_time"));
                                   bddb.setTrade_no(jo.getString("trade_no"));

                                   bddb.setSeller_id(jo.getString("seller_id"));
                                   bddb.setCover_agreement(jo.getString("cover_agreement"));

                                   bddb.setUser_login(jo.getString("user_login"));
                                   bddb.setUser_nicename(jo.getString("user_nicename"));


                                   mlist.add(bddb);
                               }
                               // The adapter is attached only after every row is added, once per
                               // successful non-empty load.
                               initRecycleViewDatas();
                           }else{
                               // Only an empty order_info array shows this view, and nothing here
                               // hides it again.
                               ll_no_order.setVisibility(View.VISIBLE);
                           }

                       }else if(jso.getString("retCode").equals("409")){
                            Toasty.normal(getActivity(),"登录失效，请重新登录",Toast.LENGTH_SHORT).show();
                           Intent intent=new Intent(getActivity(),LoginActivity.class);
                            startActivity(intent);
                        }else{
                           Toasty.normal(getActivity(),jso.getString("retDese"),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Maps a tab title to the orderStatus value: "待支付" to "1", "已完成" to "2" and "已取消" to "3". Any
     * other title falls back to the initial "1".
     */
    protected String GetorderState(String orderstatus){
        String status="1";
        switch (orderstatus){
            case "待支付":
                status="1";
                break;
            case "已完成":
                status="2";
                break;
            case "已取消":
                status="3";
                break;
        }
        return status;
    }
}
