/*
 * Lets the user write a review of one product from an order. getIntentDatas copies the product
 * name, price, image, product id and order number from the starting intent. InitView shows the
 * first three and wires the submit button. A non-empty comment goes to commitappraise, which posts
 * it with the product id, order number, token, login name and user type to /Order/submitComment.
 * On a "200" retCode it opens MyorderActivity and closes itself; otherwise the server's "retDese"
 * text is shown.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import java.util.Map;

public class GoodsappraiseActivity extends BaseActivity {
    /**
     * These fields are filled from intent extras in getIntentDatas; each is null when its extra is
     * missing.
     */
    private String goodsname;
    private String goodsimg;
    private String goodsprice;
    private String goodsid;
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsappraise);
        HideTitleBar();
        TextView middleText = findViewById(R.id.tv_middle_text);
        middleText.setText("发表评价");
        ImageView backicon = findViewById(R.id.iv_back);
        backicon.setVisibility(View.VISIBLE);
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must run before InitView, which displays these values.
        getIntentDatas();
        InitView();
        
    }


    private void getIntentDatas() {
        Intent intent=getIntent();
        goodsname=intent.getStringExtra("goodsname");
        goodsprice=intent.getStringExtra("goodsprice");
        goodsimg=intent.getStringExtra("goodsimg");
        goodsid=intent.getStringExtra("goodsid");
        // The "orderid" extra is later sent as the orderSn parameter.
        orderid=intent.getStringExtra("orderid");
    }


    private void InitView() {
        TextView tv_good_name=findViewById(R.id.tv_good_name);
        TextView tv_good_price=findViewById(R.id.tv_good_price);
        ImageView iv_show_image=findViewById(R.id.iv_show_image);
        tv_good_name.setText(goodsname);
        tv_good_price.setText(goodsprice);
        // Glide loads the image URL taken from the "goodsimg" extra into the preview.
        Glide.with(this).load(goodsimg).into(iv_show_image);
        // Declared final so the click listener can read the box's text at the moment of the click.
        final EditText et_comment=findViewById(R.id.et_comment);
        TextView tv_commit_ok=findViewById(R.id.tv_commit_ok);
        tv_commit_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment=et_comment.getText().toString();
                // Only emptiness is checked, so whitespace-only text is still submitted.
                if(comment.length()>0){
                    commitappraise(comment);
                }else {
                    Toasty.normal(GoodsappraiseActivity.this, "请您把对此产品的真实评价填写一下", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        
    }

    private void commitappraise(String comment) {
        ShareManager shareManager = new ShareManager(GoodsappraiseActivity.this, "yzblogin");
        String token = shareManager.getShare("token");
        //用户名
        String loginname = shareManager.getShare("loginname");
        String usertype = shareManager.getShare("usertype");
        Map<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", loginname);
        params.put("userType", usertype);
        params.put("token", token);
        params.put("content", comment);
        params.put("goodsId", goodsid);
        // goodsId and orderSn come from the intent extras read in getIntentDatas.
        params.put("orderSn", orderid);

        OKGoUtils.excutePost(GoodsappraiseActivity.this,"/Order/submitComment",params,1,new StrCallback(){

            @Override
            public void requestOk(String response) {
                JSONObject jsonObj = JSON.parseObject(response);
                String retCode = jsonObj.getString("retCode");
                if (retCode.equals("200")) {
                    Toasty.normal(GoodsappraiseActivity.this, "评价发表成功", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(GoodsappraiseActivity.this,MyorderActivity.class);
                    startActivity(intent);
                    // Finishing after starting MyorderActivity removes this form from the back
                    // stack.
                    finish();
                } else {
                    // The form stays open with the typed comment still in place.
                    Toasty.normal(GoodsappraiseActivity.this, jsonObj.getString("retDese"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    private void HideTitleBar() {
        // setStatusBarColor needs API 21 (LOLLIPOP), so older versions skip the styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            //Lay the content out behind a transparent status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
