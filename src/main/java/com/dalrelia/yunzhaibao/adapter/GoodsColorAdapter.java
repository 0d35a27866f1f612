/*
 * Shows each string of the given list as one text item in a RecyclerView, and the row count and
 * the text both come straight from that list. The list is kept by reference, not copied, so later
 * changes by the caller appear once the adapter is notified.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.hz.android.easyadapter.EasyAdapter;

import java.util.List;

/**
 * 购买弹窗的版本/规格/颜色选项，单选
 */
public class GoodsColorAdapter extends EasyAdapter<GoodsColorAdapter.MyViewHolder> {
    private Context context;
    private List<String> list;

    public GoodsColorAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_productsatt, viewGroup, false));
    }

    @Override
    public void whenBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_proatt.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_proatt;

        public MyViewHolder(View view) {
            super(view);
            tv_proatt = view.findViewById(R.id.txt_item);
        }
    }
}
