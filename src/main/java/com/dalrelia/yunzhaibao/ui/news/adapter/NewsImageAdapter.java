/*
 * Shows a post's images with Glide. Tapping any one opens PhotoViewActivity with every image URL
 * and the tapped index, so the viewer can start on that image and move through the rest.
 */
package com.dalrelia.yunzhaibao.ui.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.news.PhotoViewActivity;
import com.dalrelia.yunzhaibao.ui.news.pojo.Image;

import java.util.ArrayList;
import java.util.List;

public class NewsImageAdapter extends RecyclerView.Adapter<NewsImageAdapter.ViewHolder> {
    private Context context;
    private List<Image> lists;
    /**
     * Filled on each tap with every image's URL in order, and handed whole to the viewer.
     */
    private ArrayList<String> imageUrls;

    /**
     * The list is kept by reference and its size is the item count, so it must not be null.
     */
    public NewsImageAdapter(Context mContext, List<Image> lists) {
        this.lists = lists;
        this.context = mContext;
        imageUrls = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context).load(lists.get(position).getUrl()).into(holder.ivItem);
        holder.ivItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL list is rebuilt from lists on every tap, so the viewer gets the current
                // order. For example, tapping the second of three images sends currentPosition 1
                // with all three URLs.
                imageUrls = new ArrayList<>();
                for (Image image : lists) {
                    imageUrls.add(image.getUrl());
                }
                Intent intent = new Intent(context, PhotoViewActivity.class);
                intent.putExtra("currentPosition",position);
                intent.putStringArrayListExtra("imgUrls",imageUrls);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each cell holds only this image view, which also takes the tap.
            ivItem = itemView.findViewById(R.id.iv_item_image);
        }
    }
}
