/*
 * Confirms an order for one product passed in Intent extras. It shows the product and a total of
 * num × proprice, and fetches the user's default shipping address from /Order/getAddress. A
 * broadcast with action "action.GoodsConfirmActivity" can supply another chosen address at any
 * time. The submit button is wired only once an address is known, either from a "200"
 * default-address reply or from that broadcast. Submit forwards the product, the total and
 * addressid to PayActivity. The receiver is registered in onCreate and unregistered in onDestroy,
 * so it is active for the whole life of the activity.
 */
package com.dalrelia.yunzhaibao.ui.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.pay.PayActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class GoodsConfirmActivity extends BaseActivity {

    /**
     * Only allprice starts as "0.00"; Init overwrites it and sets every other value from the
     * extras.
     */
    private String pid,protype,prostyle,procolor,num,proprice,proimg,proname,shopName,allprice = "0.00";

    /**
     * addressid comes from the default-address reply or from the broadcast; it stays null until
     * one of them arrives, but submit is not wired before then.
     */
    private String addressid,address_detail,address_tel,address_name;
    private TextView tv_buy_name,tv_phone,tv_address_detail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsconfirm);

        //初始化顶部
        TextView tv_title = findViewById(R.id.tv_middle_text);
        tv_title.setText(R.string.title_myconfirm);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        HideTitleBar();
        // Init must run before getDefaultAddress, because the reply writes into tv_buy_name,
        // tv_phone and tv_address_detail, which Init binds.
        Init();
        getDefaultAddress();
        // Listens for an address picked on another screen; see mRefreshBroadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.GoodsConfirmActivity");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);


    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate, so the receiver is released before the
        // activity goes away.
        unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }


    /**
     * 初始化
     */
    protected void Init() {
        TextView tv_goods_name, tv_style, tv_goods_type, tv_goods_price, tv_goods_counter, tv_all_money, tv_all_counter, tv_all_price,
                tv_shop_name;
        ImageView iv_good_image;
        //获取传递过来的参数
        Intent intent = this.getIntent();
        // Every extra is read as a String; num and proprice must be decimal text, because they are
        // parsed with Double.parseDouble below.
        pid = intent.getStringExtra("pid");
        procolor = intent.getStringExtra("procolor");
        protype = intent.getStringExtra("protype");
        prostyle = intent.getStringExtra("prostyle");
        num = intent.getStringExtra("num");
        proprice = intent.getStringExtra("proprice");
        proimg = intent.getStringExtra("proimg");
        proname = intent.getStringExtra("proname");
        shopName = intent.getStringExtra("shopName");

        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_style = findViewById(R.id.tv_style);
        tv_goods_type = findViewById(R.id.tv_goods_type);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_goods_counter = findViewById(R.id.tv_goods_counter);
        tv_all_money = findViewById(R.id.tv_all_money);
        tv_all_counter = findViewById(R.id.tv_all_counter);
        iv_good_image = findViewById(R.id.iv_good_image);
        tv_all_price = findViewById(R.id.tv_all_price);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_buy_name=findViewById(R.id.tv_buy_name);
        tv_phone=findViewById(R.id.tv_phone);
        tv_address_detail=findViewById(R.id.tv_address_detail);

        tv_shop_name.setText(shopName);
        tv_goods_name.setText(proname);
        tv_style.setText(prostyle);
        tv_goods_type.setText(protype);
        tv_goods_price.setText(proprice);
        tv_goods_counter.setText(num);
        // Wraps the count in fixed text, so num "3" reads as 共计3件.
        tv_all_counter.setText("共计" + num + "件");

        // Example: num "3" and proprice "12.5" give 3 × 12.5 = 37.5 before
        // sysutils.StringFormatTwo formats it. The same string is shown in both total views and
        // later sent to PayActivity as "price".
        allprice = sysutils.StringFormatTwo(Double.parseDouble(num) * Double.parseDouble(proprice));
        tv_all_money.setText(allprice);
        tv_all_price.setText(allprice);
        //加载商品图片
        Glide.with(this).load(proimg).into(iv_good_image);

    }

    /**
     * 按钮事件
     */
    protected void BtnOnclick() {
        // It is safe to call this more than once, because setOnClickListener replaces the previous
        // listener. Fields are read when the button is clicked, so the latest addressid is always
        // the one sent.
        TextView tv_commit_order = findViewById(R.id.tv_commit_order);
        tv_commit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product extras are forwarded under the names they arrived with, together
                // with "price", "addressid" and "source"="goodsconfirm"; shopName is not
                // forwarded.
                Intent intent = new Intent(GoodsConfirmActivity.this, PayActivity.class);
                intent.putExtra("price", allprice);
                intent.putExtra("pid", pid);
                intent.putExtra("procolor", procolor);
                intent.putExtra("protype", protype);
                intent.putExtra("prostyle", prostyle);
                intent.putExtra("num", num);
                intent.putExtra("proprice", proprice);
                intent.putExtra("proimg", proimg);
                intent.putExtra("proname", proname);
                intent.putExtra("addressid", addressid);
                intent.putExtra("source", "goodsconfirm");
                startActivity(intent);
            }
        });

    }

    /**
     * 获取默认地址
     */
    private void getDefaultAddress() {
        //用户登录信息
        ShareManager manager = new ShareManager(this, "yzblogin");//登录时保存的字符串
        // The login values come from the "yzblogin" store and are sent with the fixed
        // "type"="phone".
        String token = manager.getShare("token");//token
        String loginName = manager.getShare("loginname");//用户名
        String userType = manager.getShare("usertype");//userType
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName", loginName);
        map.put("userType", userType);
        map.put("token", token);
        OKGoUtils.excutePost(GoodsConfirmActivity.this,"/Order/getAddress", map, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                //获取结果
                JSONObject jsonResult = JSON.parseObject(result);
                String retCode = jsonResult.getString("retCode");
                String retDese=jsonResult.getString("retDese");

                // rl_no_defaut_address is the "no address" placeholder and rl_fill_order_address
                // is the filled address block; the branches below switch between them.
                RelativeLayout rl_no_default = findViewById(R.id.rl_no_defaut_address);
                RelativeLayout rl_fill_address = findViewById(R.id.rl_fill_order_address);
                // "200": fill the address block, take addressid from express_id, let the user tap
                // the block to pick another address, and wire the submit button.
                if (retCode.equals("200")) {
                    JSONObject resultObject = jsonResult.getJSONObject("result");
                    tv_buy_name.setText(resultObject.getString("name"));
                    tv_phone.setText(resultObject.getString("tel"));
                    addressid=resultObject.getString("express_id");
                    // Province, city, county and street are joined with no separators after the
                    // prefix.
                    tv_address_detail.setText("收货地址：" + resultObject.getString("province") +
                            resultObject.getString("city") + resultObject.getString("county") +
                            resultObject.getString("address"));
                    rl_fill_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(GoodsConfirmActivity.this, ManagerAddressActivity.class);
                            startActivity(intent);
                        }
                    });
                    //执行按钮事件
                    BtnOnclick();
                } else if (retCode.equals("401")) {
                    rl_no_default.setVisibility(View.VISIBLE);
                    rl_fill_address.setVisibility(View.GONE);
                    rl_no_default.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GoodsConfirmActivity.this, ManagerAddressActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (retCode.equals("409")) {
                    Toasty.warning(GoodsConfirmActivity.this, "登录失效", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(GoodsConfirmActivity.this, LoginActivity.class);
                    startActivity(intent);

                } else {
                    Toasty.warning(GoodsConfirmActivity.this,retDese,Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(GoodsConfirmActivity.this, MainHomeActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    private void HideTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Created with the activity instance, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the extras "addressName", "addresstel", "addressdetail" and "addressid". The
            // detail text is shown exactly as sent, without the prefix that the default-address
            // path adds.
            if (intent.getAction().equals("action.GoodsConfirmActivity")) {
                tv_buy_name.setText(intent.getStringExtra("addressName"));
                tv_phone.setText(intent.getStringExtra("addresstel"));
                tv_address_detail.setText(intent.getStringExtra("addressdetail"));
                addressid=intent.getStringExtra("addressid");
                //无默认地址时选中的地址也可提交
                findViewById(R.id.rl_no_defaut_address).setVisibility(View.GONE);
                findViewById(R.id.rl_fill_order_address).setVisibility(View.VISIBLE);
                BtnOnclick();
            }

        }
    };
}
