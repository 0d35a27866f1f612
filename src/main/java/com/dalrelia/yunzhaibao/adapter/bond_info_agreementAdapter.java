/*
 * Shows a bond's agreement images in a RecyclerView, one image URL per row, each loaded into a
 * single ImageView with Glide. Tapping an image opens ImagesViewActivity with that URL under the
 * "img" extra.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.widget.ImagesViewActivity;

import java.util.List;

public class bond_info_agreementAdapter extends RecyclerView.Adapter<bond_info_agreementAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Each entry goes to Glide and to the viewer exactly as stored.
     */
    private List<String> mlist;

    public bond_info_agreementAdapter(Context mContext, List<String> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_bond_info_agreementimg,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // noimg shows while loading and again if the load fails, so a bad URL leaves that image in
        // place rather than an empty view.
        Glide.with(mContext).load(mlist.get(position)).error(R.mipmap.noimg).placeholder(R.mipmap.noimg).into(holder.iv_agreement_img);
        holder.iv_agreement_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ImagesViewActivity.class);
                // The listener captures the position at bind time and reads that entry from the
                // list when tapped.
                intent.putExtra("img",mlist.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_agreement_img;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_agreement_img=itemView.findViewById(R.id.iv_ageementimg);
        }
    }
}
