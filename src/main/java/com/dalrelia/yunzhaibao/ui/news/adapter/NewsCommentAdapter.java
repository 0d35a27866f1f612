/*
 * Binds Comment rows on the news details screen and forwards every tap to the hosting
 * NewsDetailsActivity. Praise and comment taps pass the comment, and reply taps pass the comment
 * with the reply's index. A comment with replies gets a nested vertical NewsReplyAdapter.
 * setPraiseNum lets the activity write a new praise count back into the list and redraw.
 */
package com.dalrelia.yunzhaibao.ui.news.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.news.pojo.Comment;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsDetailsActivity;

import java.util.ArrayList;

public class NewsCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Comment> lists;
    private NewsReplyAdapter replyAdapter;
    private int COMMENT_EMPTY = 1;
    private int COMMENT_SHOW = 2;

    /**
     * The context must be a NewsDetailsActivity, because all three tap listeners cast it to call
     * back. Any other Activity would fail on the first tap.
     */
    public NewsCommentAdapter(Context mContext, ArrayList lists) {
        this.context = mContext;
        this.lists = lists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and viewType is not consulted, so each holder is this
        // class's ViewHolder and the cast in onBindViewHolder holds.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder commentHolder = (ViewHolder) holder;
        final Comment comment = lists.get(position);
        Glide.with(context).load(comment.getAvatar()).into(commentHolder.ivAvatar);
        commentHolder.tvUsername.setText(comment.getUserNicename());
        commentHolder.tvTime.setText(comment.getAddTime());
        commentHolder.tvContent.setText(comment.getContent());
        commentHolder.tvPraiseNum.setText(comment.getPraise());

        //评论点赞
        commentHolder.ivDianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewsDetailsActivity) context).praiseClick(comment, position);
            }
        });

        //评论
        commentHolder.ivPinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((NewsDetailsActivity) context).commentClick(comment);
            }
        });

        // 评论回复列表
        if (comment.getReplyInfo().size() < 1) {
            // Both branches set visibility because holders are recycled. A row reused from a
            // comment that had replies would otherwise keep showing them.
            commentHolder.rvReplys.setVisibility(View.GONE);
        } else {
            commentHolder.rvReplys.setVisibility(View.VISIBLE);
            // getReplyInfo() must not be null, since its size is read above. Each bind builds a
            // new reply adapter over that comment's own list.
            replyAdapter = new NewsReplyAdapter(context, lists.get(position).getReplyInfo());
            commentHolder.rvReplys.setLayoutManager(new LinearLayoutManager(context));
            commentHolder.rvReplys.setHasFixedSize(true);
            commentHolder.rvReplys.setAdapter(replyAdapter);
            // replyIndex is the position within this comment's replies, not within the outer
            // comment list.
            replyAdapter.setOnReplyItemClickListener(new NewsReplyAdapter.OnNewsReplyAdapterClick() {
                @Override
                public void onItemClick(int replyIndex) {
                    ((NewsDetailsActivity) context).replyClick(comment, replyIndex);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvUsername;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvPraiseNum;
        private RecyclerView rvReplys;
        private ImageView ivDianzan;
        private ImageView ivPinglun;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_item_avatar);
            tvUsername = itemView.findViewById(R.id.tv_item_username);
            tvTime = itemView.findViewById(R.id.tv_item_time);
            tvContent = itemView.findViewById(R.id.tv_comment_content);
            rvReplys = itemView.findViewById(R.id.rv_replys);
            ivDianzan = itemView.findViewById(R.id.iv_comment_dianzan);
            ivPinglun = itemView.findViewById(R.id.iv_comment_pinglun);
            tvPraiseNum = itemView.findViewById(R.id.tv_comment_praise_num);
        }
    }

    /**
     * position indexes lists. For example, setPraiseNum("12", 3) sets the fourth comment's praise
     * to "12". notifyDataSetChanged then rebinds every row, not only that one.
     */
    public void setPraiseNum(String newPraise, int position) {
        lists.get(position).setPraise(newPraise);
        notifyDataSetChanged();
    }

}
