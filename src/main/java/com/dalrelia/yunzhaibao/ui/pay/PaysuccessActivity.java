/*
 * Shows a payment-success screen that reads the paid amount from the launching Intent's "price"
 * extra and offers two exits: one opens the home screen and the other opens the order list.
 * onCreate wires the back arrow and adjusts the status bar, then runs Init before LoadDatas,
 * because LoadDatas sets text and listeners on the views that Init looks up.
 */
package com.dalrelia.yunzhaibao.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.market.MainHomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.MyorderActivity;

public class PaysuccessActivity extends BaseActivity {

    private String price = "";
    private TextView tv_money_show;
    private TextView tv_look_order_detail;
    private TextView tv_go_to_home_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess);
        TextView tv_title = findViewById(R.id.tv_middle_text);
        tv_title.setText(R.string.title_paysuecc);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        HideTitleBar();
        Init();
        LoadDatas();
    }
    private void Init(){
        price =getIntent().getStringExtra("price");
        tv_money_show = findViewById(R.id.tv_money_show);
        tv_look_order_detail=findViewById(R.id.tv_look_order_detail);
        tv_go_to_home_page = findViewById(R.id.tv_go_to_home_page);
    }
    private void LoadDatas(){
        // The amount is inserted exactly as passed, with no number formatting; an extra of "12.50"
        // appears as 12.50 inside the fixed text.
        tv_money_show.setText("你已成功支付"+price+"元");
        tv_go_to_home_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到首页
                Intent intent=new Intent(PaysuccessActivity.this,MainHomeActivity.class);
                // This screen is not finished here, so Back from the home screen returns to it,
                // unlike the order-list button below.
                startActivity(intent);
            }
        });
        tv_look_order_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PaysuccessActivity.this,MyorderActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    private void HideTitleBar(){
        // Below API 21 nothing changes. From 21 on, content is laid out under a transparent status
        // bar, and LAYOUT_STABLE keeps the insets steady when system bars show or hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
