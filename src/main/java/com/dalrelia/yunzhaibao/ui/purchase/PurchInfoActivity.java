/*
 * Shows one purchase post that is passed in the launching Intent as a serializable "purch" extra:
 * the poster's nickname, an avatar loaded by Glide, the title, the description and the phone
 * number. Tapping the contact row passes the post's phone number to sysutils.call.
 */
package com.dalrelia.yunzhaibao.ui.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.powerPurchase;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

public class PurchInfoActivity extends BaseActivity {

    private powerPurchase ppch;

    private LinearLayout ll_content_us;
    private ImageView iv_avatar;
    private TextView tv_nackname;
    private TextView tv_tel;
    private TextView tv_purch_title;
    private TextView tv_purch_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purch_info);
        TextView tv_title = findViewById(R.id.tv_middle_text);
        tv_title.setText("收购详情");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sysutils.HideTitleBar(getWindow());
        if(getIntent()!=null){
            // The extra must be a powerPurchase, because the cast fails for any other type.
            // InitView reads ppch directly, so the extra must also be present.
            ppch =(powerPurchase)getIntent().getSerializableExtra("purch");
            InitView();
        }
    }
    protected void InitView(){

        tv_nackname = findViewById(R.id.tv_nackname);

        tv_tel = findViewById(R.id.tv_tel);
        tv_purch_title = findViewById(R.id.tv_purch_title);
        tv_purch_content = findViewById(R.id.tv_purch_content);
        tv_nackname = findViewById(R.id.tv_nackname);
        ll_content_us = findViewById(R.id.ll_content_us);
        iv_avatar = findViewById(R.id.iv_avatar);
        ll_content_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //电话呼叫

                sysutils.call(PurchInfoActivity.this,ppch.getTel());
            }
        });
        tv_nackname.setText(ppch.getUser_nicename());
        tv_purch_content.setText(ppch.getDescribe());
        tv_purch_title.setText(ppch.getTitle());
        Glide.with(PurchInfoActivity.this).load(ppch.getAvatar())
                .into(iv_avatar);
        // tv_tel shows the result of sysutils.Strreplace(tel, 3, 8), not the raw number that the
        // call handler uses.
        tv_tel.setText(sysutils.Strreplace(ppch.getTel(),3,8));

    }
}
