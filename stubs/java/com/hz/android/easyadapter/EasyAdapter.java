/*
 * Stand-in for EasyAdapter (com.hz.android.easyadapter, a jitpack library no reachable registry
 * serves): a RecyclerView adapter that makes its rows clickable and, in single-select mode, keeps
 * one row selected (the first at the start), marks it with View.setSelected and reports each pick.
 */
package com.hz.android.easyadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class EasyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public enum SelectMode {
        SINGLE_SELECT
    }

    public interface OnItemSingleSelectListener {
        void onSelected(int position, boolean isSelected);
    }

    private SelectMode selectMode;
    private OnItemSingleSelectListener singleSelectListener;
    private int selected = 0;

    public abstract void whenBindViewHolder(VH holder, int position);

    public void setSelectMode(SelectMode mode) {
        selectMode = mode;
        notifyDataSetChanged();
    }

    public void setOnItemSingleSelectListener(OnItemSingleSelectListener listener) {
        singleSelectListener = listener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setSelected(selectMode == SelectMode.SINGLE_SELECT && position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (selectMode != SelectMode.SINGLE_SELECT || position < 0) {
                    return;
                }
                boolean isSelected = position != selected;
                selected = isSelected ? position : -1;
                notifyDataSetChanged();
                if (singleSelectListener != null) {
                    singleSelectListener.onSelected(position, isSelected);
                }
            }
        });
        whenBindViewHolder(holder, position);
    }
}
