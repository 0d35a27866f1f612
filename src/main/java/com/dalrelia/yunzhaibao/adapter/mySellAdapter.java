/*
 * Binds a list of sold orders to RecyclerView rows. Each row shows one order's goods image, spec,
 * version, price, quantity and total, and picks which action button to show from the order's
 * status string. The list and context come in through the constructor and are read again on every
 * bind and every click. Row buttons open the logistics screen or the add-express screen with the
 * order number. Tapping the row body opens the order detail screen, with the order's fields copied
 * into Intent extras.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.pojo.mybuyBean;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.AddExpressActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.ExpressInfoActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.OrderInfoActivity;

import java.util.List;

public class mySellAdapter extends RecyclerView.Adapter<mySellAdapter.MyViewHolder> {
    /**
     * Orders to display, stored by reference from the constructor. getItemCount and every bind
     * read it directly, so a change to it needs a notify call on this adapter before the rows
     * catch up.
     */
    private List<mybuyBean.ResultBean> mlist;
    /**
     * Used to inflate rows, to load images through Glide, and to start every activity opened from
     * a row.
     */
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * iv_good_image       商品图片
         * tv_style            规格
         * tv_goods_type       商品类型
         * tv_goods_price      商品价格
         * tv_goods_counter    商品数量
         * tv_all_counter      共计商品
         * tv_all_money        总金额
         * tv_goods_name      商品名称
         * ll_item_goods       点击跳转订单详情
         * button_check56      查看物流信息
         * button_close_sell   关闭交易
         */
        ImageView iv_good_image;
        TextView tv_style, tv_goods_type, tv_goods_price, tv_goods_counter, tv_all_counter, tv_all_money, tv_goods_name;
        /**
         * The action buttons are TextViews, and onBindViewHolder decides for each row which of
         * them is visible.
         */
        TextView button_check56,button_Deliver_goods, button_close_sell;
        LinearLayout ll_item_goods;

        public MyViewHolder(@NonNull View view) {
            super(view);

            iv_good_image = view.findViewById(R.id.iv_good_image);
            tv_style = view.findViewById(R.id.tv_style);
            tv_goods_type = view.findViewById(R.id.tv_goods_type);
            tv_goods_price = view.findViewById(R.id.tv_goods_price);
            tv_goods_counter = view.findViewById(R.id.tv_goods_counter);
            tv_all_counter = view.findViewById(R.id.tv_all_counter);
            tv_all_money = view.findViewById(R.id.tv_all_money);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            button_check56 = view.findViewById(R.id.button_check56);
            button_close_sell = view.findViewById(R.id.button_close_sell);
            button_Deliver_goods = view.findViewById(R.id.button_Deliver_goods);
            ll_item_goods = view.findViewById(R.id.ll_item_goods);
        }
    }

    public mySellAdapter(Context mContext, List<mybuyBean.ResultBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent but not attached (false), since RecyclerView
        // attaches it itself. The view type argument is ignored, so every row uses the same
        // layout.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_my_sell, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        // Each field is read fresh from the list at this position, and the holder keeps no copy of
        // the order.
        myViewHolder.tv_style.setText(mlist.get(position).getGoods_spec());
        myViewHolder.tv_goods_type.setText(mlist.get(position).getGoods_version());
        myViewHolder.tv_goods_price.setText(mlist.get(position).getPrice());
        // The quantity is shown twice: for a number of 3, this line gives "x3" and the next gives
        // "共计3件".
        myViewHolder.tv_goods_counter.setText("x" + mlist.get(position).getNumber());
        myViewHolder.tv_all_counter.setText("共计" + mlist.get(position).getNumber() + "件");
        myViewHolder.tv_all_money.setText(mlist.get(position).getTotal());
        myViewHolder.tv_goods_name.setText(mlist.get(position).getGoods_name());

        // Glide ties the load to mContext and replaces any earlier request on this ImageView, so a
        // recycled row switches to the new order's image.
        Glide.with(mContext).load(mlist.get(position).getThumb()).into(myViewHolder.iv_good_image);

        // order_status must be non-null because equals is called on it. It is matched against
        // exact strings, and a status matching none falls to the last branch, which hides all
        // three buttons. A recycled row first hides the buttons of its previous order.
        myViewHolder.button_Deliver_goods.setVisibility(View.GONE);
        myViewHolder.button_check56.setVisibility(View.GONE);
        myViewHolder.button_close_sell.setVisibility(View.GONE);
        // A "待支付" order keeps all three buttons hidden by the resets above.
        if(mlist.get(position).getOrder_status().equals("待支付"))
        {
            //待支付订单不改动按钮
        }
        else if(mlist.get(position).getOrder_status().equals("已完成")||mlist.get(position).getOrder_status().equals("待收货"))
        {
            // "已完成" and "待收货" orders can view logistics. setOnClickListener replaces the row's
            // earlier listener, so the tap uses the order bound last to this row.
            myViewHolder.button_check56.setVisibility(View.VISIBLE);
            myViewHolder.button_check56.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,ExpressInfoActivity.class);
                    // The order number is sent under "orderSn" here. The detail screen below gets
                    // it under lowercase "ordersn", so the key's case depends on the target
                    // screen.
                    intent.putExtra("orderSn",mlist.get(position).getOrder_sn());
                    mContext.startActivity(intent);
                }
            });
        }
        else if(mlist.get(position).getOrder_status().equals("待发货"))
        {
            // Only a "待发货" order shows the deliver button, which opens the add-express screen for
            // this order number.
            myViewHolder.button_Deliver_goods.setVisibility(View.VISIBLE);
            myViewHolder.button_Deliver_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,AddExpressActivity.class);
                    intent.putExtra("orderSn",mlist.get(position).getOrder_sn());
                    mContext.startActivity(intent);
                }
            });
        }
        else if(mlist.get(position).getOrder_status().equals("已取消"))
        {
            // "已取消" ends the same way as an unmatched status, with all buttons hidden, as the
            // resets before the if chain already left them.
            myViewHolder.button_Deliver_goods.setVisibility(View.GONE);
            myViewHolder.button_check56.setVisibility(View.GONE);
            myViewHolder.button_close_sell.setVisibility(View.GONE);
        }
        else{
            myViewHolder.button_Deliver_goods.setVisibility(View.GONE);
            myViewHolder.button_check56.setVisibility(View.GONE);
            myViewHolder.button_close_sell.setVisibility(View.GONE);
        }

        //点击跳转订单详情
        myViewHolder.ll_item_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row body is clickable for every status. position is fixed at bind time, so
                // the list must not be reordered without notifying the adapter, or a tap would
                // read another order.
                Intent intent = new Intent(mContext,OrderInfoActivity.class);
                intent.putExtra("orderstatus",mlist.get(position).getOrder_status());
                intent.putExtra("goodsname",mlist.get(position).getGoods_name());
                intent.putExtra("goodstype",mlist.get(position).getGoods_version());
                intent.putExtra("goodsprice",mlist.get(position).getPrice());
                intent.putExtra("goodsnum",mlist.get(position).getNumber());
                intent.putExtra("ordersn",mlist.get(position).getOrder_sn());
                intent.putExtra("ordertime",mlist.get(position).getAdd_time());
                // The extras come straight from the order getters, and "paytype" carries the pay
                // status value.
                intent.putExtra("paytype",mlist.get(position).getPay_status());
                intent.putExtra("goodsallprice",mlist.get(position).getTotal());
                // Both "goodsallprice" and "goodsallmount" carry the value of getTotal().
                intent.putExtra("goodsallmount",mlist.get(position).getTotal());
                intent.putExtra("goodsimg",mlist.get(position).getThumb());
                // The constant "sell" is sent as "source" with every detail request from this
                // list.
                intent.putExtra("source","sell");
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count is the list size, so the constructor must be given a non-null list.
        return mlist.size();
    }


}
