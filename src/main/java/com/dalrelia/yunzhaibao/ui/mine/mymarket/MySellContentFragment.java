/*
 * Shows one tab of the seller's order list. onCreateView takes the tab text from the arguments,
 * shows it in the empty-list label and passes it to LoadNetdatas as the order status. LoadNetdatas
 * posts the login values kept under the "yzblogin" share, together with that status, to
 * /Order/sellOrders. On a "200" reply it copies each order object into a mybuyBean.ResultBean,
 * appends it to mDatas, and then attaches the adapter and layout manager once. Any other reply
 * code hides the list and shows a "no orders" message built from the status.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.mySellAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.mybuyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySellContentFragment extends Fragment {
    /**
     * Argument key under which the caller puts the tab text; without arguments no label text is
     * set and no request is made.
     */
    public static final String TEXT = "text";
    public RecyclerView mRecyclerView;
    /**
     * Created empty in onCreateView and filled only by the sellOrders callback; the adapter is
     * built over this same list instance.
     */
    public List<mybuyBean.ResultBean> mDatas;
    public TextView tv_yzb_sell_no_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_sell, container, false);
        mRecyclerView = view.findViewById(R.id.xrc_my_sell_all);
        mDatas = new ArrayList<>();
        tv_yzb_sell_no_list = view.findViewById(R.id.tv_yzb_sell_no_list);
        if (getArguments() != null) {
            tv_yzb_sell_no_list.setText(getArguments().getString(TEXT));
            LoadNetdatas(getArguments().getString(TEXT));
        }
        return view;
    }

    /**
     * Must run after the loop has filled mDatas, since the adapter is built over that list.
     */
    private void initRecycleViewDatas() {
        mySellAdapter myAdapter = new mySellAdapter(getActivity(), mDatas);
        mRecyclerView.setAdapter(myAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * orderStatus is the tab text and is sent as the orderStatus filter.
     */
    private void LoadNetdatas(String orderStatus) {
        // The all-orders tab text is sent as an empty orderStatus instead of its label.
        if (orderStatus.equals("全部")) {
            orderStatus = "";
        }
        // Built after the reset above, so for the all-orders tab the status part is empty and the
        // message reads 您没有的订单; for a tab text X it reads 您没有X的订单.
        final String note = "您没有" + orderStatus + "的订单";
        final ShareManager shareOut = new ShareManager(getActivity(), "yzblogin");
        String token = shareOut.getShare("token");
        String loginname = shareOut.getShare("loginname");
        String usertype = shareOut.getShare("usertype");
        HashMap<String, String> hp = new HashMap<>();
        hp.put("type", "phone");
        hp.put("userName", shareOut.getShare("loginname"));
        hp.put("userType", shareOut.getShare("usertype"));
        hp.put("token", shareOut.getShare("token"));
        hp.put("orderStatus", orderStatus);
        OKGoUtils.excutePost(getActivity(), "/Order/sellOrders", hp, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json = JSON.parseObject(response);
                String retdesc = json.getString("retDese");
                // retCode is compared as a string, and any value other than "200" takes the
                // no-orders branch below.
                if (json.getString("retCode").equals("200")) {
                    JSONArray resultArr = json.getJSONArray("result");
                    // An empty result array changes nothing: no adapter is attached, and the views
                    // keep the state the layout and onCreateView gave them.
                    if (resultArr.size() > 0) {
                        for (int i = 0; i < resultArr.size(); i++) {
                            mybuyBean.ResultBean nbean = new mybuyBean.ResultBean();
                            JSONObject order = resultArr.getJSONObject(i);
                            nbean.setGoods_name(order.getString("goods_name"));
                            nbean.setGoods_spec(order.getString("goods_spec"));
                            nbean.setGoods_version(order.getString("goods_version"));
                            nbean.setPrice(order.getString("price"));
                            nbean.setNumber(order.getString("number"));
                            nbean.setTotal(order.getString("total"));
                            // The server's pay_total field is stored as the bean's payment,
                            // separately from total.
                            nbean.setPayment(order.getString("pay_total"));
                            nbean.setPay_status(order.getString("pay_status"));
                            nbean.setOrder_status(order.getString("order_status"));
                            nbean.setOrder_sn(order.getString("order_sn"));
                            nbean.setAdd_time(order.getString("add_time"));
                            JSONArray iconlist = order.getJSONArray("thumb");
                            // Only the first thumb entry is used; an order whose thumb array is
                            // empty gets a fixed default image URL instead.
                            if (iconlist.size() > 0) {
                                JSONObject iconobj = iconlist.getJSONObject(0);
                                nbean.setThumb(iconobj.getString("url"));
                            } else {
                                nbean.setThumb("http://goods.market.example/icon_201809061704476740.jpeg");
                            }
                            mDatas.add(nbean);
                        }
                        initRecycleViewDatas();
                    }
                } else {
                    // The list is hidden and the label's tab text from onCreateView is replaced by
                    // the message.
                    mRecyclerView.setVisibility(View.GONE);
                    tv_yzb_sell_no_list.setVisibility(View.VISIBLE);
                    tv_yzb_sell_no_list.setText(note);
                }
            }
        });
    }

    private void InitDatas() {
        for (int i = 0; i < 10; i++) {
            mybuyBean.ResultBean nbean = new mybuyBean.ResultBean();
            nbean.setGoods_name("小风扇");
            nbean.setGoods_spec("小熊");
            nbean.setGoods_id("512");
            nbean.setGoods_version("熊二");
            nbean.setPrice("150");
            nbean.setNumber("10");
            nbean.setTotal("1500");
            nbean.setPay_status("待发货");
            nbean.setThumb("http://goods.market.example/icon_201809061704476740.jpeg");
            mDatas.add(nbean);
        }
    }

}
