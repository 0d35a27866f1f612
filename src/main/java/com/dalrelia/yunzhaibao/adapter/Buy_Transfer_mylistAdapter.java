/*
 * Shows the signed-in user's own purchase requests, with edit and delete buttons on each row. Edit
 * starts PurchUpdateActivity with the item under the extra key "puch". Delete first reloads the
 * session into the uinfo field through GetUserSession, then stops if no token was set. Otherwise
 * it calls Delete, which posts the purchase id with the session credentials to
 * /Purchase/delPurchaseInfo. On success it starts PurchMyListActivity; on failure it shows the
 * server's retDese text.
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
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.powerPurchase;
import com.dalrelia.yunzhaibao.ui.purchase.PurchMyListActivity;
import com.dalrelia.yunzhaibao.ui.purchase.PurchUpdateActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Buy_Transfer_mylistAdapter extends RecyclerView.Adapter<Buy_Transfer_mylistAdapter.MyViewHolder> {

    /**
     * Set only by GetUserSession and null until the first delete tap, so Delete must not run
     * before GetUserSession has.
     */
    private UserSessionInfoBean uinfo;
    private Context mContext;
    private List<powerPurchase> mlist;

    public Buy_Transfer_mylistAdapter(Context context, List<powerPurchase> list) {
        this.mContext = context;
        this.mlist = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_transfer_my_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tv_transfer_addtime.setText(mlist.get(position).getAdd_time());
        holder.tv_transfer_content.setText(mlist.get(position).getDescribe());
        holder.tv_transfer_title.setText(mlist.get(position).getTitle());
        holder.tv_transfer_title.getPaint().setFakeBoldText(true);

        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is re-read on every delete tap, so a token stored after the adapter
                // was built is picked up.
                GetUserSession();
                // The delete goes ahead only when the token is non-null; on the logged-out path
                // GetUserSession sets no token on the fresh bean.
                if (uinfo.getToken() == null) return;
                Delete(mlist.get(position).getPurchase_id());

            }
        });
        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PurchUpdateActivity.class);
                // Edit passes the full item to PurchUpdateActivity under "puch", a different key
                // from the "purch" used by the home list adapter.
                intent.putExtra("puch",(Serializable) mlist.get(position));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_transfer_title;
        TextView tv_transfer_content;
        TextView tv_transfer_addtime;
        LinearLayout ll_purchitem;
        ImageView iv_del;
        ImageView iv_edit;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_transfer_title = itemView.findViewById(R.id.tv_transfer_title);
            tv_transfer_content = itemView.findViewById(R.id.tv_transfer_content);
            tv_transfer_addtime = itemView.findViewById(R.id.tv_transfer_addtime);
            ll_purchitem = itemView.findViewById(R.id.ll_purchitem);
            iv_del = itemView.findViewById(R.id.iv_del);

            iv_edit = itemView.findViewById(R.id.iv_edit);

        }


    }

    //     删除收购信息 /Purchase/delPurchaseInfo
    public void Delete(String id) {
        // Sends the same credential fields as the other adapters (type "phone", login name, token
        // and user type) plus purchaseId.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName", uinfo.getLoginName());
        map.put("token", uinfo.getToken());
        map.put("userType", uinfo.getUserType());
        map.put("purchaseId", id);

        OKGoUtils.excutePost(mContext,"/Purchase/delPurchaseInfo", map, 1, new StrCallback() {
            @Override
            public void requestOk(String text) {
                JSONObject jsonObject = JSON.parseObject(text);
                // Only retCode "200" counts as success.
                if (jsonObject.getString("retCode").equals("200")) {
                    Toasty.normal(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Success starts PurchMyListActivity; mlist is not changed here.
                    Intent intent = new Intent(mContext, PurchMyListActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Toasty.normal(mContext, jsonObject.getString("retDese"), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }


    //            读取登录信息，失效时跳转登录
    protected void GetUserSession() {
        // A new bean replaces any earlier one on each call, so credentials from a previous read
        // never carry over.
        uinfo = new UserSessionInfoBean();
        ShareManager shareManager = new ShareManager(mContext, "yzblogin");
        // Reads the stored login values from ShareManager under the name "yzblogin"; an empty
        // Userid is treated as logged out.
        if (shareManager.getShare("Userid").equals("")) {
            Toasty.normal(mContext, "登录失效", Toast.LENGTH_SHORT).show();

            // Opens LoginActivity but leaves the bean empty, so the caller must check the token
            // itself before sending anything.
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else {
            uinfo.setLoginName(shareManager.getShare("loginname"));
            uinfo.setUserType(shareManager.getShare("usertype"));
            uinfo.setToken(shareManager.getShare("token"));

        }
    }
}
