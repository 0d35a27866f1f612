/*
 * Shows a paged list of News items fetched by POST from /Index/exposureList in an XRecyclerView
 * that supports pull-to-refresh and load-more. The fields lists and page are shared by the loading
 * callbacks: refresh resets both, and load-more advances the page and appends rows. The title
 * icons open the publish screen, which first checks for a stored Userid, and the hot-search
 * screen. The bottom tabs apply the same login check before switching screens. Results returned
 * with request code 1 update the comment and praise counts of one row.
 */
package com.dalrelia.yunzhaibao.ui.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.market.MainHomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.MyhomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.AddActivity;
import com.dalrelia.yunzhaibao.ui.news.adapter.NewsAdapter;
import com.dalrelia.yunzhaibao.ui.news.pojo.News;
import com.dalrelia.yunzhaibao.ui.transfer.FourthActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.model.HttpParams;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivPublish;
    private ImageView ivHotSearch;
    private XRecyclerView recyclerView;
    private ArrayList<News> lists;
    private NewsAdapter newsAdapter;
    private int page = 1;
    private ShareManager sharemanage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // The order matters: init uses the views found by initView, and the initData callback
        // writes into the list and adapter that init creates.
        initView();
        init();
        initData();

    }

    private void initData() {
        HttpParams params = new HttpParams();
        // The page number is sent as a string form field, starting at 1.
        params.put("page",String.valueOf(page));
        OKGoUtils.excutePost(this, "/Index/exposureList",params,1,new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject obj = JSON.parseObject(result);
                // Only a retCode of 200 is treated as success; the rows come from the "result"
                // field, which holds a JSON array string.
                if(obj.getInteger("retCode") == 200){
                    String json = obj.getString("result");
                    ArrayList<News> list = new Gson().fromJson(json,new TypeToken<ArrayList<News>>(){}.getType());
                    // New rows are appended, so a refresh has to clear the list before fetching
                    // page 1 again.
                    lists.addAll(list);
                    newsAdapter.notifyDataSetChanged();
                }else if(page > 1){
                    page --;
                }
                // Both completion calls run whether or not the request succeeded, which stops
                // whichever indicator is showing.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

            }

        });
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_middle_text);
        ivPublish = findViewById(R.id.iv_title_right_icon1);
        ivHotSearch = findViewById(R.id.iv_title_right_icon2);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void init() {
        // An empty "Userid" value in the "yzblogin" store is read throughout this class as not
        // logged in.
        sharemanage=new ShareManager(this, "yzblogin");
        ivBack.setVisibility(View.GONE);
        ivPublish.setOnClickListener(this);
        ivHotSearch.setOnClickListener(this);
        // The adapter receives this same list instance, so rows added or cleared here appear after
        // a notify call.
        lists = new ArrayList<>();
        newsAdapter = new NewsAdapter(this,lists);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(newsAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The old rows are cleared and the view notified before the fetch, so page 1
                // results are not appended after stale items.
                page = 1;
                lists.clear();
                newsAdapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onLoadMore() {
                // A non-200 response steps the page back, so the next load-more asks for the same
                // page again.
                page ++;
                initData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_title_right_icon1:

                // Publishing needs a login; without one, a warning toast is shown and
                // LoginActivity is opened.
                if(!sharemanage.getShare("Userid").equals("")){
                    startActivity(new Intent(this,NewsPublishActivity.class));

                }else {
                    Toasty.warning(this, "没有登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.iv_title_right_icon2:
                startActivity(new Intent(this,NewsHotSearchActivity.class));
                break;
        }
    }

    @Override
    protected void Bottonclick() {
        ((RadioButton) findViewById(R.id.rb_baoguang)).setChecked(true);
        ((RadioButton) findViewById(R.id.rb_mine)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!new ShareManager(NewsActivity.this, "yzblogin").getShare("Userid").equals("")){
                    Intent intent = new Intent(NewsActivity.this, MyhomeActivity.class);
                    startActivity(intent);

                }else{
                    Toasty.warning(NewsActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent= new Intent(NewsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        ((RadioButton) findViewById(R.id.rb_travel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!new ShareManager(NewsActivity.this, "yzblogin").getShare("Userid").equals("")){
                    Intent intent = new Intent(NewsActivity.this, AddActivity.class);
                    startActivity(intent);

                }else{
                    Toasty.warning(NewsActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent= new Intent(NewsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        ((RadioButton) findViewById(R.id.rb_service)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!new ShareManager(NewsActivity.this, "yzblogin").getShare("Userid").equals("")){
                    Intent intent = new Intent(NewsActivity.this, FourthActivity.class);
                    startActivity(intent);

                }else{
                    Toasty.warning(NewsActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent= new Intent(NewsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        ((RadioButton) findViewById(R.id.rb_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!new ShareManager(NewsActivity.this, "yzblogin").getShare("Userid").equals("")){
                    Intent intent = new Intent(NewsActivity.this, MainHomeActivity.class);
                    startActivity(intent);

                }else{
                    Toasty.warning(NewsActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent= new Intent(NewsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, and resultCode is not checked.
        if(requestCode == 1){
            try {
                // Both ints default to 0 when missing, so without a "position" extra the first row
                // is updated.
                int commentUp = data.getIntExtra("commentUp", 0);
                int position = data.getIntExtra("position", 0);
                String praiseNum = data.getStringExtra("praiseNum");
                // The stored count is text and is parsed before adding: with commentNum "5" and
                // commentUp 2 it becomes "7".
                int num = Integer.parseInt(lists.get(position).getCommentNum())+commentUp;
                lists.get(position).setCommentNum(String.valueOf(num));
                lists.get(position).setPraise(""+praiseNum);
                newsAdapter.setLists(lists);
                // the list has a header row, so adapter positions are shifted by one
                newsAdapter.notifyItemChanged(position+1);
            }catch (Exception e){
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
