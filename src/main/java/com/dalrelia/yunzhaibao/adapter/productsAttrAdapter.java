/*
 * Shows a list of colour options as selectable text chips and remembers the chosen one under the
 * "procolor" key of the "proatt" ShareManager store. Each bind compares the row text with the
 * stored value to pick the checked or normal background. A tap stores the new text and rebinds
 * every row, so the highlight moves to the tapped chip.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;

import java.util.List;

public class productsAttrAdapter extends RecyclerView.Adapter<productsAttrAdapter.MyViewHolder> {
    private Context context;
    /**
     * Option texts. Each becomes one chip, and its text is also the value stored when it is
     * chosen, so duplicate texts would be highlighted together.
     */
    private List<String> list;

    public productsAttrAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_productsatt, viewGroup,false));
    }


    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        myViewHolder.tv_proatt.setText(list.get(position));
        // Only the stored choice is highlighted, also on a recycled row.
        myViewHolder.tv_proatt.setBackgroundResource(list.get(position).equals(new ShareManager(context, "proatt").getShare("procolor"))
                ? R.drawable.shape_tv_check : R.drawable.selector_goods_option);
        myViewHolder.tv_proatt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the checked look at once. notifyDataSetChanged then rebinds all rows, and
                // the comparison in onBindViewHolder clears the previous choice's highlight.
                myViewHolder.tv_proatt.setBackgroundResource(R.drawable.shape_tv_check);
                //保存颜色信息
                ShareManager s = new ShareManager(context, "proatt");
                s.setShare("procolor", String.valueOf(myViewHolder.tv_proatt.getText()));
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
            tv_proatt = view.findViewById(R.id.txt_item);

        }
    }
}
