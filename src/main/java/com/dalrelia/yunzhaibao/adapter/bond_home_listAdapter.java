/*
 * Lists bonds offered for transfer in a RecyclerView, one powerTransferBean per row inflated from
 * layout_rcv_bond_tran_home. onBindViewHolder shows the bond name, its amount and its transfer
 * price. It picks a status image from the sale state and makes that image open BondInfoActivity
 * for the bond. The list is kept by reference and its size is the row count.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.powerTransferBean;
import com.dalrelia.yunzhaibao.ui.transfer.BondInfoActivity;

import java.util.List;

public class bond_home_listAdapter extends RecyclerView.Adapter<bond_home_listAdapter.MyViewHolder> {

    private Context mContext;
    private List<powerTransferBean> mlist;

    public bond_home_listAdapter(Context mContext, List<powerTransferBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_bond_tran_home,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_bond_title.setText(mlist.get(position).getPowerName());
        // Each amount goes through Double.valueOf before sysutils.StringFormatTwo formats it, and
        // the result is shown after a currency-sign prefix; the value must convert to a number or
        // binding throws.
        holder.tv_bond_all_amount.setText("￥："+ sysutils.StringFormatTwo(Double.valueOf(mlist.get(position).getAmount())));
        holder.tv_bond_sell_amount.setText("￥："+sysutils.StringFormatTwo(Double.valueOf(mlist.get(position).getTransferPrice())));
        // Only saleState 2 gets the yichengjiao image; every other value, 0 or 1 included, gets
        // weichengjiao.
        if(mlist.get(position).getSaleState()==2){
            holder.iv_bond_stats.setImageResource(R.mipmap.yichengjiao);
        }else{
            holder.iv_bond_stats.setImageResource(R.mipmap.weichengjiao);
        }

        // Only the status image is clickable, not the whole row, and the listener captures the
        // position the row was bound at.
        holder.iv_bond_stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, BondInfoActivity.class);
                // Appending "" turns the id into a String, so BondInfoActivity gets powerid as
                // text under the same key that bond_buy_listAdapter sets.
                intent.putExtra("powerid",mlist.get(position).getId()+"");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_bond_stats;
        TextView tv_bond_title;
        TextView tv_bond_all_amount;
        TextView tv_bond_sell_amount;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_bond_stats=itemView.findViewById(R.id.iv_bond_stats);
            tv_bond_title=itemView.findViewById(R.id.tv_bond_title);
            tv_bond_all_amount=itemView.findViewById(R.id.tv_bond_all_amount);
            tv_bond_sell_amount=itemView.findViewById(R.id.tv_bond_sell_amount);

        }
    }
}
