/*
 * Shows style options as selectable text chips and keeps the chosen one under the "prostyle" key
 * of the "proatt" ShareManager store. Each bind highlights a row only when its text equals the
 * stored value. A tap writes the new text and rebinds the whole list, so only the latest choice
 * stays highlighted.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;

import java.util.List;

public class productsAttstypeAdapter extends RecyclerView.Adapter<productsAttstypeAdapter.MyViewHolder> {
    private Context context;
    private List<String> list;

    public productsAttstypeAdapter(Context context, List<String> list) {
        // Logs the list size under tag "dyfte". Because size() is called here, the list must not
        // be null.
        Log.i("dyfte", "attt:" + String.valueOf(list.size()));
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_productsattstyle, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        myViewHolder.tv_proatt.setText(list.get(position));
        // Only the stored choice is highlighted, also on a recycled row.
        myViewHolder.tv_proatt.setBackgroundResource(list.get(position).equals(new ShareManager(context, "proatt").getShare("prostyle"))
                ? R.drawable.shape_tv_check : R.drawable.selector_goods_option);
        myViewHolder.tv_proatt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the tapped chip the checked look immediately, before the rebind below
                // runs.
                myViewHolder.tv_proatt.setBackgroundResource(R.drawable.shape_tv_check);
                //保存款式信息
                ShareManager s = new ShareManager(context, "proatt");
                // Writes to the "prostyle" key of the same "proatt" store where the colour and
                // type adapters keep "procolor" and "protype", so the three choices sit side by
                // side without overwriting each other.
                s.setShare("prostyle", String.valueOf(myViewHolder.tv_proatt.getText()));
                // Rebinding every row makes the bind-time comparison remove the highlight from the
                // previously chosen chip.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_proatt;

        public MyViewHolder(View view) {
            super(view);
            tv_proatt = view.findViewById(R.id.tv_proattstyle);

        }
    }
}
