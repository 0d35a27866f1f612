/*
 * Shows the shipment tracking of one order. onCreate sets up the title and back button, creates
 * the empty mDatas list and reads the order number in InitView. InitDatas then posts the order
 * number with the token, login name and user type to /Order/expressInfo. The reply's "result"
 * object fills two text views, and each entry of its "list" array becomes an ExpressBean, after
 * which SetRecyclerViewDatas shows the rows through an ExpressInfoAdapter. A non-"200" retCode
 * only shows the server's "retDese" text in a toast.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.ExpressInfoAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.ExpressBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressInfoActivity extends BaseActivity {
    private TextView tv_order_bill;
    private TextView tv_shop_detail;
    private RecyclerView xrc_wuliu_detail;
    /**
     * Tracking rows in server order, appended by the response callback.
     */
    private List<ExpressBean> mDatas;
    /**
     * From the "orderSn" intent extra; null when the extra is absent.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_info);
        HideTitleBar();
        TextView middleText = findViewById(R.id.tv_middle_text);
        middleText.setText(R.string.title_expressinfo);
        ImageView backicon = findViewById(R.id.iv_back);
        backicon.setVisibility(View.VISIBLE);
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Created before InitDatas because the response callback appends to this list.
        mDatas = new ArrayList<>();
        InitView();

        // Must follow InitView, because the request sends orderNo and InitView is where it is set.
        InitDatas();
    }

    private void InitView() {
        tv_order_bill = findViewById(R.id.tv_order_bill);
        tv_shop_detail = findViewById(R.id.tv_shop_detail);
        xrc_wuliu_detail = findViewById(R.id.xrc_wuliu_detail);

        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderSn");
    }

    private void SetRecyclerViewDatas() {
        ExpressInfoAdapter recyclerViewAdapter = new ExpressInfoAdapter(this, mDatas);
        //为RecyclerView设置Adapter
        xrc_wuliu_detail.setAdapter(recyclerViewAdapter);
        //为RecyclerView设置LayoutManager,并选择显示方式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        xrc_wuliu_detail.setLayoutManager(linearLayoutManager);
    }

    private void InitDatas() {
        ShareManager shareManager = new ShareManager(ExpressInfoActivity.this, "yzblogin");
        String token = shareManager.getShare("token");
        //用户名
        String loginname = shareManager.getShare("loginname");
        String usertype = shareManager.getShare("usertype");
        Map<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", loginname);
        params.put("userType", usertype);
        params.put("token", token);
        params.put("orderSn", orderNo);

        OKGoUtils.excutePost(ExpressInfoActivity.this, "/Order/expressInfo", params, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject jsonObj = JSON.parseObject(response);
                String retCode = jsonObj.getString("retCode");
                if (retCode.equals("200")) {
                    JSONObject resultobj=jsonObj.getJSONObject("result");
                    // tv_shop_detail takes the result's "number" value and tv_order_bill its
                    // "expName" value.
                    tv_shop_detail.setText(resultobj.getString("number"));
                    tv_order_bill.setText(resultobj.getString("expName"));
                    JSONArray resultarr = resultobj.getJSONArray("list");

                    // Each entry's "status" becomes the row's info and its "time" the row's time.
                    for (int i = 0; i < resultarr.size(); i++) {
                        JSONObject reobje = resultarr.getJSONObject(i);
                        ExpressBean bean = new ExpressBean();
                        bean.setInfo(reobje.getString("status"));
                        bean.setTimeed(reobje.getString("time"));
                        mDatas.add(bean);
                    }
                    // Runs even when "list" is empty, which binds an adapter with no rows.
                    SetRecyclerViewDatas();


                } else {
                    // The views stay empty; only the server's "retDese" text appears.
                    Toasty.normal(ExpressInfoActivity.this, jsonObj.getString("retDese"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

    }


    private void HideTitleBar() {
        // setStatusBarColor needs API 21 (LOLLIPOP), so older versions skip the styling entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            //Lay the content out behind a transparent status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
