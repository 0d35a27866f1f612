/*
 * Shows a list of express tracking entries in a RecyclerView, one row per ExpressBean, each row
 * inflated from layout_rcv_express_info. onCreateViewHolder inflates a row, and its holder looks
 * up the two TextViews once. onBindViewHolder then writes the item's info and time into them. The
 * constructor keeps the list by reference, and getItemCount reads its size on every call.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.pojo.ExpressBean;

import java.util.List;

public class ExpressInfoAdapter extends RecyclerView.Adapter<ExpressInfoAdapter.MyViewHolder> {

    private Context mContext;
    private List<ExpressBean> mlist;

    public ExpressInfoAdapter(Context mContext, List<ExpressBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_express_info,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows are recycled, so both fields are set on every bind to overwrite the text of the
        // item the view showed before.
        holder.tv_express_info.setText(mlist.get(position).getInfo());
        holder.tv_express_time.setText(mlist.get(position).getTimeed());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_express_info;
        TextView tv_express_time;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_express_info=itemView.findViewById(R.id.tv_express_info);
            tv_express_time=itemView.findViewById(R.id.tv_express_time);
        }
    }
}
