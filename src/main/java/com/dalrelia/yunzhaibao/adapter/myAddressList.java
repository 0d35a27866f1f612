/*
 * Shows the user's saved delivery addresses in a RecyclerView and lets each row be picked for an
 * order, deleted, or made the default address. Binding fills each row from mlist and wires four
 * click handlers, each of which reads its row through the position captured at bind time. Picking
 * a row sends a broadcast with action "action.GoodsConfirmActivity" carrying the address fields,
 * then finishes the host if it is an Activity. Delete and set-default read token, login name and
 * user type from the "yzblogin" ShareManager store and post them with the row's express id; on
 * retCode "200" they change mlist in place and notify the adapter.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.AddressListBean;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 我的地址  适配器
 */

public class myAddressList extends RecyclerView.Adapter<myAddressList.MyViewHolder>{
    /**
     * Used to inflate rows, build ShareManager and toasts, and send the pick broadcast; if it is
     * an Activity, it is also finished after a pick.
     */
    private Context mcontext;
    /**
     * Kept by reference, so removals and is_select changes made here also show in the caller's
     * list; is_select "0" marks the default address and "1" marks every other one.
     */
    private List<AddressListBean.ResultBean.ListAddressBean> mlist;
    public myAddressList(Context mcontext, List<AddressListBean.ResultBean.ListAddressBean> mlist) {
        this.mcontext = mcontext;
        this.mlist = mlist;
        // Logs the starting row count; the list must not be null, because size() is called on it
        // here.
        Log.i("dyf",String.valueOf(mlist.size()));
    }
    /**
     * Holds the row's views, looked up once per inflated row, so binding only sets text, images
     * and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        //条目，点击选择该地址
        LinearLayout ll_adress_name;
        //联系人
        TextView tv_address_name;
        //联系手机
        TextView tv_address_phone;
        //地址内容
        TextView tv_address_detail;
        //选中按钮
        ImageView iv_choose_button;
        //编辑
        TextView tv_address_edit;
        //删除
        TextView tv_address_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_adress_name = itemView.findViewById(R.id.ll_adress_name);
            tv_address_name = itemView.findViewById(R.id.tv_address_name);
            tv_address_phone = itemView.findViewById(R.id.tv_address_phone);
            tv_address_detail = itemView.findViewById(R.id.tv_address_detail);
            iv_choose_button = itemView.findViewById(R.id.iv_choose_button);
            tv_address_edit = itemView.findViewById(R.id.tv_address_edit);
            tv_address_delete = itemView.findViewById(R.id.tv_address_delete);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new MyViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.layout_my_address_list,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_address_name.setText(mlist.get(position).getName());
        holder.tv_address_phone.setText(mlist.get(position).getTel());
        // The parts are joined with no separator, so province "P", city "C", county "X" and
        // address "1 Road" show as "PCX1 Road".
        holder.tv_address_detail.setText(mlist.get(position).getProvince()+mlist.get(position).getCity()+mlist.get(position).getCounty()+mlist.get(position).getAddress());
        //条目点击，广播所选地址并关闭页面
        holder.ll_adress_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Receivers registered for this action get the name, phone, detail and express id;
                // the detail differs from the row text only by the 收货地址： prefix.
                intent.setAction("action.GoodsConfirmActivity");
                intent.putExtra("addressName",mlist.get(position).getName());
                intent.putExtra("addresstel",mlist.get(position).getTel());
                intent.putExtra("addressdetail","收货地址："+mlist.get(position).getProvince()+mlist.get(position).getCity()+mlist.get(position).getCounty()+mlist.get(position).getAddress());
                intent.putExtra("addressid",mlist.get(position).getExpress_id());
                mcontext.sendBroadcast(intent);
                // With a non-Activity context the broadcast is still sent, but no page is closed.
                if(Activity.class.isInstance(mcontext)){ //判断是否为Activity的子类
                    Activity activity = (Activity) mcontext;
                    activity.finish();
                }
            }
        });
        //选中
        if(mlist.get(position).getIs_select().equals("0")){
            // Only "0" and "1" set an image; any other value leaves whatever background the reused
            // row view already had.
            holder.iv_choose_button.setBackgroundResource(R.mipmap.pay_xuanzhong);
        }else if(mlist.get(position).getIs_select().equals("1")){
            holder.iv_choose_button.setBackgroundResource(R.mipmap.pay_weixuanzhong);
        }
        //删除
        holder.tv_address_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取共享参数
                ShareManager manager = new ShareManager(mcontext,"yzblogin");
                String token = manager.getShare("token");
                String loginName = manager.getShare("loginname");
                // The type parameter is always the literal "phone"; the other values come from the
                // same store that the set-default handler reads.
                String type = "phone";
                String userType = manager.getShare("usertype");
                //创建map集合
                HashMap<String,String> map = new HashMap<>();
                //添加参数
                map.put("type",type);
                map.put("userName",loginName);
                map.put("userType",userType);
                map.put("token",token);
                map.put("expressId",mlist.get(position).getExpress_id());
                // The list changes only after the server answers, so a slow or lost response
                // leaves the row on screen.
                OKGoUtils.excutePost(mcontext, "/Order/delAddress", map, 1, new StrCallback() {
                    @Override
                    public void requestOk(String response) {
                        JSONObject json = JSON.parseObject(response);
                        String retCode = json.getString("retCode");
                        if(retCode.equals("200")){
                            mlist.remove(position);
                            // After a removal every later row moves up one, so the range covers
                            // those rows: with 5 rows and position 1 deleted, mlist.size() is 4
                            // and rows 1 to 3 are rebound.
                            notifyItemRemoved(position);
                            //后续条目重新绑定，更新其位置
                            notifyItemRangeChanged(position, mlist.size() - position);
                        }else{
                            // Any retCode other than "200" leaves the list untouched and shows a
                            // fixed warning.
                            Toasty.warning(mcontext,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        //编辑
        holder.tv_address_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast; no edit request is sent and no page is started.
                Toasty.warning(mcontext,"编辑地址",Toast.LENGTH_SHORT).show();
            }
        });
        //点击复选框
        holder.iv_choose_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image of the row that is already the default ("0") does nothing.
                if(mlist.get(position).getIs_select().equals("1")){
                    //设为默认地址
                    ShareManager manager = new ShareManager(mcontext,"yzblogin");
                    String token = manager.getShare("token");
                    String loginName = manager.getShare("loginname");
                    String type = "phone";
                    String userType = manager.getShare("usertype");
                    //创建map集合
                    HashMap<String,String> map = new HashMap<>();
                    //添加参数
                    map.put("type",type);
                    map.put("userName",loginName);
                    map.put("userType",userType);
                    map.put("token",token);
                    map.put("expressId",mlist.get(position).getExpress_id());
                    OKGoUtils.excutePost(mcontext, "/Order/defaultAddress", map, 1, new StrCallback() {
                        @Override
                        public void requestOk(String response) {
                            JSONObject json = JSON.parseObject(response);
                            String retCode = json.getString("retCode");
                            String retDese = json.getString("retDese");
                            if(retCode.equals("200")){
                                Toasty.warning(mcontext,"设置成功",Toast.LENGTH_SHORT).show();
                                //全部取消选中
                                Iterator<AddressListBean.ResultBean.ListAddressBean> iterator = mlist.iterator();//获取迭代器
                                // Every address is reset to "1" before the tapped one is set to
                                // "0", so after success exactly one entry in mlist is marked as
                                // the default.
                                while (iterator.hasNext()) {
                                    AddressListBean.ResultBean.ListAddressBean address = iterator.next();
                                    address.setIs_select("1");
                                }
                                //选中本身
                                mlist.get(position).setIs_select("0");
                                // A full refresh is needed because the old default row, wherever
                                // it sits, must also change its image.
                                myAddressList.this.notifyDataSetChanged();
                            }else if(retCode.equals("401")){
                                Toasty.warning(mcontext,retDese,Toast.LENGTH_SHORT).show();
                            }else{
                                Toasty.warning(mcontext,retDese,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
