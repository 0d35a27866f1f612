/*
 * Shows purchase requests on the home screen as rows of title, description and add time. Tapping a
 * row opens PurchInfoActivity for that item. The whole powerPurchase object travels in the intent
 * as a Serializable extra under the key "purch".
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
import com.dalrelia.yunzhaibao.pojo.powerPurchase;
import com.dalrelia.yunzhaibao.ui.purchase.PurchInfoActivity;

import java.io.Serializable;
import java.util.List;

public class Buy_Transfer_homelistAdapter extends RecyclerView.Adapter<Buy_Transfer_homelistAdapter.MyViewHolder> {

    private Context mContext;
    private List<powerPurchase> mlist;

    public Buy_Transfer_homelistAdapter(Context context, List<powerPurchase> list) {
        this.mContext = context;
        this.mlist = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_transfer_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The add time is shown exactly as the item returns it, with no date formatting here.
        holder.tv_transfer_addtime.setText(mlist.get(position).getAdd_time());
        holder.tv_transfer_content.setText(mlist.get(position).getDescribe());
        holder.tv_transfer_title.setText(mlist.get(position).getTitle());
        // setFakeBoldText on the paint makes the title bold without needing a bold font; it is set
        // on every bind, so recycled rows stay consistent.
        holder.tv_transfer_title.getPaint().setFakeBoldText(true);

        holder.ll_purchitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PurchInfoActivity.class);
                // The cast requires powerPurchase to implement Serializable; otherwise it throws
                // ClassCastException when the row is tapped.
                intent.putExtra("purch",(Serializable)mlist.get(position));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_transfer_title;
        TextView tv_transfer_content;
        TextView tv_transfer_addtime;
        LinearLayout ll_purchitem;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_transfer_title = itemView.findViewById(R.id.tv_transfer_title);
            tv_transfer_content = itemView.findViewById(R.id.tv_transfer_content);
            tv_transfer_addtime = itemView.findViewById(R.id.tv_transfer_addtime);
            ll_purchitem = itemView.findViewById(R.id.ll_purchitem);

        }


    }

}
