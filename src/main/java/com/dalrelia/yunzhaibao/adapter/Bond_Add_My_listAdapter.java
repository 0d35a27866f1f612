/*
 * Shows the user's own bond listings in a RecyclerView and lets them list or unlist an item and
 * change its transfer price through server calls. onCreateViewHolder inflates each row, and
 * onBindViewHolder fills the amount, number, price, state label and cover image and wires the two
 * row buttons. The state button posts to /Transfer/updateSaleState, and the edit button opens
 * showPopupWindow, which posts to /Transfer/updatePrice. Both requests take their credentials from
 * the UserSessionInfoBean given to the constructor, and both start AddMylistActivity on success.
 * While the popup is open, backgroundAlpha dims the host Window.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.powerTransferBean;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.AddMylistActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

public class Bond_Add_My_listAdapter extends RecyclerView.Adapter<Bond_Add_My_listAdapter.MyViewHolder> {

    private Context mcontext;
    private List<powerTransferBean> mlist;
    /**
     * Session credentials copied into every request; it must be non-null before any row button is
     * tapped, since both click paths call its getters.
     */
    private UserSessionInfoBean muinfo;
    /**
     * Window of the hosting screen; backgroundAlpha changes this window's attributes, not the
     * popup's.
     */
    private Window mWindow;


    public Bond_Add_My_listAdapter(Context context, List<powerTransferBean> list, UserSessionInfoBean info, Window window) {

        this.mcontext = context;
        this.mlist = list;
        this.muinfo = info;
        this.mWindow = window;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.layout_rcv_bond_myaddlist, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Amount and price go through Double.valueOf and then sysutils.StringFormatTwo before the
        // label prefix is added.
        holder.tv_bond_amount.setText("债权金额：" + sysutils.StringFormatTwo(Double.valueOf(mlist.get(position).getAmount())));
        holder.tv_bond_num.setText("债权编号：" + mlist.get(position).getPowerSn());
        holder.tv_bond_price.setText("￥：" + sysutils.StringFormatTwo(Double.valueOf(mlist.get(position).getTransferPrice())));
        // saleState 0 labels the button 上架, 1 labels it 下架 and 2 labels it 已售; any other value
        // sets no text, so the row shows whatever the recycled holder last had.
        if (mlist.get(position).getSaleState() == 0) {
            holder.tv_bond_del.setText("上架");
        } else if (mlist.get(position).getSaleState() == 1) {
            holder.tv_bond_del.setText("下架");
        } else if (mlist.get(position).getSaleState() == 2) {
            holder.tv_bond_del.setText("已售");
        }

        // Glide shows R.mipmap.noimg while the cover loads and again if loading fails.
        Glide.with(mcontext)
                .load(mlist.get(position).getCoverAgreement())
                .placeholder(R.mipmap.noimg)
                .error(R.mipmap.noimg)
                .into(holder.iv_bond_image);

        //修改价格按钮
        holder.tv_bond_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item id is turned into a String here so it can go straight into the request
                // map.
                showPopupWindow(String.valueOf(mlist.get(position).getId()));


            }
        });

        //上架/下架
        holder.tv_bond_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sold items (state 2) are refused locally with a toast, and no request is sent.
                if (mlist.get(position).getSaleState() != 2) {
                    // The request carries the item's current state, not a target: state 1 sends
                    // "1", and state 0 or any other value except 2 sends "0".
                    String saleState = "0";
                    if (mlist.get(position).getSaleState() == 1) {
                        saleState = "1";
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "phone");
                    map.put("userName", muinfo.getLoginName());
                    map.put("token", muinfo.getToken());
                    map.put("userType", muinfo.getUserType());
                    map.put("powerId", String.valueOf(mlist.get(position).getId()));
                    map.put("saleState", saleState);
                    // The callback needs a final copy because saleState is reassigned above.
                    final String finalSaleState = saleState;
                    OKGoUtils.excutePost(mcontext,"/Transfer/updateSaleState", map, 1, new StrCallback() {
                        @Override
                        public void requestOk(String text) {

                            // requestOk parses the response text as JSON; retCode "200" counts as
                            // success, and anything else shows the server's retDese text.
                            JSONObject jsonObject = JSON.parseObject(text);
                            if (jsonObject.getString("retCode").equals("200")) {

                                // The label is set from the value sent: after sending "0" the
                                // button reads 下架, after sending "1" it reads 上架. mlist itself is
                                // not updated, so the bound item still holds its old saleState.
                                if (finalSaleState.equals("0")) {

                                    holder.tv_bond_del.setText("下架");
                                    Toasty.normal(mcontext, "上架成功", Toast.LENGTH_SHORT).show();
                                    // On success AddMylistActivity is started again; the adapter
                                    // is not notified.
                                    Intent intent = new Intent(mcontext, AddMylistActivity.class);
                                    mcontext.startActivity(intent);
                                } else if (finalSaleState.equals("1")) {

                                    holder.tv_bond_del.setText("上架");
                                    Toasty.normal(mcontext, "下架成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(mcontext, AddMylistActivity.class);
                                    mcontext.startActivity(intent);
                                }


                            } else {
                                Toasty.normal(mcontext, jsonObject.getString("retDese"), Toast.LENGTH_SHORT).show();

                            }

                        }
                    });
                } else {
                    Toasty.normal(mcontext, "债权为已售状态，不可操作", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Looks up the six row views once per inflated row, so binding does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_bond_amount;
        TextView tv_bond_num;
        ImageView iv_bond_image;
        TextView tv_bond_del;
        TextView tv_bond_edit;
        TextView tv_bond_price;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_bond_num = itemView.findViewById(R.id.tv_bond_num);
            tv_bond_amount = itemView.findViewById(R.id.tv_bond_amount);
            iv_bond_image = itemView.findViewById(R.id.iv_bond_image);
            tv_bond_del = itemView.findViewById(R.id.tv_bond_del);
            tv_bond_edit = itemView.findViewById(R.id.tv_bond_edit);
            tv_bond_price = itemView.findViewById(R.id.tv_bond_price);

        }


    }


    //修改弹窗
    private void showPopupWindow(final String powerId) {

        View popupview = View.inflate(mcontext, R.layout.layout_pop_bond_update, null);
        // The price field has the id et_send_amount in layout_pop_bond_update.
        final EditText et_new_price = popupview.findViewById(R.id.et_send_amount);
        TextView tv_bond_btn = popupview.findViewById(R.id.tv_update_ok);

        int width = popupview.getWidth();
        int height = popupview.getHeight();


        // WRAP_CONTENT sizes the popup to its layout, and setFocusable lets the EditText take
        // keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);


        tv_bond_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is rejected; the text is sent exactly as typed, with no
                // numeric check first.
                if (et_new_price.getText().toString().length() > 0) {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "phone");
                    map.put("userName", muinfo.getLoginName());
                    map.put("token", muinfo.getToken());
                    map.put("userType", muinfo.getUserType());
                    map.put("powerId", powerId);
                    map.put("transferNewPrice", et_new_price.getText().toString());

                    OKGoUtils.excutePost(mcontext,"/Transfer/updatePrice", map, 1, new StrCallback() {
                        @Override
                        public void requestOk(String text) {


                            JSONObject jsonObject = JSON.parseObject(text);

                            if (jsonObject.getString("retCode").equals("200")) {
                                Toasty.normal(mcontext, "修改成功", Toast.LENGTH_SHORT).show();
                                // The popup closes only on success, so a failed update keeps the
                                // typed price for another try.
                                popupWindow.dismiss();
                                Intent intent = new Intent(mcontext, AddMylistActivity.class);
                                mcontext.startActivity(intent);
                            } else {
                                Toasty.normal(mcontext, jsonObject.getString("retDese"), Toast.LENGTH_SHORT).show();
                            }


                        }
                    });


                } else {
                    Toasty.normal(mcontext, "请输入转卖价格", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Every dismissal restores full opacity, undoing the 0.5f set just before the popup is
        // shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        backgroundAlpha(0.5f);

        // Centered on screen, with the y offset shifting it 50 pixels down.
        popupWindow.showAtLocation(popupview, Gravity.CENTER, 0, 50);
    }


    //    背景半透明
    public void backgroundAlpha(float f) {
        // Changes the alpha of the whole host window: 0.5f before the popup shows and 1f after it
        // closes. FLAG_DIM_BEHIND is added on each call and is never cleared here.
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.alpha = f;
        mWindow.setAttributes(layoutParams);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
