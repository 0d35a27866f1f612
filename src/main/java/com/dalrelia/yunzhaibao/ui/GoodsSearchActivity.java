/*
 * Shows the goods found for a keyword passed in the launching intent. onCreate puts the keyword in
 * the title, wires the back button and calls InitNetDatas. InitNetDatas posts the keyword, turns
 * each JSON result into an item in mDatas, and then calls InitRecyclerView, which binds the list
 * to a two-column grid or shows a notice when the list is empty. mDatas and mRecyclerView are
 * shared between the request setup and its callback, so the binding must happen after the list is
 * filled.
 */
package com.dalrelia.yunzhaibao.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.homebottomAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.HomeBottomItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsSearchActivity extends BaseActivity {
    public List<HomeBottomItem.ResultBean> mDatas;
    public RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        TextView tv_middle_text = findViewById(R.id.tv_middle_text);
        // The extra is read once and used both as the title and, unchanged, as the keyWord request
        // parameter.
        String searchkey = getIntent().getStringExtra("searchkey");
        tv_middle_text.setText(searchkey);
        // Lets the layout extend under a transparent status bar on newer systems.
        HideTitleBar();
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        InitNetDatas(searchkey);
    }

    protected void InitNetDatas(String searchkey) {
        mRecyclerView = findViewById(R.id.rcv_productslist);
        // A fresh list is made on each call, so a repeated search drops the earlier results.
        mDatas = new ArrayList<>();
        HashMap<String,String> params = new HashMap<>();
        params.put("keyWord",searchkey);
        // The response body arrives as text in requestOk, and the list is bound only from there.
        OKGoUtils.excutePost(this, "/Index/search", params, 1, new StrCallback() {
            @Override
            public void requestOk(String jsonData) {
                JSONObject object = JSON.parseObject(jsonData);
                // fastjson's getString turns a numeric 200 into "200", so both a number and a
                // string in the response match below.
                String retCode = object.getString("retCode");
                // On any other code the loop is skipped and mDatas stays empty, so
                // InitRecyclerView still runs and shows the empty notice.
                if (retCode.equals("200")) {
                    JSONArray result = object.getJSONArray("result");
                    // Each array element becomes one item, in response order.
                    for (int i = 0; i < result.size(); i++) {
                        HomeBottomItem.ResultBean resultBean = new HomeBottomItem.ResultBean();
                        JSONObject data = result.getJSONObject(i);
                        String goods_low_price = data.getString("goods_low_price");
                        String goods_name = data.getString("goods_name");
                        String goods_type = data.getString("goods_type");
                        String goods_id = data.getString("goods_id");

                        resultBean.setGoods_low_price(goods_low_price);
                        resultBean.setGoods_name(goods_name);
                        resultBean.setGoods_id(goods_type);
                        resultBean.setGoods_id(goods_id);
                        resultBean.setGoods_type(goods_type);

                        JSONArray thumb = data.getJSONArray("thumb");

                        // Only the first thumb entry is used. For example, [{url:a},{url:b}] gives
                        // a, and an empty array falls back to the fixed image.
                        if (thumb.size() > 0) {
                            String url = thumb.getJSONObject(0).getString("url");
                            resultBean.setThumb(url);
                        } else {
                            resultBean.setThumb("http://goods.example/2018-08-31_vmE6N0pU.png");
                        }
                        //展示

                        mDatas.add(resultBean);
                    }

                }
                //定义网格布局
                InitRecyclerView();
            }
        });
    }
    /**
     * 初始化搜索结果列表
     */
    protected void InitRecyclerView() {
        // Runs inside the request callback, after mDatas is filled, so the adapter sees the final
        // list.
        homebottomAdapter adapter = new homebottomAdapter(this, mDatas);
        mRecyclerView.setAdapter(adapter);
        //定义网格布局
        GridLayoutManager manager=new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(manager);

        // When the list is empty, the list is hidden and the notice shown. Otherwise both keep the
        // visibility set in the layout.
        if (mDatas.size()==0){
            ((LinearLayout)findViewById(R.id.lly_notice)).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    private void HideTitleBar() {
        // Below Lollipop nothing changes, because setStatusBarColor only exists from that level
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
