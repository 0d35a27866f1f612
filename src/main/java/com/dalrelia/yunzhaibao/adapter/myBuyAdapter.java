/*
 * Lists the orders the user bought, one row per order, and turns each row's buttons into
 * navigation or a confirm-receipt request. Binding fills the goods name, merchant, spec, version,
 * price, count and total from mlist, loads the thumbnail with Glide, and shows buttons according
 * to order status. Taps on the goods area and on the tracking, buy-again, pay and review buttons
 * start other activities, passing order fields as extras. Confirm-receipt goes through confirm,
 * which posts to "/Order/receiveGoods"; on retCode "200" it marks the order 已完成 in mlist and
 * rebinds every row.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.mybuyBean;
import com.dalrelia.yunzhaibao.ui.market.ProductsInfoActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.ExpressInfoActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.GoodsappraiseActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.OrderInfoActivity;
import com.dalrelia.yunzhaibao.ui.pay.PayActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

/**
 * 我买到的商品 列表
 */
public class myBuyAdapter extends RecyclerView.Adapter<myBuyAdapter.MyViewHolder> {
    //声明全局变量，上下文、数据源
    private Context mContext;
    /**
     * Kept by reference; confirm rewrites order statuses in it, so the caller's list sees those
     * changes too.
     */
    private List<mybuyBean.ResultBean> mlist;

    //构造方法，上下文，数据源
    public myBuyAdapter(Context context, List<mybuyBean.ResultBean> list){
        mContext = context;
        mlist = list;
    }
    //自己命名的类 主要作用是用来加载布局
    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_good_image;//商品缩略图
        TextView tv_goods_name;//商品名称
        TextView tv_style;//商品规格
        TextView tv_goods_type;// 商品型号
        TextView tv_goods_price;// 商品价格
        TextView tv_goods_counter;// 购买个数
        TextView tv_yun_fee;// 运费
        TextView tv_all_counter;// 总数
        TextView tv_all_money;// 总价
        TextView button_first;// 左按钮
        TextView button_second;// 右按钮
        LinearLayout ll_item;// 按钮所在的条目
        LinearLayout ll_item_goods;// 商品信息所在条目
        TextView tv_shop_name;// 商家名称
        /**
         * Opens ExpressInfoActivity for the order's sn and is shown only for 待收货 orders.
         */
        TextView button_check56;
        /**
         * Opens GoodsappraiseActivity and is shown only for a 已完成 order whose Is_comment is "0".
         */
        TextView button_appraise;
        /**
         * Calls confirm with the order's sn and is shown only for 待收货 orders.
         */
        TextView button_collergoods;



        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_good_image = (ImageView)itemView.findViewById(R.id.iv_good_image);//商品缩略图
            tv_goods_name = (TextView)itemView.findViewById(R.id.tv_goods_name);//商品名称
            tv_style = (TextView)itemView.findViewById(R.id.tv_style);//商品规格
            tv_goods_type = (TextView)itemView.findViewById(R.id.tv_goods_type);// 商品型号
            tv_goods_price = (TextView)itemView.findViewById(R.id.tv_goods_price);// 商品价格
            tv_goods_counter = (TextView)itemView.findViewById(R.id.tv_goods_counter);// 购买个数
            tv_yun_fee = (TextView)itemView.findViewById(R.id.tv_yun_fee);// 运费
            tv_all_counter = (TextView)itemView.findViewById(R.id.tv_all_counter);// 总数
            tv_all_money = (TextView)itemView.findViewById(R.id.tv_all_money);// 总价
            button_first = (TextView)itemView.findViewById(R.id.button_first);// 左按钮
            button_second = (TextView)itemView.findViewById(R.id.button_second);// 右按钮
            ll_item = (LinearLayout)itemView.findViewById(R.id.ll_item);// 按钮所在的条目
            tv_shop_name = (TextView)itemView.findViewById(R.id.tv_shop_name);// 商家名称
            button_check56 = (TextView)itemView.findViewById(R.id.button_check56);//查看物流
            button_appraise = (TextView)itemView.findViewById(R.id.button_appraise);//评价
            button_collergoods = (TextView)itemView.findViewById(R.id.button_collergoods);
            // The goods area that opens the order detail page when tapped.
            ll_item_goods = (LinearLayout)itemView.findViewById(R.id.ll_item_goods);
        }
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rcv_my_buy,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder,final int position) {
        // Every listener set below reads mlist through the position captured at this bind, not the
        // holder's current position.
        myViewHolder.tv_goods_name.setText(mlist.get(position).getGoods_name());
        //条目跳转到详情页
        myViewHolder.ll_item_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides the order fields, the detail page gets "source" set to "buy" to mark
                // that the entry comes from this list.
                Intent intent = new Intent(mContext,OrderInfoActivity.class);
                intent.putExtra("orderstatus",mlist.get(position).getOrder_status());
                intent.putExtra("goodsname",mlist.get(position).getGoods_name());
                intent.putExtra("goodstype",mlist.get(position).getGoods_version());
                intent.putExtra("goodsprice",mlist.get(position).getPrice());
                intent.putExtra("goodsnum",mlist.get(position).getNumber());
                intent.putExtra("ordersn",mlist.get(position).getOrder_sn());
                intent.putExtra("ordertime",mlist.get(position).getAdd_time());
                intent.putExtra("paytype",mlist.get(position).getPay_status());
                intent.putExtra("goodsallprice",mlist.get(position).getTotal());
                // Both goodsallprice and goodsallmount carry getTotal(), so the detail page
                // receives the same value under two keys.
                intent.putExtra("goodsallmount",mlist.get(position).getTotal());
                intent.putExtra("goodsimg",mlist.get(position).getThumb());
                intent.putExtra("source","buy");
                mContext.startActivity(intent);
            }
        });
        myViewHolder.tv_shop_name.setText(mlist.get(position).getMerchant_name());
        myViewHolder.tv_style.setText(mlist.get(position).getGoods_spec());
        myViewHolder.tv_goods_type.setText(mlist.get(position).getGoods_version());
        // The price is shown as stored, with a "￥：" prefix; no number formatting is applied.
        myViewHolder.tv_goods_price.setText("￥："+mlist.get(position).getPrice());
        myViewHolder.tv_goods_counter.setText("X"+mlist.get(position).getNumber());
        // The freight text is a fixed string and is not read from the order.
        myViewHolder.tv_yun_fee.setText("快递配送 ￥0.00");
        // With getNumber() "3", the count reads "X3" above and "共计3件" here.
        myViewHolder.tv_all_counter.setText("共计"+mlist.get(position).getNumber()+"件");
        // A total of "99.00" shows as "99.00元".
        myViewHolder.tv_all_money.setText(mlist.get(position).getTotal()+"元");
        // Glide loads getThumb() asynchronously into the reused ImageView, so the earlier row's
        // image is replaced once the load finishes.
        Glide.with(mContext).load(mlist.get(position).getThumb()).into(myViewHolder.iv_good_image);
        //"订单状态选择:待支付, 待收货,已完成,待发货,待收货"
        myViewHolder.button_check56.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ExpressInfoActivity.class);
                // The tracking page gets only the order sn, under the key "orderSn".
                intent.putExtra("orderSn",mlist.get(position).getOrder_sn());
                mContext.startActivity(intent);
            }
        });
        //是否再次购买
        myViewHolder.button_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ProductsInfoActivity.class);
                // Buy-again opens the product page by goods id, under the key "pid".
                intent.putExtra("pid",mlist.get(position).getGoods_id());
                mContext.startActivity(intent);
            }
        });
        //确认收货
        myViewHolder.button_collergoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is passed so the success callback can hide this button at once,
                // before the list refresh.
                confirm(mlist.get(position).getOrder_sn(),myViewHolder);
            }
        });
        //去支付
        myViewHolder.button_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides the goods fields and express id, the pay page gets the order sn under
                // "ordernum" and "mybuylist" as its source.
                Intent intent = new Intent(mContext,PayActivity.class);
                intent.putExtra("price",mlist.get(position).getTotal());
                intent.putExtra("pid",mlist.get(position).getGoods_id());
                intent.putExtra("procolor",mlist.get(position).getGoods_color());
                intent.putExtra("prostyle",mlist.get(position).getGoods_spec());
                intent.putExtra("protype",mlist.get(position).getGoods_version());
                intent.putExtra("num",mlist.get(position).getNumber());
                intent.putExtra("proname",mlist.get(position).getGoods_name());
                intent.putExtra("addressid",mlist.get(position).getExpress_id());
                intent.putExtra("source","mybuylist");//来源标识
                intent.putExtra("ordernum",mlist.get(position).getOrder_sn());//订单编号
                mContext.startActivity(intent);
            }
        });
        //评价
        myViewHolder.button_appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,GoodsappraiseActivity.class);
                //商品图片，商品名称，商品价格，商品id，订单编号
                intent.putExtra("goodsimg",mlist.get(position).getThumb());
                intent.putExtra("goodsname",mlist.get(position).getGoods_name());
                intent.putExtra("goodsprice",mlist.get(position).getPrice());
                intent.putExtra("goodsid",mlist.get(position).getGoods_id());
                // orderid carries the order sn, not a separate order id field.
                intent.putExtra("orderid",mlist.get(position).getOrder_sn());
                mContext.startActivity(intent);
            }
        });
        // Statuses are matched as exact Chinese strings. 待支付 shows the pay button. 已完成 shows
        // buy-again, plus the review button when Is_comment is "0". 待收货 shows tracking and
        // confirm-receipt. 已取消 shows buy-again and hides pay. 待发货 and any other value show no
        // button: a recycled row first hides those of its previous order.
        myViewHolder.button_first.setVisibility(View.GONE);
        myViewHolder.button_second.setVisibility(View.GONE);
        myViewHolder.button_check56.setVisibility(View.GONE);
        myViewHolder.button_collergoods.setVisibility(View.GONE);
        myViewHolder.button_appraise.setVisibility(View.GONE);
        if(mlist.get(position).getOrder_status().equals("待支付")){
            myViewHolder.button_second.setVisibility(View.VISIBLE);
        }else if(mlist.get(position).getOrder_status().equals("已完成")){
            myViewHolder.button_first.setVisibility(View.VISIBLE);
            //是否需要评价
            if(mlist.get(position).getIs_comment().equals("0")){
                myViewHolder.button_appraise.setVisibility(View.VISIBLE);
            }

        }else if(mlist.get(position).getOrder_status().equals("待发货")){
            //待发货不显示按钮
        }else if(mlist.get(position).getOrder_status().equals("待收货")){
            myViewHolder.button_check56.setVisibility(View.VISIBLE);
            myViewHolder.button_collergoods.setVisibility(View.VISIBLE);
        }else if(mlist.get(position).getOrder_status().equals("已取消")){
            myViewHolder.button_first.setVisibility(View.VISIBLE);
            myViewHolder.button_second.setVisibility(View.GONE);
        }

    }
    //确认收货
    public void confirm(String ordersn, final MyViewHolder holder){
        //获取共享参数
        ShareManager manager = new ShareManager(mContext,"yzblogin");
        // The token, login name and user type are read from a new ShareManager on each tap, so
        // each request uses the values stored at that moment.
        String token = manager.getShare("token");
        String loginName = manager.getShare("loginname");
        // The type parameter is always the literal "phone".
        String type = "phone";
        String userType = manager.getShare("usertype");
        //创建map集合
        HashMap<String,String> map = new HashMap<>();
        //添加参数
        map.put("type",type);
        map.put("userName",loginName);
        map.put("userType",userType);
        map.put("token",token);
        map.put("orderSn",ordersn);


        OKGoUtils.excutePost(mContext, "/Order/receiveGoods", map, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                // The response body is parsed as a JSON object, and retCode and retDese are read
                // from it as strings.
                JSONObject jsonobj = JSON.parseObject(response);
                String retCode = jsonobj.getString("retCode");
                // On "200" the holder's confirm button is hidden and the list entry becomes
                // 已完成, so a rebound row shows the completed order's buttons.
                if (retCode.equals("200")){
                    // Success and failure both show the server's retDese text.
                    Toasty.normal(mContext,jsonobj.getString("retDese"),Toast.LENGTH_SHORT).show();
                    holder.button_collergoods.setVisibility(RecyclerView.GONE);
                    // Every entry with the same order sn is updated, not only the tapped row; for
                    // example, two rows sharing sn "A1" both become 已完成.
                    for (mybuyBean.ResultBean bean : mlist) {
                        if (bean.getOrder_sn().equals(ordersn)) {
                            bean.setOrder_status("已完成");
                        }
                    }
                    // The full rebind runs the status branches again, so the row now shows
                    // buy-again, plus review when Is_comment is "0".
                    notifyDataSetChanged();
                }else{
                    // On failure the order status and buttons stay as they were.
                    Toasty.normal(mContext,jsonobj.getString("retDese"),Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows mlist directly; this adapter never adds or removes entries.
        return mlist.size();
    }
}
