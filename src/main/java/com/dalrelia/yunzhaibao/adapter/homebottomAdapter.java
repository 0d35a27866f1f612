/*
 * Shows the home screen's product list, where each row has a thumbnail, a name and the product's
 * lowest price. Tapping the thumbnail opens ProductsInfoActivity and passes the product's goods id
 * as "pid". Only the image listens for taps, not the whole row.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.pojo.HomeBottomItem;
import com.dalrelia.yunzhaibao.ui.market.ProductsInfoActivity;

import java.util.List;

public class homebottomAdapter extends RecyclerView.Adapter<homebottomAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * The caller's list is kept by reference, so the caller must notify this adapter when it
     * changes that list.
     */
    private List<HomeBottomItem.ResultBean> mlist;

    public homebottomAdapter(Context mContext, List<HomeBottomItem.ResultBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_home_rv_productlist,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // The price shown is the product's lowest price, as the string the bean returns.
        myViewHolder.tv_price.setText(mlist.get(i).getGoods_low_price());
        myViewHolder.tv_name.setText(mlist.get(i).getGoods_name());
        // While Glide fetches the thumbnail, the "noimg" mipmap is shown in the image view.
        Glide.with(mContext).load(mlist.get(i).getThumb()).placeholder(R.mipmap.noimg).into(myViewHolder.iv_image);
        myViewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, ProductsInfoActivity.class);
                // The detail screen receives only the goods id under the "pid" key, not the whole
                // bean.
                intent.putExtra("pid",mlist.get(i).getGoods_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_price;
        TextView tv_name;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_image=itemView.findViewById(R.id.iv_home_bottom_image);
            tv_name=itemView.findViewById(R.id.tv_home_bottom_text);
            tv_price=itemView.findViewById(R.id.tv_home_bottom_price);
        }
    }
}
