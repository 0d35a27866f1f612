/*
 * Lists bond search results, showing the creditor name, debtor name, amount and transfer price in
 * each row. Each row has four tap targets: the amount, the price, ll_toinfo and ll_usernamehold.
 * Every one of them starts BondInfoActivity with the item's id as a String under the extra key
 * "powerid". The adapter keeps only the context and list it was given, and it reads that list live
 * on each bind and count.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.powerTransferBean;
import com.dalrelia.yunzhaibao.ui.transfer.BondInfoActivity;

import java.util.List;

public class Bond_Search_ListAdapter extends RecyclerView.Adapter<Bond_Search_ListAdapter.MyViewHolder> {

    private Context mContext;
    private List<powerTransferBean> mlist;

    public Bond_Search_ListAdapter(Context context, List<powerTransferBean> list) {
        this.mContext = context;
        this.mlist = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_bond_search_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // tv_bond_right holds the creditor name and tv_bond_obligation the debtor name.
        holder.tv_bond_right.setText(mlist.get(position).getCreditorName());
        holder.tv_bond_obligation.setText(mlist.get(position).getDebtorName());
        // Amount and price are converted with Double.valueOf and then formatted by
        // sysutils.StringFormatTwo.
        holder.tv_bond_amount.setText(sysutils.StringFormatTwo(Double.valueOf(mlist.get(position).getAmount())));
        holder.tv_bond_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id goes over as text; an item with id 42, for example, sends the extra "42".
                Intent intent = new Intent(mContext, BondInfoActivity.class);
                intent.putExtra("powerid", String.valueOf(mlist.get(position).getId()));
                mContext.startActivity(intent);
            }
        });
        holder.tv_bond_price.setText(sysutils.StringFormatTwo(Double.valueOf(mlist.get(position).getTransferPrice())));
        holder.tv_bond_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BondInfoActivity.class);
                intent.putExtra("powerid", String.valueOf(mlist.get(position).getId()));
                mContext.startActivity(intent);
            }
        });

        //跳转详情
        holder.ll_toinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BondInfoActivity.class);
                intent.putExtra("powerid", String.valueOf(mlist.get(position).getId()));
                mContext.startActivity(intent);
            }
        });
        // Opens the same screen as the other three listeners, so a change to the detail intent has
        // to be made in all four.
        holder.ll_usernamehold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, BondInfoActivity.class);
                intent.putExtra("powerid", String.valueOf(mlist.get(position).getId()));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so changes to it appear once the caller notifies the
        // adapter; an empty list shows no rows.
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_bond_right;
        TextView tv_bond_obligation;
        TextView tv_bond_amount;
        TextView tv_bond_price;
        LinearLayout ll_toinfo;
        LinearLayout ll_usernamehold;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_bond_right = itemView.findViewById(R.id.tv_bond_right);
            tv_bond_obligation = itemView.findViewById(R.id.tv_bond_obligation);
            tv_bond_amount = itemView.findViewById(R.id.tv_bond_amount);
            tv_bond_price = itemView.findViewById(R.id.tv_bond_price);
            ll_toinfo = itemView.findViewById(R.id.ll_toinfo);
            ll_usernamehold = itemView.findViewById(R.id.ll_usernamehold);

        }

    }


}
