/*
 * Shows the home screen's category tiles, each with a name and a drawable. Tapping a tile's image
 * opens ProductsListActivity and passes the category name under "TypeName".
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

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.pojo.home_middle_type;
import com.dalrelia.yunzhaibao.ui.market.ProductsListActivity;

import java.util.List;

public class homeTypeAdapter extends RecyclerView.Adapter<homeTypeAdapter.MyViewHolder> {

    Context context;
    List<home_middle_type> mlist;
    public homeTypeAdapter(Context context,List<home_middle_type> mlist){
        this.mlist=mlist;
        this.context=context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_middle,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        myViewHolder.tv_name.setText(mlist.get(i).GetTypeName());
        // GetTypeImage must return a drawable resource id, because setImageResource takes a
        // resource id rather than a URL.
        myViewHolder.iv_image.setImageResource(mlist.get(i).GetTypeImage());
        // The position is copied into a final local so the anonymous listener can capture it.
        final int position=i;
        myViewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击索引图标跳转到商品类别展示界面
                Intent intent=new Intent(context, ProductsListActivity.class);
                // The name is looked up from the list when the image is tapped, so the value sent
                // is the list entry at that position at tap time.
                intent.putExtra("TypeName",mlist.get(position).GetTypeName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name;
        ImageView iv_image;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_home_middle_text);
            iv_image=itemView.findViewById(R.id.iv_home_middle_image);
        }
    }
}
