/*
 * Lists the user's own goods with name, price, stock, image and a sale toggle. A sale_state of "1"
 * labels the toggle 下架, and any other state labels it 上架. A tap posts the goods id and its current
 * sale state, with credentials from the "yzblogin" preferences, to "/Goods/updateGoods". When the
 * server answers "200", the button label flips, and so does the sale_state of every list entry
 * with that goods id. Because of that, the next tap sends the new state.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.MyGoodsListBean;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

public class goodmylistAdapter extends RecyclerView.Adapter<goodmylistAdapter.MyViewHolder> {
    private Context mContext;
    private List<MyGoodsListBean.ResultBean> mlist;

    public goodmylistAdapter(Context mContext, List<MyGoodsListBean.ResultBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_mylistgoods, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        myViewHolder.tv_goods_name.setText(mlist.get(i).getGoods_name());
        myViewHolder.tv_goods_price_detail.setText(mlist.get(i).getGoods_price());
        myViewHolder.tv_store_counter.setText(mlist.get(i).getTotal_stock());
        Glide.with(mContext).load(mlist.get(i).getImages()).into(myViewHolder.iv_good_image);
        // sale_state must not be null, since equals is called on it.
        if(mlist.get(i).getSale_state().equals("1")){
            myViewHolder.tv_goods_down.setText("下架");
        }
        else{
            myViewHolder.tv_goods_down.setText("上架");
        }
        myViewHolder.tv_goods_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变商品的上架状态
                setGoodsUpdown(mlist.get(i).getSale_state(),mlist.get(i).getGoods_id(),myViewHolder.tv_goods_down);
            }
        });
    }

    /**
     * 改变商品的上架状态
     * @param saleState
     * @param goodsId
     */
    public void setGoodsUpdown(String saleState,String goodsId,TextView tvGoodsDown) {
        // The token and login name are read from preferences on every toggle, not cached.
        ShareManager sm = new ShareManager(mContext, "yzblogin");
        String token = sm.getShare("token");
        String userName = sm.getShare("loginname");
        sm.getShare("usertype");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "phone");
        params.put("userName", userName);
        params.put("userType", "1");
        params.put("token", token);
        params.put("goodsId", goodsId);
        // The server is sent the current state, not the target state.
        params.put("saleState", saleState);
        // The label after a successful change offers the reverse action. For example, saleState
        // "1" gives the label 上架, and the entry is then stored as "0".
        String btnText="";
        if(saleState.equals("1")){
            btnText="上架";
        }
        else{
            btnText="下架";
        }
        // A final copy is needed because the anonymous callback captures this value.
        final String finalBtnText = btnText;
        OKGoUtils.excutePost(mContext, "/Goods/updateGoods", params, 1, new StrCallback() {
            @Override
            public void requestOk(String msg) {
                JSONObject json = JSON.parseObject(msg);
                if (json.getString("retCode").equals("200")) {
                    Toasty.success(mContext,"更改成功",Toast.LENGTH_SHORT).show();
                    tvGoodsDown.setText(finalBtnText);
                    //记下新的状态，再次点击时发送的是当前状态
                    for (MyGoodsListBean.ResultBean bean : mlist) {
                        if (bean.getGoods_id().equals(goodsId)) {
                            bean.setSale_state(saleState.equals("1") ? "0" : "1");
                        }
                    }
                } else {
                    Toasty.success(mContext,"更改失败，请稍候重试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_good_image;
        TextView tv_goods_name;
        TextView tv_goods_price_detail;
        TextView tv_store_counter;
        TextView tv_goods_edit;
        TextView tv_goods_down;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_good_image=itemView.findViewById(R.id.iv_good_image);
            tv_goods_name=itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_detail=itemView.findViewById(R.id.tv_goods_price_detail);
            tv_store_counter=itemView.findViewById(R.id.tv_store_counter);
            tv_goods_edit=itemView.findViewById(R.id.tv_goods_edit);
            tv_goods_down=itemView.findViewById(R.id.tv_goods_down);
        }
    }
}
