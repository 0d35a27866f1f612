/*
 * Shows a two-column, paged product list for one category, chosen by the name passed in the
 * "TypeName" intent extra. onCreate turns that name into a category number, builds the grid and
 * its adapter, then requests page 1. Pull-to-refresh goes back to page 1 and empties the list,
 * while load-more raises the page number before each request. Every successful reply appends its
 * items to mDatas, which the adapter reads directly, so the page counter, that list and the
 * adapter are state shared by all these callbacks. If the list is still empty after a load, a
 * notice view takes the grid's place.
 */
package com.dalrelia.yunzhaibao.ui.market;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class ProductsListActivity extends BaseActivity
{
    /**
     * Page number sent with each request, starting at 1; onLoadMore raises it before calling and a
     * non-200 reply lowers it again.
     */
    private int page=1;
    public XRecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter in Init; load callbacks only append to it, and only
     * onRefresh clears it.
     */
    public List<HomeBottomItem.ResultBean> mDatas;
    homebottomAdapter hbadapter;
    public int mType;//1房产/固资，2电器/家电，3汽车/出行,4百货/日用，5服装/家纺，6酒水/食品，7珠宝/手表，8娱乐/休闲，9服务/其他
    public String json;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productslist);
        //修改页面标题
        TextView tv_middle_text = findViewById(R.id.tv_middle_text);
        // The extra is required: GetGoodsType switches on this String, and a switch on a null
        // String throws NullPointerException.
        String TypeName=getIntent().getStringExtra("TypeName");
        tv_middle_text.setText(TypeName);
        HideTitleBar();
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        /**
         *type 1房产/固资，2电器/家电，3汽车/出行,4百货/日用，5服装/家纺，6酒水/食品，7珠宝/手表，8娱乐/休闲，9服务/其他
         */
        mType=GetGoodsType(TypeName);
        // Init must come first: the load callback appends to mDatas and notifies hbadapter, which
        // Init creates.
        Init();
        LoadProductList();
    }

    private void Init()
    {
        mRecyclerView=findViewById(R.id.rcv_productslist);
        mDatas=new ArrayList<>();
        //两列网格
        GridLayoutManager manager=new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(manager);
        hbadapter=new homebottomAdapter(this,mDatas);
        mRecyclerView.setAdapter(hbadapter);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                // Rows from every loaded page are cleared and the adapter is notified before
                // reloading, so page 1's rows are not added after old ones.
                page=1;
                mDatas.clear();
                hbadapter.notifyDataSetChanged();
                LoadProductList();
            }

            @Override
            public void onLoadMore()
            {
                // Incremented before the request; for example, going from page 2 to 3 and getting
                // a non-200 reply brings it back to 2.
                page++;
                LoadProductList();
            }
        });
    }
    private void HideTitleBar()
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    private void LoadProductList()
    {
        //页面加载接口
        HttpParams params = new HttpParams();
        params.put("page", page);
        // Each request asks for 20 items of the current page.
        params.put("pageSize", 20);
        /**
         * 1房产/固资，2电器/家电，3汽车/出行,4百货/日用，5服装/家纺，6酒水/食品，7珠宝/手表，8娱乐/休闲，9服务/其他
         */
        params.put("cateGory",String.valueOf(mType));
        params.put("interfaceVersion", "1.0.9");
        OKGoUtils.excutePost(ProductsListActivity.this, "/Index/typeIndex", params, 1, new StrCallback()
        {
            @Override
            public void requestOk(String result)
            {
                JSONObject totaljson = JSON.parseObject(result);
                HomeBottomItem hbi=new HomeBottomItem();
                hbi.setRetDese(totaljson.getString("retDese"));
                hbi.setRetCode(totaljson.getIntValue("retCode"));
                //设置标识判断是否返回的数据为成功信息
                int retCode=totaljson.getIntValue("retCode");
                //处理数据集合  数据为空什么都不做
                if(retCode==200)
                {
                    JSONArray jsonArray = totaljson.getJSONArray("result");
                    for (int i = 0; i < jsonArray.size(); i++)
                    {
                        HomeBottomItem.ResultBean resultBean=new HomeBottomItem.ResultBean();
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        resultBean.setGoods_low_price(jsonobject.getString("goods_low_price"));
                        resultBean.setGoods_name(jsonobject.getString("goods_name"));
                        resultBean.setGoods_id(jsonobject.getString("goods_type"));
                        resultBean.setGoods_id(jsonobject.getString("goods_id"));
                        resultBean.setGoods_type(jsonobject.getString("goods_type"));

                        // The first thumbnail's url is used; an empty array falls back to the
                        // fixed default image below.
                        JSONArray thumb_array=jsonobject.getJSONArray("thumb");
                        if(thumb_array.size()>0)
                        {
                            JSONObject thumb_json = thumb_array.getJSONObject(0);
                            String thumb_url = thumb_json.getString("url");
                            resultBean.setThumb(thumb_url);
                        }
                        else
                            {
                                resultBean.setThumb("http://images.example/2018-08-31_vmE6N0pU.png");
                            }
                        mDatas.add(resultBean);
                    }
                }
                else
                {
                    // The page was not loaded, so the next load asks for it again.
                    page--;
                }
                // Both indicators are stopped whichever gesture started the load, so the refresh
                // or load-more spinner that is showing always ends.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                // Runs for failed replies too, so an empty first load still shows the notice.
                initRecyclerViewDatas();
            }
        });
    }
    /**
     * Tells the adapter everything may have changed, then, when there are no rows at all, shows
     * lly_notice and hides the grid.
     */
    private void initRecyclerViewDatas()
    {
        hbadapter.notifyDataSetChanged();
        if(mDatas.size()==0)
        {
            LinearLayout lly_notice=findViewById(R.id.lly_notice);
            lly_notice.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取商品类型
     *1房产/固资，2电器/家电，3汽车/出行,4百货/日用，5服装/家纺，6酒水/食品，7珠宝/手表，8娱乐/休闲，9服务/其他
     * @param TypeName 类型名字
     * @return 类型编号，未知类型为2
     */
    private int GetGoodsType(String TypeName)
    {
        // Any name not matched below keeps this default, so an unlisted name such as "其他" loads
        // category 2.
        int result=2;
        switch (TypeName)
        {
            case "房产/固资":result=1;break;
            case "电器/家电":result=2;break;
            case "汽车/出行":result=3;break;
            case "百货/日用":result=4;break;
            case "服装/家纺":result=5;break;
            case "酒水/食品":result=6;break;
            case "珠宝/手表":result=7;break;
            case "娱乐/休闲":result=8;break;
            case "服务/其他":result=9;break;
        }
        return result;
    }
}
