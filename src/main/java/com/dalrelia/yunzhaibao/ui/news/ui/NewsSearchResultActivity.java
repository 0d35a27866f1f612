/*
 * Lists the exposure posts found for the "keyword" extra, which is also the screen title. initData
 * posts the keyword and current page to /Index/exposureSearch. It appends each page's posts to the
 * list that NewsAdapter shows. Scrolling to the end raises page and calls initData again.
 * Pull-to-refresh is off, so the list only grows.
 */
package com.dalrelia.yunzhaibao.ui.news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.news.adapter.NewsAdapter;
import com.dalrelia.yunzhaibao.ui.news.pojo.News;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

/**
 * The exposure posts matching "keyword", a page at a time, in the feed's rows.
 */
public class NewsSearchResultActivity extends BaseActivity {
    private XRecyclerView recyclerView;
    private TextView tvEmpty;
    private ArrayList<News> lists = new ArrayList<>();
    private NewsAdapter newsAdapter;
    private String keyword;
    /**
     * Page numbers start at 1, and onLoadMore raises the number before each further request.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search_result);
        keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.tv_middle_text)).setText(keyword);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEmpty = (TextView) findViewById(R.id.tv_search_empty);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_search_result);
        newsAdapter = new NewsAdapter(this, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(newsAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so the second load asks for page 2.
                page++;
                initData();
            }
        });
        initData();
    }

    private void initData() {
        HttpParams params = new HttpParams();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        OKGoUtils.excutePost(this, "/Index/exposureSearch", params, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                // The constant is compared first, so a missing retCode counts as failure instead
                // of throwing.
                if ("200".equals(json.getString("retCode"))) {
                    ArrayList<News> list = new Gson().fromJson(json.getString("result"), new TypeToken<ArrayList<News>>() {
                    }.getType());
                    // Each page is appended, never replacing earlier results.
                    lists.addAll(list);
                    newsAdapter.notifyDataSetChanged();
                }
                // Checked after every reply, successful or not, so the empty note shows only while
                // no posts have been loaded.
                tvEmpty.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                // Called on every reply so the load-more footer stops spinning even when the
                // server reports a failure.
                recyclerView.loadMoreComplete();
            }
        });
    }
}
