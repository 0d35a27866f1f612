/*
 * Lists the products the signed-in user has published. onCreate sets the title texts (the left one
 * opens SendGoodsActivity), the back button and the status-bar styling. Init then posts the token,
 * login name and user type to /Goods/goodsLists. Each item of the reply's "result" array becomes a
 * MyGoodsListBean.ResultBean in mlist. After the loop, InitView looks up the RecyclerView and
 * InitDatas binds a goodmylistAdapter, or shows the notice layout when mlist is empty. A non-"200"
 * retCode shows the "retDese" text in a toast and leaves the list unbound.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.goodmylistAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.MyGoodsListBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 我的产品列表界面
 */
public class GoodsMyListActivity extends BaseActivity {
    /**
     * Looked up only in InitView after a "200" reply; it stays null until then.
     */
    private RecyclerView mRecyclerView;
    /**
     * Product rows: recreated at the start of Init and filled only by the response callback.
     */
    private List<MyGoodsListBean.ResultBean> mlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_my_list);
        TextView middleText = findViewById(R.id.tv_middle_text);
        InitTitle();
      
        ImageView backicon = findViewById(R.id.iv_back);
        backicon.setVisibility(View.VISIBLE);
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        HideTitleBar();
        // Runs after the title and back button are set, because the list can only be built from
        // the reply.
        Init();

    }

    private void Init() {

        // A fresh list on each Init, so rows from an earlier call are not carried over.
        mlist=new ArrayList<>();
        ShareManager shareManager = new ShareManager(GoodsMyListActivity.this, "yzblogin");
        String token = shareManager.getShare("token");
        //用户名
        String loginname = shareManager.getShare("loginname");
        String usertype = shareManager.getShare("usertype");
        Map<String, String> params = new HashMap<>();
        params.put("type", "phone");
        params.put("userName", loginname);
        params.put("userType", usertype);
        params.put("token", token);

        OKGoUtils.excutePost(GoodsMyListActivity.this,"/Goods/goodsLists",params,1,new StrCallback(){

            @Override
            public void requestOk(String response) {
                JSONObject jsonObj = JSON.parseObject(response);
                String retCode = jsonObj.getString("retCode");
                if (retCode.equals("200")) {
                    JSONArray arr=jsonObj.getJSONArray("result");
                    for(int i=0;i<arr.size();i++){
                        MyGoodsListBean.ResultBean bean=new MyGoodsListBean.ResultBean();
                        JSONObject jobj=arr.getJSONObject(i);
                        bean.setGoods_name(jobj.getString("goods_name"));
                        bean.setGoods_id(jobj.getString("goods_id"));
                        bean.setTotal_stock(jobj.getString("total_stock"));
                        bean.setSale_state(jobj.getString("sale_state"));
                        // The bean's price is taken from the "goods_costprice" key.
                        bean.setGoods_price(jobj.getString("goods_costprice"));

                        JSONArray thumbrr = jobj.getJSONArray("thumb");
                        // Only the first thumbnail's "url" is kept; with no thumbnails a fixed
                        // fallback image URL is used.
                        if(thumbrr.size()>0) {
                            JSONObject reobje = thumbrr.getJSONObject(0);
                            //缩略图
                            bean.setImages(reobje.getString("url"));
                        }else {
                            bean.setImages("http://goods.store.example/2018-01-25_5a699cb436745.jpg");
                        }
                        mlist.add(bean);
                    }
                    // Order matters here: InitView must set mRecyclerView before InitDatas uses
                    // it.
                    InitView();
                    InitDatas();
                } else {
                    Toasty.normal(GoodsMyListActivity.this, jsonObj.getString("retDese"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * Only the left text gets a click listener; the right text only receives its label.
     */
    protected void InitTitle() {
        TextView leftText = findViewById(R.id.tv_title_left_text);
        TextView rightText = findViewById(R.id.tv_title_right_text);
        leftText.setText("我要发布");
        rightText.setText("我发布的");
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodsMyListActivity.this, SendGoodsActivity.class);
                startActivity(intent);
            }
        });

    }

    private void InitView() {
        mRecyclerView = findViewById(R.id.rcv_goodsmylist);
    }



    private void InitDatas() {
        // The adapter is given mlist after every row has been added.
        goodmylistAdapter recyclerViewAdapter = new goodmylistAdapter(this,mlist); //为RecyclerView设置Adapter
        mRecyclerView.setAdapter(recyclerViewAdapter);
        //为RecyclerView设置LayoutManager,并选择显示方式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // With zero products the notice layout replaces the list; otherwise both keep the
        // visibility set in the layout.
        if(mlist.size()==0){
            ((LinearLayout) findViewById(R.id.lly_notice)).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }


    }
    private void HideTitleBar() {
        // setStatusBarColor needs API 21 (LOLLIPOP), so older versions leave the window as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            //Lay the content out behind a transparent status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
