/*
 * Confirms a completed payment by showing the amount passed in the price extra, and offers a link
 * to the list of bought orders. The back arrow closes this page, and the link also closes it after
 * opening BondBuyListActivity.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

public class BondPaySuccessActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_pay_success);

        TextView tv_top_text=findViewById(R.id.tv_middle_text);
        tv_top_text.setText("支付成功");
        ImageView iv_left=findViewById(R.id.iv_back);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sysutils.HideTitleBar(this.getWindow());
        TextView tv_money_show=findViewById(R.id.tv_money_show);
        TextView tv_look_order_detail=findViewById(R.id.tv_look_order_detail);

        if (getIntent()!=null){
            String price=getIntent().getStringExtra("price");
            // String concatenation turns a missing price extra into the text "null" inside the
            // message.
            tv_money_show.setText("你已成功支付"+price+"元");
        }
        tv_look_order_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after the launch means going back from the list does not return here.
                // BondPayActivity, which was never finished, is still below.
                Intent intent=new Intent(BondPaySuccessActivity.this,BondBuyListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
