/*
 * Shows the user's bought bond orders in a RecyclerView and wires each row's actions.
 * onBindViewHolder fills a row from a bondorderBean, shows at most one action button by order
 * status, and sets the listeners: pay opens BondPayActivity, buy again opens BondInfoActivity, and
 * a row tap opens BondOrderInfoActivity. The voucher button first runs GetUserSession, which fills
 * the shared uinfo field from the "yzblogin" preferences. It then runs Downimg, which posts the
 * order to /Transfer/downPower and passes each returned URL to downloadFile. Downimg reads uinfo,
 * so GetUserSession must run before it.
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.DownLoadFileUtils;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.bondorderBean;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondOrderInfoActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondPayActivity;
import com.dalrelia.yunzhaibao.ui.transfer.BondInfoActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class bond_buy_listAdapter extends RecyclerView.Adapter<bond_buy_listAdapter.MyViewHolder> {
    private Context mContext;
    private List<bondorderBean> mlist;

    /**
     * Session that GetUserSession fills and Downimg reads; it is null until the first voucher
     * click, and each click replaces it with a new bean.
     */
    private UserSessionInfoBean uinfo;
    public bond_buy_listAdapter(Context mContext, List<bondorderBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public bond_buy_listAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new bond_buy_listAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_bond_buy_list,parent,false));
    }

    @Override
    public void onBindViewHolder(bond_buy_listAdapter.MyViewHolder holder, final int position) {
        // Glide loads the image asynchronously and drops any earlier load still aimed at this
        // recycled ImageView, so a row does not show the last order's image.
        Glide.with(mContext).load(mlist.get(position).getCover_agreement()).into(holder.iv_power_image);
        holder.tv_power_all_price.setText(mlist.get(position).getTransfer_price());
        holder.tv_power_amount.setText(mlist.get(position).getAmount());
        holder.tv_power_price.setText(mlist.get(position).getTransfer_price());
        holder.tv_power_sn.setText("债权编号："+mlist.get(position).getPower_sn());
        holder.tv_power_name.setText(mlist.get(position).getPower_name());
        // Status "1" shows the pay button, "3" the buy-again button and "2" the voucher download.
        // Any other status shows none; a recycled row first hides the buttons of its last order.
        holder.button_buy_pay.setVisibility(View.GONE);
        holder.button_buy_again.setVisibility(View.GONE);
        holder.button_buy_down_voucher.setVisibility(View.GONE);
        // getOrder_status() must not be null, since equals is called on it; the checks are
        // exclusive, so at most one of the three buttons ends up visible.
        if(mlist.get(position).getOrder_status().equals("1")){
            holder.button_buy_pay.setVisibility(View.VISIBLE);
        }else if(mlist.get(position).getOrder_status().equals("3")){
            holder.button_buy_again.setVisibility(View.VISIBLE);
        }else if(mlist.get(position).getOrder_status().equals("2")){
            holder.button_buy_down_voucher.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind, replacing those left by the row's previous item,
        // and each one captures the position it was bound at.
        holder.button_buy_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,BondPayActivity.class);
                intent.putExtra("order_sn",mlist.get(position).getOrder_sn());
                intent.putExtra("transfer_price",mlist.get(position).getTransfer_price());
                mContext.startActivity(intent);
            }
        });
        holder.button_buy_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,BondInfoActivity.class);
                // Buying again reopens the bond's detail page by its power id, under the same
                // powerid key that bond_home_listAdapter uses.
                intent.putExtra("powerid",mlist.get(position).getPower_id());
                mContext.startActivity(intent);
            }
        });

        holder.button_buy_down_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rereads the session from preferences on every click, so a login made since the
                // last click is picked up; with no Userid it opens LoginActivity instead.
                GetUserSession();
                // Returns before Downimg, so no request is sent without a session token.
                if (uinfo.getToken() == null) return;
                bondorderBean order = mlist.get(position);
                Downimg(order);
            }
        });

        holder.ll_power_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,BondOrderInfoActivity.class);
                // The whole bean is sent as a Serializable extra under "bddb"; the cast needs
                // bondorderBean to implement Serializable at run time, or it throws
                // ClassCastException.
                intent.putExtra("bddb",(Serializable) mlist.get(position));
                intent.putExtra("type","buy");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Requests the voucher download links for one order and saves each file. It needs uinfo filled
     * by GetUserSession, or the first uinfo call throws NullPointerException. Results arrive later
     * through the StrCallback, not as a return value.
     */
    public void Downimg(bondorderBean order){
        final HashMap<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("userType", uinfo.getUserType());
        params.put("token", uinfo.getToken());
        params.put("orderSn", order.getOrder_sn());
        OKGoUtils.excutePost(mContext, "/Transfer/downPower", params, 1, new StrCallback() {
            @Override
            public void requestOk(String s) {
                JSONObject jobject = JSON.parseObject(s);
                // Only retCode "200" counts as success; any other code shows the server's retDese
                // text in a toast and downloads nothing.
                if (jobject.getString("retCode").equals("200")) {
                    JSONArray jsonArray = jobject.getJSONArray("result");
                    sysutils sutils=new sysutils();
                    // File names are 14 digits of local time in yyyyMMddHHmmss form followed by
                    // the RandomNum() value, so files saved within the same second differ only by
                    // that random suffix.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    // An empty result array downloads nothing and shows no message.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        String filename = formatter.format(new Date()) + sutils.RandomNum();
                        downloadFile(j.getString("url"), filename);
                    }
                } else {
                    Toasty.normal(mContext, jobject.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        order.getCover_agreement();

    }

    //下载并保存到指定路径
    private void downloadFile(String url,String filename){
        // Every voucher goes into the /yzb/ directory that customLocalStoragePath resolves, with
        // "bond" passed along to the download helper.
        String filedir=DownLoadFileUtils.customLocalStoragePath("/yzb/");
        DownLoadFileUtils.downloadFile(mContext, url, filedir, "bond", filename);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binds do not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_power_image;
        TextView tv_power_name;
        TextView tv_power_sn;
        TextView tv_power_amount;
        TextView tv_power_price;
        TextView tv_power_all_price;
        TextView  button_buy_again;
        TextView button_buy_pay;
        TextView button_buy_down_voucher;
        LinearLayout ll_power_item;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_power_image=itemView.findViewById(R.id.iv_power_image);
            tv_power_name=itemView.findViewById(R.id.tv_pwer_name);
            tv_power_sn=itemView.findViewById(R.id.tv_power_sn);
            tv_power_amount=itemView.findViewById(R.id.tv_power_amount);
            tv_power_price=itemView.findViewById(R.id.tv_power_price);
            tv_power_all_price=itemView.findViewById(R.id.tv_power_all_price);
            button_buy_again=itemView.findViewById(R.id.button_buy_again);
            button_buy_pay=itemView.findViewById(R.id.button_buy_pay);
            button_buy_down_voucher=itemView.findViewById(R.id.button_buy_down_voucher);

            ll_power_item=itemView.findViewById(R.id.ll_power_item);
        }
    }

    //获取登录回话
    protected void GetUserSession() {
        // A new bean on every call, so values from an earlier login never carry over into this
        // one.
        uinfo = new UserSessionInfoBean();
        ShareManager sharehelp = new ShareManager(mContext, "yzblogin");
        // A non-empty Userid counts as logged in; the login name, user type and token are then
        // copied from the same preferences.
        if (!sharehelp.getShare("Userid").equals("")) {
            uinfo.setLoginName(sharehelp.getShare("loginname"));
            uinfo.setUserType(sharehelp.getShare("usertype"));
            uinfo.setToken(sharehelp.getShare("token"));
        } else {
            // Here uinfo is left with none of its fields set, and the caller's token check decides
            // whether to go on.
            Toasty.normal(mContext, "登录失效", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }
}
