/*
 * Lists the signed-in user's purchase orders for one order status. onCreateView takes a status
 * label from the TEXT argument, shows it in the notice view and passes it to LoadNetdatas.
 * LoadNetdatas posts the token, login name, user type and status to /Order/buyOrders. Each entry
 * of the reply's "result" array becomes a mybuyBean.ResultBean appended to mDatas, and after the
 * loop initRecycleViewDatas hands that list to a myBuyAdapter. A non-"200" retCode hides the list
 * and shows a no-orders message instead.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.myBuyAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.mybuyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentFragment extends Fragment {
    /**
     * Argument key whose value is both the text first shown in tv_YZM_note_no_order and the order
     * status sent to the server.
     */
    public static final String TEXT = "text";
    /**
     * Rows for the adapter. The list is created anew in each onCreateView and only appended to, so
     * a load cannot mix in rows from an earlier view.
     */
    public List<mybuyBean.ResultBean> mDatas;
    public RecyclerView mRecyclerView;
    /**
     * Notice view: it holds the status label at first and the no-orders message after a non-"200"
     * reply.
     */
    public TextView tv_YZM_note_no_order;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_buy, container, false);
        //实例化控件
        mRecyclerView = view.findViewById(R.id.xrc_my_buy_all);
        mDatas = new ArrayList<mybuyBean.ResultBean>();
        tv_YZM_note_no_order = view.findViewById(R.id.tv_YZM_note_no_order);
        // Without arguments no request is made, and the RecyclerView never gets an adapter.
        if (getArguments() != null) {
            tv_YZM_note_no_order.setText(getArguments().getString(TEXT));
            LoadNetdatas(getArguments().getString(TEXT));
        }
        return view;
    }

    /**
     * Called only after rows have been added. It binds a new adapter to the shared mDatas list.
     */
    private void initRecycleViewDatas() {
        // Each call builds a new adapter and a vertical, non-reversed LinearLayoutManager,
        // replacing any set before.
        myBuyAdapter recyclerViewAdapter = new myBuyAdapter(getActivity(), mDatas);
        //为RecyclerView设置Adapter
        mRecyclerView.setAdapter(recyclerViewAdapter);
        //为RecyclerView设置LayoutManager,并选择显示方式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void LoadNetdatas(final String type) {
        String orderStatus = type;
        // The "全部" label maps to an empty orderStatus, and any other label is sent unchanged.
        // Example: type "全部" posts orderStatus "".
        if(type.equals("全部")){
            orderStatus="";
        }else {
            orderStatus=type;
        }
        // Built before the request and declared final so the callback's failure branch can use it.
        final String note="您没有"+orderStatus+"的订单";


        ShareManager shareManager = new ShareManager(getActivity(), "yzblogin");
        String token = shareManager.getShare("token");
        //用户名
        String loginname = shareManager.getShare("loginname");
        String usertype = shareManager.getShare("usertype");
        Map<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", loginname);
        params.put("userType", usertype);
        params.put("token", token);
        params.put("orderStatus", orderStatus);

        OKGoUtils.excutePost(getActivity(), "/Order/buyOrders", params, 1, new StrCallback() {

            @Override
            public void requestOk(String response) {
                JSONObject jsonObj = JSON.parseObject(response);
                String retCode = jsonObj.getString("retCode");
                if (retCode.equals("200")) {
                    JSONArray resultarr = jsonObj.getJSONArray("result");
                    // A "200" reply with an empty result array changes nothing: the notice keeps
                    // the status label and no adapter is bound.
                    if(resultarr.size()>0) {
                        for (int i = 0; i < resultarr.size(); i++) {
                            mybuyBean.ResultBean bean = new mybuyBean.ResultBean();
                            JSONObject resultobj = resultarr.getJSONObject(i);
                            //商品id
                            bean.setGoods_id(resultobj.getString("goods_id"));
                            //商品名称
                            bean.setGoods_name(resultobj.getString("goods_name"));
                            //商品描述
                            bean.setGoods_spec(resultobj.getString("goods_spec"));
                            //商品品牌
                            bean.setGoods_version(resultobj.getString("goods_version"));
                            //商品颜色
                            bean.setGoods_color(resultobj.getString("goods_color"));
                            //商品单价
                            bean.setPrice(resultobj.getString("price"));
                            //商品数量
                            bean.setNumber(resultobj.getString("number"));
                            //商品总价
                            bean.setTotal(resultobj.getString("total"));
                            //实际付款
                            bean.setPayment(resultobj.getString("pay_total"));
                            //支付状态
                            bean.setPay_status(resultobj.getString("pay_status"));
                            //订单状态
                            bean.setOrder_status(resultobj.getString("order_status"));
                            /**
                             *订单编号
                             */
                            bean.setOrder_sn(resultobj.getString("order_sn"));
                            //下单时间
                            bean.setAdd_time(resultobj.getString("add_time"));
                            //商家名称
                            bean.setMerchant_name(resultobj.getString("merchant_name"));
                            // 快递编号
                            bean.setExpress_id(resultobj.getString("express_id"));
                            //是否评论
                            bean.setIs_comment(resultobj.getString("is_comment"));

                            // Only the first thumbnail's "url" is kept; an empty thumb array gives
                            // the row a fixed fallback image URL instead.
                            JSONArray thumbrr = resultobj.getJSONArray("thumb");
                            if (thumbrr.size() > 0) {
                                JSONObject reobje = thumbrr.getJSONObject(0);
                                //缩略图
                                bean.setThumb(reobje.getString("url"));
                            } else {
                                bean.setThumb("http://goods.store.example/icon_201809061704476740.jpeg");
                            }

                            // Rows keep the order in which the server returns them.
                            mDatas.add(bean);
                        }
                        // Called once after the loop, so the adapter receives every parsed row at
                        // once.
                        initRecycleViewDatas();

                    }

                } else {

                    // Any retCode other than "200" lands here: the list is hidden and the notice
                    // shows the message built from orderStatus.
                    mRecyclerView.setVisibility(View.GONE);
                    tv_YZM_note_no_order.setVisibility(View.VISIBLE);
                    tv_YZM_note_no_order.setText(note);
                    return;
                }
            }
        });
    }


    private void InitDatas() {

        for (int i = 0; i < 10; i++) {

            mybuyBean.ResultBean bean = new mybuyBean.ResultBean();
            bean.setGoods_name("小风扇");
            bean.setGoods_spec("小熊");
            bean.setGoods_version("熊二");
            bean.setPrice("150");
            bean.setNumber("10");
            bean.setTotal("1500");
            bean.setPay_status("待支付");
            bean.setThumb("http://goods.store.example/icon_201809061704476740.jpeg");

            mDatas.add(bean);
        }
    }

}
