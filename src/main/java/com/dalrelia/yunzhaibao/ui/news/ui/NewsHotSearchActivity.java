/*
 * Shows hot search keywords fetched from the server as tappable labels above a search box. Either
 * a tapped label or a non-empty submitted query opens NewsSearchResultActivity, with the text in
 * the "keyword" extra. onCreate binds the views and the cancel button, attaches the label and
 * query listeners, then requests the labels, so taps are already wired when the labels arrive.
 * Cancel closes the screen.
 */
package com.dalrelia.yunzhaibao.ui.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.labels.LabelsView;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

public class NewsHotSearchActivity extends BaseActivity {
    private SearchView searchView;
    private LabelsView labelsView;
    private TextView tvCancel;
    private ArrayList<String> labelNames;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_hot_search);
        initView();
        init();
        initData();
    }

    private void initData() {
        // A fresh list for each load; the server's names are added to it and handed to the label
        // view in one call.
        labelNames = new ArrayList<>();
        HttpParams params = new HttpParams();
        // The request sends no parameters; when retCode is not 200 the label view keeps no labels.
        OKGoUtils.excutePost(this, "/Index/hotSearch", params, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                int retCode = json.getInteger("retCode");
                if (retCode == 200) {
                    JSONArray arr = json.getJSONArray("result");
                    // The "name" of each object in the result array is taken in array order.
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        String name = obj.getString("name");
                        labelNames.add(name);
                    }
                    labelsView.setLabels(labelNames);
                }
            }
        });
    }

    private void initView() {
        searchView = findViewById(R.id.searchView);
        labelsView = findViewById(R.id.labels);
        tvCancel = findViewById(R.id.tv_hot_search_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Clears the box without submitting (false), so it is empty when the user comes
                // back.
                searchView.setQuery("", false);
                Intent intent = new Intent(NewsHotSearchActivity.this, NewsSearchResultActivity.class);
                intent.putExtra("keyword", label.getText().toString());
                startActivity(intent);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query shows a toast and returns false; a non-empty one opens the
                // results and returns true to mark it handled.
                if (query.isEmpty()){
                    Toast.makeText(NewsHotSearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    return false;
                }else {
                    Intent intent = new Intent(NewsHotSearchActivity.this, NewsSearchResultActivity.class);
                    intent.putExtra("keyword", query);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Nothing happens per keystroke; false leaves text changes to the SearchView's
                // default handling.
                return false;
            }
        });
    }
}
