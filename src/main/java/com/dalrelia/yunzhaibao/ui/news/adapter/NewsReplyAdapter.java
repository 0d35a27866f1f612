/*
 * Turns a list of ReplyInfo into rows of the item_reply layout, each showing one line of styled
 * text built from HTML. Top-level replies read "name : content", and replies to another user also
 * show that user's name after 回复. Each name is set in colour. On every bind the row's position is
 * stored as its tag and the adapter itself is set as the click listener. A click reads the tag
 * back and passes it to the OnNewsReplyAdapterClick, if one is set.
 */
package com.dalrelia.yunzhaibao.ui.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.news.pojo.ReplyInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsReplyAdapter extends RecyclerView.Adapter<NewsReplyAdapter.ViewHolder> implements View.OnClickListener{
    private Context context;
    private List<ReplyInfo> lists;

    /**
     * The raw list is kept as it is, and onBindViewHolder reads its elements through ReplyInfo
     * getters, so it must hold only ReplyInfo.
     */
    public NewsReplyAdapter(Context context, ArrayList lists) {
        this.context = context;
        this.lists = lists;
    }

    public NewsReplyAdapter(Context context, List<ReplyInfo> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * The caller's list is held by reference, and the whole data set is redrawn because no change
     * range is known.
     */
    public void replaceLists(List<ReplyInfo> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_reply,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is reset on each bind because a recycled view can show a different position;
        // onClick casts it back to Integer.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        // A beReplyId of "0" chooses the form with no target name: a reply by A with content "hi"
        // renders as "A : hi", with A in colour.
        if(lists.get(position).getBeReplyId().equals("0")){
            String str = "<font color='#0e0fb4'>" + lists.get(position).getReplyUserNicename() + "</font> : " + lists.get(position).getReplyContent();
            holder.tvReplyAll.setText(Html.fromHtml(str));
        }else{
            // Any other id names both users: B replying to A with "ok" renders as "B 回复 A : ok",
            // with both names in colour.
            String str = "<font color='#0e0fb4'>" + lists.get(position).getReplyUserNicename() + "</font> 回复 <font color='#0e0fb4'>" + lists.get(position).getBeReplyUserNicename()+ "</font> : " + lists.get(position).getReplyContent();
            holder.tvReplyAll.setText(Html.fromHtml(str));
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvReplyAll;
        public ViewHolder(View itemView) {
            super(itemView);
            tvReplyAll = itemView.findViewById(R.id.tv_reply_all);
        }
    }

    interface OnNewsReplyAdapterClick{
        void onItemClick(int position);
    }

    OnNewsReplyAdapterClick listener;
    public void setOnReplyItemClickListener(OnNewsReplyAdapterClick listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if(listener != null){
            // The position is the one recorded at the last bind of this row.
            listener.onItemClick((Integer) view.getTag());
        }
    }
}
