/*
 * Shows the user's bond transfer orders as rows with cover image, name, number, amount and price,
 * plus buttons that depend on each order's status. Tapping edit opens the price editor with the
 * order number, and tapping a row opens the detail screen with the whole order and the type
 * "sell". Delete first rebuilds the shared uinfo field from the "yzblogin" preferences, then posts
 * the order number with those credentials to "/Transfer/delOrder". Only after the server confirms
 * does the row leave the list.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.bondorderBean;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondOrderInfoActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondUpdatePriceActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class bond_sell_listAdapter extends RecyclerView.Adapter<bond_sell_listAdapter.MyViewHolder>{
    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so rows removed here also disappear from
     * the caller's list.
     */
    private List<bondorderBean> mlist;
    /**
     * Holds the logged-in user's details. It is rebuilt on each delete tap and read by
     * DeleteOrder.
     */
    private UserSessionInfoBean uinfo;
    public bond_sell_listAdapter(Context mContext, List<bondorderBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_bond_sell_list,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // Glide loads the order's cover image asynchronously into the row's image view.
        Glide.with(mContext).load(mlist.get(i).getCover_agreement()).into(myViewHolder.iv_power_image);
        myViewHolder.tv_power_all_price.setText(mlist.get(i).getTransfer_price());
        myViewHolder.tv_power_amount.setText(mlist.get(i).getAmount());
        myViewHolder.tv_power_price.setText(mlist.get(i).getTransfer_price());
        // The bond number is shown after a fixed label prefix.
        myViewHolder.tv_power_sn.setText("债权编号："+mlist.get(i).getPower_sn());
        myViewHolder.tv_power_name.setText(mlist.get(i).getPower_name());
        // Status "1" shows the edit-price button and status "3" shows the delete button; any other
        // status shows neither, so a recycled row first hides both. getOrder_status() must not be
        // null, since equals is called on it.
        myViewHolder.button_update_price.setVisibility(View.GONE);
        myViewHolder.button_del_order.setVisibility(View.GONE);
        if (mlist.get(i).getOrder_status().equals("1")){
            myViewHolder.button_update_price.setVisibility(View.VISIBLE);
        }else if (mlist.get(i).getOrder_status().equals("3")){
            myViewHolder.button_del_order.setVisibility(View.VISIBLE);
        }
        myViewHolder.button_update_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,BondUpdatePriceActivity.class);
                // The receiving activity must read the order number under this same "orderSn" key.
                intent.putExtra("orderSn",mlist.get(i).getOrder_sn());
                mContext.startActivity(intent);
            }
        });
        myViewHolder.button_del_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The session is loaded first because DeleteOrder reads the login name, user type
               // and token from uinfo. The row is removed once the server has deleted the order.
               GetUserSession();
               if (uinfo.getToken() == null) return;
               DeleteOrder(mlist.get(i).getOrder_sn(), mlist.get(i));
            }
        });

        //跳转我的债权详情
        myViewHolder.ll_power_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,BondOrderInfoActivity.class);
                // The whole order bean goes along as an extra. The cast needs bondorderBean to be
                // Serializable, or the tap fails with a ClassCastException.
                intent.putExtra("bddb",(Serializable)mlist.get(i));
                intent.putExtra("type","sell");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so removeData's remove call shrinks it at
        // once.
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_power_image;
        TextView tv_power_name;
        TextView tv_power_sn;
        TextView tv_power_amount;
        TextView tv_power_price;

        TextView tv_power_all_price;
        TextView button_del_order;
        TextView button_update_price;

        LinearLayout ll_power_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_power_image=itemView.findViewById(R.id.iv_power_image);
            tv_power_name=itemView.findViewById(R.id.tv_pwer_name);
            tv_power_sn=itemView.findViewById(R.id.tv_power_sn);
            tv_power_amount=itemView.findViewById(R.id.tv_power_amount);
            tv_power_price=itemView.findViewById(R.id.tv_power_price);
            tv_power_all_price=itemView.findViewById(R.id.tv_power_all_price);
            button_del_order=itemView.findViewById(R.id.button_del_order);
            button_update_price=itemView.findViewById(R.id.button_update_price);
            ll_power_item=itemView.findViewById(R.id.ll_power_item);
        }
    }

    /**
     * Sets uinfo to a new bean every time, so values from a past session never carry over. The
     * fields are filled only when a "Userid" is stored. Otherwise the user sees a login-expired
     * toast and the login screen opens.
     */
    protected void GetUserSession() {
        uinfo = new UserSessionInfoBean();
        ShareManager sm = new ShareManager(mContext, "yzblogin");
        // getShare must return a non-null String here, since equals is called on it.
        if (!sm.getShare("Userid").equals("")) {
            uinfo.setLoginName(sm.getShare("loginname"));
            uinfo.setUserType(sm.getShare("usertype"));
            uinfo.setToken(sm.getShare("token"));
        } else {
            Toasty.normal(mContext, "登录失效", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Posts a delete request for one order number. Only retCode "200" counts as success and removes
     * the order's row; any other code shows the server's retDese text.
     */
    protected void DeleteOrder(String orderSn, final bondorderBean order){
        // The request carries a fixed "type" of "phone", the user's login name, type and token,
        // and the order number.
        HashMap<String,String> params=new HashMap<>();
        params.put("type","phone");
        params.put("userName",uinfo.getLoginName());
        params.put("userType",uinfo.getUserType());
        params.put("token",uinfo.getToken());
        params.put("orderSn",orderSn);

        OKGoUtils.excutePost(mContext, "/Transfer/delOrder", params, 1, new StrCallback() {
            @Override
            public void requestOk(String msg) {
                // The response body is parsed as JSON, and retCode is compared as a string, not a
                // number.
                JSONObject jb= JSON.parseObject(msg);
                if (jb.getString("retCode").equals("200")){
                    Toasty.normal(mContext,"删除成功", Toast.LENGTH_SHORT).show();
                    // The row is found again by the order object when the response arrives,
                    // because its position may have changed while the request was pending.
                    removeData(mlist.indexOf(order));
                }else {
                    Toasty.normal(mContext,jb.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 移除item
     */
    public void removeData(int  position) {
        // Removing the item from the list must come before notifying, so the count the
        // RecyclerView reads already matches.
        mlist.remove(position);
        notifyItemRemoved(position);
        // A full rebind follows because each click listener holds the position it was bound with.
        // Without it, the rows below would still act on their old, shifted indexes.
        notifyDataSetChanged();
    }
}
