/*
 * Binds News items into feed rows showing author, time, text, counts and a nested three-column
 * grid of the post's images driven by NewsImageAdapter. Tapping a row opens NewsDetailsActivity
 * for a result, passing the News as Gson JSON together with the row's position. The share icon and
 * the share text both launch OnekeyShare with the post's title, description and first image. The
 * list is held by reference and setLists swaps it.
 */
package com.dalrelia.yunzhaibao.ui.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.news.SpacesItemDecoration;
import com.dalrelia.yunzhaibao.ui.news.pojo.News;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsDetailsActivity;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<News> lists;
    private ArrayList imageLists = new ArrayList();
    /**
     * A new image adapter is made for every bound row. This field only ever holds the one created
     * most recently.
     */
    private NewsImageAdapter imageAdapter;

    /**
     * The context must be an Activity, because the row click casts it in order to call
     * startActivityForResult.
     */
    public NewsAdapter(Context mContext, ArrayList lists) {
        this.context = mContext;
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the backing list without notifying the adapter. The caller has to trigger a refresh
     * for the RecyclerView to redraw.
     */
    public void setLists(ArrayList lists) {
        this.lists = lists;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // position indexes straight into lists, so the list must not shrink without a matching
        // notification.
        final News news = lists.get(position);
        Glide.with(context).load(news.getAvatar()).into(holder.ivAvatar);
        holder.tvUsername.setText(news.getUserNicename());
        holder.tvTime.setText(news.getAddTime());
        holder.tvTitle.setText(news.getTitle());
        holder.tvDesc.setText(news.getDescribe());
        holder.tvRead.setText("阅读量 " + news.getBrowse());
        holder.tvCommentNum.setText(news.getCommentNum());
        holder.tvPraiseNum.setText(news.getPraise());
        //进入详情页
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailsActivity.class);
                // The whole News is serialized so the details screen can rebuild it without a
                // reload. The position and request code 1 let the returned result be matched to
                // this row.
                intent.putExtra("newsDataStr", new Gson().toJson(news));
                intent.putExtra("position", position);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });

        //分享
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first image, if any, becomes the share picture.
                showShare(news.getTitle(), news.getDescribe(), news.getImage().isEmpty() ? null : news.getImage().get(0).getUrl());
            }
        });
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(news.getTitle(), news.getDescribe(), news.getImage().isEmpty() ? null : news.getImage().get(0).getUrl());
            }
        });
        //图片适配器
        imageAdapter = new NewsImageAdapter(context, lists.get(position).getImage());
        // Each bind installs a fresh three-column grid manager on the nested list of images.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Holders are recycled. Without this check every rebind would stack another spacing
        // decoration and the gaps would grow.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(new SpacesItemDecoration(3));
        }
        // setHasFixedSize tells the nested list that item changes don't alter its own size, which
        // lets RecyclerView skip some re-layouts.
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setAdapter(imageAdapter);
    }

    @Override
    public int getItemCount() {
        // lists must not be null here, since its size is the row count.
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvUsername;
        private TextView tvTime;
        private ImageView ivPraiseNum;
        private TextView tvTitle;
        private TextView tvDesc;
        private RecyclerView recyclerView;
        private TextView tvRead;
        private TextView tvCommentNum;
        private TextView tvPraiseNum;
        private View view;
        private ImageView ivShare;
        private TextView tvShare;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_item_avatar);
            tvUsername = itemView.findViewById(R.id.tv_item_username);
            tvTime = itemView.findViewById(R.id.tv_item_time);
            tvTitle = itemView.findViewById(R.id.tv_item_title);
            tvDesc = itemView.findViewById(R.id.tv_item_desc);
            tvRead = itemView.findViewById(R.id.tv_item_read);
            tvCommentNum = itemView.findViewById(R.id.tv_item_comment);
            tvPraiseNum = itemView.findViewById(R.id.tv_item_dianzan);
            ivShare = itemView.findViewById(R.id.iv_item_share);
            tvShare = itemView.findViewById(R.id.tv_item_share);
            // view_item is the area whose tap opens the details screen.
            view = itemView.findViewById(R.id.view_item);
            recyclerView = itemView.findViewById(R.id.item_recyclerview);
        }
    }


    /**
     * url is null when the post has no images. The title link and share link always point to the
     * same app page, whatever the post is, and the comment is always empty.
     */
    private void showShare(String title, String text, String url) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl 标题链接
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dalrelia.yunzhaibao");
        // text是分享文本
        oks.setText(text);
        //分享网络图片
        oks.setImageUrl(url);
        // 分享链接
        oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dalrelia.yunzhaibao");
        //Comment是对这条分享的评论
        oks.setComment("");
        // 启动分享GUI
        oks.show(context);
    }

}
