/*
 * Lists transaction records in a RecyclerView, one TransactionDetailsBean per row inflated from
 * layout_rcv_trabsation_details. The holder caches four TextViews, and onBindViewHolder writes the
 * title, a signed total, the time and the detail status into them. The list is kept by reference
 * and its size is the row count.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.pojo.TransactionDetailsBean;

import java.util.List;

public class TransactionDetailsAdapter extends RecyclerView.Adapter<TransactionDetailsAdapter.MyViewHolder> {
    private Context mcontext;
    private List<TransactionDetailsBean> mlist;

    public TransactionDetailsAdapter(Context mcontext, List<TransactionDetailsBean> mlist) {
        this.mcontext = mcontext;
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.layout_rcv_trabsation_details,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String mark="";
        // A ttype of "0" gets a minus sign and every other value, an empty string included, gets a
        // plus; ttype must not be null because equals is called on it. Example: ttype "0" with
        // total "50.00" shows "-50.00", and ttype "1" shows "+50.00".
        if(mlist.get(position).getTtype().equals("0")){
            mark="-";
        }else{
            mark ="+";
        }
        holder.tv_jy_type.setText(mlist.get(position).getTtitle());
        // The sign is joined to the total as text, so the total appears exactly as the bean
        // returns it, with no number formatting.
        holder.tv_money.setText(mark+mlist.get(position).getTotal());
        holder.tv_time.setText(mlist.get(position).getAtime());
        holder.tv_status.setText(mlist.get(position).getDetailstatus());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_jy_type;
        TextView tv_time;
        TextView tv_money;
        TextView tv_status;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_jy_type=itemView.findViewById(R.id.tv_jy_type);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_money=itemView.findViewById(R.id.tv_money);
            tv_status=itemView.findViewById(R.id.tv_status);

        }
    }
}
