/*
 * Shows the details of one order. InitView copies the order fields passed as string extras into
 * the views, loads the goods image with Glide, and then requests the delivery contact for the
 * order. The "source" extra picks the endpoint: "buy" calls LoadAddress (/Order/detailOrder), and
 * anything else calls LoadSellAddress (/Order/sellDetailOrder). Both send the login values from
 * the "yzblogin" share plus ordersn, which InitView stores in a field before either request runs.
 * On a "200" reply they fill the name, phone and joined address views; other codes show the
 * server's retDese text as a toast.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class OrderInfoActivity extends BaseActivity {
    private TextView tv_order_status;
    private TextView tv_goods_name;
    private TextView tv_xh;
    private TextView tv_jg;
    private TextView tv_counter;
    private TextView tv_order_number;
    private TextView tv_start_time;
    private TextView tv_pay_style;
    private TextView tv_goods_price;
    private TextView tv_final_price;
    private ImageView tv_good_image;
    private TextView tv_user_name;
    private TextView tv_user_phone;
    private TextView tv_address;
    /**
     * Set from the "ordersn" extra in InitView and read by both address requests as orderSn, so it
     * must be assigned before either request is started.
     */
    private String ordersn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        HideTitleBar();
        ((TextView) findViewById(R.id.tv_middle_text)).setText("订单详情");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // InitView both binds the views and starts the network request, so it has to run after
        // setContentView has created the views.
        InitView();
    }

    private void InitView() {
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_xh = findViewById(R.id.tv_xh);
        tv_jg = findViewById(R.id.tv_jg);
        tv_counter = findViewById(R.id.tv_counter);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_pay_style = findViewById(R.id.tv_pay_style);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_final_price = findViewById(R.id.tv_final_price);
        tv_good_image = findViewById(R.id.tv_good_image);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_address = findViewById(R.id.tv_address);
        Intent intent = getIntent();
        if (intent != null) {
            String orderstatus = intent.getStringExtra("orderstatus");
            String goodsname = intent.getStringExtra("goodsname");
            String goodstype = intent.getStringExtra("goodstype");
            String goodsprice = intent.getStringExtra("goodsprice");
            String goodsnum = intent.getStringExtra("goodsnum");
            ordersn = intent.getStringExtra("ordersn");
            String ordertime = intent.getStringExtra("ordertime");
            String paytype = intent.getStringExtra("paytype");
            String goodsallprice = intent.getStringExtra("goodsallprice");
            String goodsallmount = intent.getStringExtra("goodsallmount");
            String goodsimg = intent.getStringExtra("goodsimg");
            tv_order_status.setText(orderstatus);
            tv_goods_name.setText(goodsname);
            tv_xh.setText(goodstype);
            tv_jg.setText(goodsprice);
            // The quantity is shown with an X prefix; for example, goodsnum "3" is shown as X3.
            tv_counter.setText("X" + goodsnum);
            tv_order_number.setText(ordersn);
            tv_start_time.setText(ordertime);
            tv_pay_style.setText(paytype);
            tv_goods_price.setText(goodsallprice);
            tv_final_price.setText(goodsallmount);
            // Glide loads goodsimg asynchronously into the image view, tied to this activity's
            // lifecycle.
            Glide.with(OrderInfoActivity.this)
                    .load(goodsimg)
                    .into(tv_good_image);
            // Only the exact string "buy" selects the buyer endpoint; every other value, including
            // "sell", goes to the seller endpoint.
            if (intent.getStringExtra("source").equals("buy")) {
                LoadAddress();
            } else {
                LoadSellAddress();
            }

        } else {
            Intent intent1 = new Intent(this, OrderInfoActivity.class);
            startActivity(intent1);
            finish();
        }
    }

    /**
     * Posts the order number with the stored login values to the seller-side detail endpoint and
     * fills the contact views from the reply's result object.
     */
    protected void LoadSellAddress() {
        final ShareManager shareOut = new ShareManager(this, "yzblogin");
        String token = shareOut.getShare("token");
        String loginname = shareOut.getShare("loginname");
        String usertype = shareOut.getShare("usertype");
        HashMap<String, String> hd = new HashMap<>();
        hd.put("type", "phone");
        hd.put("userName", loginname);
        hd.put("userType", usertype);
        hd.put("token", token);
        hd.put("orderSn", ordersn);
        OKGoUtils.excutePost(this, "/Order/sellDetailOrder", hd, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json = JSON.parseObject(response);
                String retdesc = "";
                Log.i("dyf", "ATATA:" + response);
                // Any retCode other than "200" shows retDese in a toast and leaves the contact
                // views as they were.
                if (json.getString("retCode").equals("200")) {
                    JSONObject resultobj = json.getJSONObject("result");
                    String name = resultobj.getString("name");
                    String tel = resultobj.getString("tel");
                    String province = resultobj.getString("province");
                    String city = resultobj.getString("city");
                    String county = resultobj.getString("county");
                    String address = resultobj.getString("address");
                    tv_user_name.setText(name);
                    tv_user_phone.setText(tel);
                    // The four address parts are joined with no separator; for example, province
                    // P, city C, county K and street S display as PCKS.
                    tv_address.setText(province + city + county + address);
                } else {
                    retdesc = json.getString("retDese");
                    Toasty.normal(OrderInfoActivity.this, retdesc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same request and handling as LoadSellAddress, but against the buyer-side order detail
     * endpoint.
     */
    protected void LoadAddress() {
        final ShareManager shareOut = new ShareManager(this, "yzblogin");
        String token = shareOut.getShare("token");
        String loginname = shareOut.getShare("loginname");
        String usertype = shareOut.getShare("usertype");
        HashMap<String, String> hd = new HashMap<>();
        hd.put("type", "phone");
        hd.put("userName", loginname);
        hd.put("userType", usertype);
        hd.put("token", token);
        hd.put("orderSn", ordersn);
        OKGoUtils.excutePost(this, "/Order/detailOrder", hd, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject json = JSON.parseObject(response);
                String retdesc = "";
                Log.i("dyf", "ATATA:" + response);
                if (json.getString("retCode").equals("200")) {
                    JSONObject resultobj = json.getJSONObject("result");
                    String name = resultobj.getString("name");
                    String tel = resultobj.getString("tel");
                    String province = resultobj.getString("province");
                    String city = resultobj.getString("city");
                    String county = resultobj.getString("county");
                    String address = resultobj.getString("address");
                    tv_user_name.setText(name);
                    tv_user_phone.setText(tel);
                    tv_address.setText(province + city + county + address);
                } else {
                    retdesc = json.getString("retDese");
                    Toasty.normal(OrderInfoActivity.this, retdesc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On API 21 and above, lets the layout extend under the status bar and makes the status bar
     * transparent; older versions keep the default window.
     */
    private void HideTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_STABLE keeps the content insets steady, and LAYOUT_FULLSCREEN places content
            // behind the status bar.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
