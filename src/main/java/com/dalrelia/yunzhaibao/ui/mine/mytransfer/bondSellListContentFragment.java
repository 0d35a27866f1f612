/*
 * Shows one tab of the bond sell-order list. The status label passed in the fragment arguments is
 * turned into a numeric code and sent, with the stored session fields, to the sell-order endpoint.
 * Each returned order is copied into a bean list that backs a vertical RecyclerView. The session
 * is read first: without a stored user id the login screen opens, the host activity finishes and
 * no request is made. An empty reply shows the empty-state layout instead of the list.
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
import com.dalrelia.yunzhaibao.adapter.bond_sell_listAdapter;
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

//债券转让-债券卖出订单管理-内容框架
public class bondSellListContentFragment extends Fragment {
    /**
     * Argument key under which the host passes the status label, such as "待支付", that GetorderState
     * maps to a request code.
     */
    public static final String TEXT = "Status";

    public RecyclerView mRecyclerView;
    public LinearLayout ll_no_order;
    /**
     * Created only when arguments exist, filled by the request callback and then handed to the
     * adapter.
     */
    private List<bondorderBean> mlist;
    private String orderstatus;// 订单状态
    /**
     * Holds the order being built in the parse loop; each pass assigns a new bean, so the list
     * entries stay distinct objects.
     */
    private bondorderBean bddb;
    /**
     * Filled by GetUserSession; LoadNetDatas reads its fields, so the session must be read before
     * any request is built.
     */
    private UserSessionInfoBean uinfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_bond_sell_list, container, false);
        ll_no_order = rootview.findViewById(R.id.ll_no_order);
        mRecyclerView = rootview.findViewById(R.id.xrc_my_sell_all);
        GetUserSession();//获取保存的用户信息
        // GetUserSession finishes the host on an expired session; returning here keeps a request
        // from being sent with an empty session bean.
        if (getActivity().isFinishing()) return rootview;

        // With no arguments, the list is never created and no request is made, so the inflated
        // view stays as it is.
        if (getArguments() != null) {
            /**
             * 获取Activity传递过来的参数
             */
            orderstatus = getArguments().getString(TEXT);
            // A new list on each view creation, so orders from an earlier creation are not
            // appended again.
            mlist = new ArrayList<>();
            LoadNetDatas();
        }
        return rootview;
    }

    //获取用户登录内容，保存到uinfo对象
    protected void GetUserSession() {
        ShareManager sharemanage=new ShareManager(getActivity(),"yzblogin");
        uinfo =new UserSessionInfoBean();
        // Copies the fields only when a user id is stored; otherwise the bean stays empty and the
        // expired-session path runs.
        if(!(sharemanage.getShare("Userid").equals("")))
        {

            uinfo.setLoginName(sharemanage.getShare("loginname"));
            uinfo.setUserType(sharemanage.getShare("usertype"));
            uinfo.setToken(sharemanage.getShare("token"));
        }
        else
        {
            // Toasts, opens login and finishes the host activity; the isFinishing check in
            // onCreateView relies on this finish.
            Toasty.normal(getActivity(), "登录失效", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void initRecycleViewDatas(){
        // Called only after every order in the reply is appended, and only when at least one
        // arrived.
        bond_sell_listAdapter adapter=new bond_sell_listAdapter(getActivity(),mlist);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }//end  initRecycleViewDatas

    protected void LoadNetDatas() {

        //请求地址参数组装
        String url= "/Transfer/sellTransferOrder";

        HashMap<String, String> params= new HashMap<String, String>();
        params.put("type","phone");
        params.put("userName",uinfo.getLoginName());
        params.put("userType",uinfo.getUserType());
        params.put("token",uinfo.getToken());
        // The label is mapped to a code; for example "已取消" sends "3".
        params.put("orderStatus", GetorderState(orderstatus));//订单状态
        params.put("interfaceVersion", "1.0.9");//手机端当前版本号

        OKGoUtils.excutePost(getActivity(),url,params, 1, new StrCallback() {
            @Override
            public void requestOk(String result)
            {

                final JSONObject json = JSON.parseObject(result);

                //返回值判断
                if(json.getString("retCode").equals("200"))
                {
                    final JSONObject resultjson=json.getJSONObject("result");
                    // Orders come from the "order_info" array inside the "result" object of a
                    // reply whose retCode is "200".
                    JSONArray array=resultjson.getJSONArray("order_info");

                    if(array.size()>0)
                    {
                        for (int i=0;i<array.size();i++)
                        {
                            bddb=new bondorderBean();
                            JSONObject orderJson=array.getJSONObject(i);
                            //保存值到List
                            bddb.setUser_id(orderJson.getString("user_id"));               //用户ID
                            bddb.setOrder_sn(orderJson.getString("order_sn"));            //订单编号
                            bddb.setPower_id(orderJson.getString("power_id"));            //权证id
                            bddb.setPower_sn(orderJson.getString("power_sn"));           //权证编号
                            bddb.setPower_name(orderJson.getString("power_name"));           //权证名称
                            bddb.setAmount(orderJson.getString("amount"));               //购买份额
                            bddb.setTransfer_price(orderJson.getString("transfer_price"));     //布置价格/成交价格
                            bddb.setOrder_status(orderJson.getString("order_status"));          //订单状态
                            bddb.setAdd_time(orderJson.getString("add_time"));              //创建时间
                            bddb.setPay_status(orderJson.getString("pay_status"));          //定金支付状态
                            bddb.setPay_ment(orderJson.getString("pay_ment"));             //定金支付方式
                            bddb.setPay_time(orderJson.getString("pay_time"));             //付款时间
                            bddb.setTrade_no(orderJson.getString("trade_no"));             //支付交易号
                            bddb.setSeller_id(orderJson.getString("seller_id"));
                            bddb.setCover_agreement(orderJson.getString("cover_agreement"));  //协议描述
                            bddb.setUser_login(orderJson.getString("user_login"));          //卖方账号
                            bddb.setUser_nicename(orderJson.getString("user_nicename"));
                            mlist.add(bddb);
                        }
                        //然后再刷新
                        initRecycleViewDatas();
                    }else{
                        // With no orders, only the empty-state layout is shown, and the
                        // RecyclerView never gets an adapter.
                        ll_no_order.setVisibility(View.VISIBLE);
                    }
                }
                else if (json.getString("retCode").equals("409"))
                {

                    // A 409 reply means the session was rejected; login opens, but unlike
                    // GetUserSession the host activity is not finished.
                    Toasty.normal(getActivity(), "登录失效，请重新登录", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                else
                {
                    // Any other code shows the server's "retDese" message and leaves the list
                    // empty.
                    Toasty.normal(getActivity(), json.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });//excutePost - end
    }//end

    //得到订单状态
   protected String GetorderState(String orderstatus)
   {
       String status="";

       // A switch on a null String throws NullPointerException, so the arguments must carry a
       // value under TEXT.
       switch (orderstatus)
       {
           case "待支付":
               status="1";
               break;
           case "已完成":
               status="2";
               break;
           case "已取消":
               status="3";
               break;
           // Any unlisted label falls back to "1", the same code as "待支付".
           default:
               status="1";
               break;
       }

       return status;
   }
}
