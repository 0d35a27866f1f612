/*
 * Shows the picked images in a RecyclerView, followed by one add tile while their count is below
 * maxImgCount. setImages copies the caller's list and appends an empty ImageItem as that tile, and
 * getImages copies the list back without it. Binding tells the tile apart by isAdded and the last
 * position.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrelia.yunzhaibao.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked images and, while fewer than max, an "add" tile that reports position -1.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private int maxImgCount;
    private Context mContext;
    private List<ImageItem> mData;
    /**
     * True exactly when mData ends with the placeholder tile; getImages and onBindViewHolder both
     * rely on it.
     */
    private boolean isAdded;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        // getItemCount still counts only real images here, because the tile is appended
        // afterwards; e.g. 2 images with max 9 gives true and 3 rows, while 9 images gives false
        // and 9 rows.
        isAdded = getItemCount() < maxImgCount;
        if (isAdded) {
            mData.add(new ImageItem());
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // subList drops the trailing placeholder, and both branches return a new list, so changing
        // the result leaves mData untouched.
        return isAdded ? new ArrayList<>(mData.subList(0, mData.size() - 1)) : new ArrayList<>(mData);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, final int position) {
        final boolean addTile = isAdded && position == getItemCount() - 1;
        if (addTile) {
            holder.iv_img.setImageResource(R.mipmap.selector_image_add);
        } else {
            // mContext is cast to Activity, so the adapter must be built with an Activity context.
            ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, mData.get(position).path, holder.iv_img, 0, 0);
        }
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // addTile and position are fixed when the view is bound, so a click reports
                    // that bound position.
                    listener.onItemClick(v, addTile ? -1 : position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }
}
