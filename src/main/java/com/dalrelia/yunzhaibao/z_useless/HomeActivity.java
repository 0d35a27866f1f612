/*
 * Builds a shop home screen from one local and two remote sources: a fixed list of eight
 * categories fills a 4-column grid, /Index/home supplies banner images, and /Index/productIndex
 * supplies products for a 2-column grid. init() must run first because it creates the lists that
 * initData and both network callbacks append to. The category adapter is set right after initData,
 * while the product adapter is set only inside the product callback once parsing ends. The json
 * field is shared by both callbacks and holds whichever response arrived last. Click handlers open
 * search, place a call, or open the profile or login screen depending on a stored user id.
 */
package com.dalrelia.yunzhaibao.z_useless;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.homeTypeAdapter;
import com.dalrelia.yunzhaibao.adapter.homebottomAdapter;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.HomeBottomItem;
import com.dalrelia.yunzhaibao.pojo.home_middle_type;
import com.dalrelia.yunzhaibao.pojo.jsonResult;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.GoodsSearchActivity;
import com.dalrelia.yunzhaibao.ui.mine.MyhomeActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    private XBanner banner;
    private List<String> images, titles;
    private String TAG = "MainHomeActivity";
    private String json;

    private RecyclerView middleRecyclerView;
    private RecyclerView bottomRecyclerView;
    private List<HomeBottomItem.ResultBean> mProData;
    private List<home_middle_type> mTypeData;

    //搜索框的位置
    private EditText et_search;
    private ImageView iv_message;
    private ImageView iv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        HideTitleBar();
        // The order matters: init creates the lists, and initData fills mTypeData before
        // initMiddleRecyclerView hands it to an adapter. The two network loads run asynchronously,
        // so their callbacks may finish in either order.
        init();
        initData();
        initMiddleRecyclerView();
        InitBanner();
        LoadProductList();
        Bottonclick();
        Searchclick();
    }

    private void init() {
        banner = (XBanner) findViewById(R.id.xb_homePage_xb);
        middleRecyclerView = (RecyclerView) findViewById(R.id.rv_home_middle_Grid);
        bottomRecyclerView = (RecyclerView) findViewById(R.id.rcv_type_name);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        images = new ArrayList<>();
        titles = new ArrayList<>();
        mProData = new ArrayList<>();
        mTypeData = new ArrayList<>();
    }

    protected void Searchclick() {
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed unchanged under the "searchkey" extra, so an empty field
                // still opens the search screen, with an empty key.
                String s = et_search.getText().toString();
                Intent intent = new Intent(HomeActivity.this, GoodsSearchActivity.class);
                intent.putExtra("searchkey", s);
                startActivity(intent);
            }
        });

        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sysutils.call(HomeActivity.this, "0371-00000000");
            }
        });
    }

    //事件
    @Override
    protected void Bottonclick() {
        // Login state is read from ShareManager under the name yzblogin on every tap, so a login
        // made elsewhere takes effect without recreating this screen.
        RadioButton rb_mine = findViewById(R.id.rb_mine);
        rb_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager manager = new ShareManager(HomeActivity.this, "yzblogin");
                String userId = manager.getShare("Userid");
                // A non-empty Userid counts as logged in; an empty one shows a notice and opens
                // LoginActivity instead of MyhomeActivity.
                if (!userId.equals("")) {
                    //直接进入
                    Intent intent = new Intent(HomeActivity.this, MyhomeActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.success(HomeActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        String[] type_name = {"房产", "电器", "汽车", "百货", "服装", "酒水", "珠宝", "娱乐"};
        int[] type_img = {R.mipmap.shangcheng_fangchan, R.mipmap.shangcheng_dianqi
                , R.mipmap.shangcheng_qiche, R.mipmap.shangcheng_baihuo, R.mipmap.shangcheng_fuzhaung
                , R.mipmap.shangcheng_jiushui, R.mipmap.shangcheng_zhubao, R.mipmap.shangcheng_yule};
        // The two arrays are paired by index and the loop runs over type_name, so each name needs
        // an image at the same position; for example, index 2 pairs 汽车 with shangcheng_qiche. A
        // shorter image array would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < type_name.length; i++) {
            home_middle_type type = new home_middle_type();
            type.SetTypeName(type_name[i]);
            type.SetTypeImage(type_img[i]);
            mTypeData.add(type);
        }
    }

    private void LoadProductList() {
        OkGo.<String>get("/Index/productIndex")
                .tag(this)
                .headers("User-Agent", "testdyf")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        json = response.body().toString();
                        JSONObject object = JSON.parseObject(json);
                        HomeBottomItem homeBottomItem = new HomeBottomItem();
                        homeBottomItem.setRetDese(object.getString("retDese"));
                        // retCode is read as an int here, while InitBanner reads it as a string;
                        // any code other than 200 leaves mProData empty.
                        int intValue = object.getIntValue("retCode");
                        homeBottomItem.setRetCode(intValue);
                        if (intValue == 200) {
                            JSONArray jsonArray = object.getJSONArray("result");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                HomeBottomItem.ResultBean result = new HomeBottomItem.ResultBean();
                                JSONObject object2 = jsonArray.getJSONObject(i);
                                String goods_low_price = object2.getString("goods_low_price");
                                String goods_name = object2.getString("goods_name");
                                String goods_id = object2.getString("goods_id");
                                String goods_type = object2.getString("goods_type");
                                JSONArray thumb = object2.getJSONArray("thumb");
                                int size = thumb.size();
                                // Only the first thumbnail is used, and a product with an empty
                                // thumb array gets a fixed default image URL instead.
                                if (size > 0) {
                                    JSONObject picObject = thumb.getJSONObject(0);
                                    String url = picObject.getString("url");
                                    result.setThumb(url);
                                } else {
                                    String url = "http://img.example/s_default.jpg";
                                    result.setThumb(url);
                                }
                                result.setGoods_low_price(goods_low_price);
                                result.setGoods_name(goods_name);
                                result.setGoods_id(goods_id);
                                result.setGoods_type(goods_type);
                                mProData.add(result);
                            }
                        }
                        // Runs for every successful response, even one with a non-200 code, so the
                        // grid is always bound, possibly empty; after a network error it is never
                        // bound.
                        initBottomRecyclerView();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Nothing here touches the lists or the adapters, so a failed load leaves
                        // the product grid with no adapter at all.
                        super.onError(response);
                    }
                });
    }

    private void initMiddleRecyclerView() {
        homeTypeAdapter adapter = new homeTypeAdapter(this, mTypeData);
        middleRecyclerView.setAdapter(adapter);
        // Four columns, so the eight categories fill exactly two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        middleRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void initBottomRecyclerView() {
        homebottomAdapter adapter = new homebottomAdapter(this, mProData);
        bottomRecyclerView.setAdapter(adapter);
        // Two columns; the adapter receives mProData only after it is fully filled, so no change
        // notification is needed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        bottomRecyclerView.setLayoutManager(gridLayoutManager);
    }


    //设置无标题影藏
    private void HideTitleBar() {
        // setStatusBarColor needs API 21, so below it the status bar is left as it is and content
        // is not laid out under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            final Window window = getWindow();

            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    //初始化Banner
    protected void InitBanner() {
        OkGo.<String>get("/Index/home")
                .tag(this)
                .headers("User-Agent", "testdyf")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //取出成功的值
                        json = response.body().toString();
                        JSONObject object = JSON.parseObject(json);
                        jsonResult jsondata = new jsonResult();
                        jsondata.SetRetCode(object.getString("retCode"));
                        jsondata.SetRetDese(object.getString("retDese"));
                        JSONArray result = object.getJSONArray("result");
                        // The banner list is built whatever retCode says; the null check in the
                        // loop condition makes a missing result array yield no banners instead of
                        // a crash.
                        for (int i = 0; result != null && i < result.size(); i++) {
                            JSONObject object2 = result.getJSONObject(i);
                            String url = object2.getString("url");
                            String name = object2.getString("name");
                            // images and titles grow in step, one entry per result object, so
                            // index i in both lists refers to the same banner.
                            images.add(url);
                            titles.add(name);
                        }
                        // Only the image list is passed, with null as the second argument;
                        // loadBanner below looks up the image by the position the banner asks for.
                        banner.setData(images, null);
                        banner.setmAdapter(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, View view, int position) {
                                // Each page view is cast to ImageView, so the banner's page views
                                // must be ImageViews for Glide to load into them.
                                Glide.with(HomeActivity.this).load(images.get(position)).into((ImageView) view);
                            }
                        });
                        banner.setPageTransformer(Transformer.Default);
                        banner.setPageChangeDuration(1000);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
}
