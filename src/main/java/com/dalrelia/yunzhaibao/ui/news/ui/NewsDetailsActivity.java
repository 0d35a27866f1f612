/*
 * Shows one news item passed in as JSON through the launching Intent, pages its comments from the
 * server into a list, and lets the user post a comment, reply to a comment or to a reply, like the
 * item or a comment, and share it. onCreate binds the views, then builds the adapters and the
 * load-more listener, then reads the stored login values and the Intent before the first comment
 * request. The click callbacks (the comment icon, commentClick and replyClick) set replyType,
 * firstCommentId and secondCommentId, and requestSendComment reads them to choose the endpoint.
 * Leaving returns the list position, the count of new top-level comments and the shown praise
 * count as the result.
 */
package com.dalrelia.yunzhaibao.ui.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.news.SpacesItemDecoration;
import com.dalrelia.yunzhaibao.ui.news.adapter.NewsCommentAdapter;
import com.dalrelia.yunzhaibao.ui.news.adapter.NewsImageAdapter;
import com.dalrelia.yunzhaibao.ui.news.pojo.Comment;
import com.dalrelia.yunzhaibao.ui.news.pojo.News;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.model.HttpParams;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * These are the values of replyType; the value 1, as this constant or as a literal, is also
     * the fourth argument of every excutePost call in this class.
     */
    private static final int ADD_EXPOSURE_COMMENT = 1;
    private static final int ADD_REPLY_FIRST = 2;
    private static final int ADD_REPLY_SECOND = 3;
    private ImageView ivBack, ivAvatar, ivComment, ivPraise, ivSend, ivShare;
    private TextView tvUsername, tvTime, tvTitle, tvDesc, tvRead, tvCommentNum, tvPraiseNum, tvShare;
    private RecyclerView rvImage;
    private XRecyclerView rvComments;
    private NewsImageAdapter imageAdapter;
    private NewsCommentAdapter commentAdapter;
    private EditText etSend;
    private InputMethodManager imm;
    private String token = "";
    private String userName = "";
    private String usertype = "";
    /**
     * One-based page of comments: load-more raises it before requesting, a failed later page
     * lowers it again, and a successful send resets it to 1.
     */
    private int page = 1;
    /**
     * Holds "1" until initData replaces it with the item's id; every request in this class sends
     * it.
     */
    private String exposureId = "1";
    /**
     * Set only by commentClick and replyClick; a later top-level comment leaves these unchanged
     * but does not send them.
     */
    private String firstCommentId = "1";
    private String secondCommentId = "1";
    private News newsData = null;
    private Gson gson;
    private ShareManager sharemanage;
    /**
     * The same instance is held by NewsImageAdapter, so it is refilled in place rather than
     * replaced.
     */
    private ArrayList imageLists;
    /**
     * The same instance is held by NewsCommentAdapter; requestComment replaces or extends its
     * contents in place.
     */
    private ArrayList<Comment> commentLists;
    /**
     * List index received from the caller, handed back unchanged when leaving.
     */
    private int position = 0;
    /**
     * Counts successful top-level comments during this visit; replies are not counted.
     */
    private int commentUp = 0;
    private int praiseNum = 0;
    /**
     * The comment icon and each answered send set this back to 1.
     */
    private int replyType = ADD_EXPOSURE_COMMENT;          //1:添加评论   2：回复评论   3：回复回复

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // initView must run before init, which configures the recycler views it finds, and init
        // before initData, which fills the lists init creates.
        initView();
        init();
        initData();
    }

    private void initData() {
        // Login values come from the "yzblogin" store; onClick and praiseClick read them again, so
        // a login finished after launch is used.
        sharemanage = new ShareManager(this, "yzblogin");
        token = sharemanage.getShare("token");
        userName = sharemanage.getShare("loginname");
        usertype = sharemanage.getShare("usertype");
        position = getIntent().getIntExtra("position", 0);
        gson = new Gson();
        String newsDataStr = getIntent().getStringExtra("newsDataStr");
        // The caller must supply "newsDataStr" holding a News JSON object, because the lines below
        // call its getters directly.
        newsData = gson.fromJson(newsDataStr, News.class);
        exposureId = newsData.getExposureId();
        Glide.with(this).load(newsData.getAvatar()).into(ivAvatar);
        tvUsername.setText(newsData.getUserNicename());
        tvTime.setText(newsData.getAddTime());
        tvTitle.setText(newsData.getTitle());
        tvDesc.setText(newsData.getDescribe());
        tvRead.setText("阅读量 " + newsData.getBrowse());
        // This text is later parsed back with Integer.parseInt after a successful comment, so it
        // has to be a plain digit string.
        tvCommentNum.setText(newsData.getCommentNum());
        tvPraiseNum.setText(newsData.getPraise());
        // Cleared and refilled instead of reassigned, because the adapter keeps a reference to
        // this list.
        imageLists.clear();
        imageLists.addAll(newsData.getImage());
        imageAdapter.notifyDataSetChanged();
        // First comment request; page is still 1 here, so the list is replaced, not extended.
        requestComment();
    }

    private void requestComment() {
        HttpParams params = new HttpParams();
        params.put("page", String.valueOf(page));
        params.put("exposureId", exposureId);
        // The item's id and the page number select which slice of its comments the server returns.
        OKGoUtils.excutePost(NewsDetailsActivity.this, "/Index/exposureDetail", params, ADD_EXPOSURE_COMMENT, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                int retCode = json.getInteger("retCode");
                if (retCode == 200) {
                    String commentStr = json.getString("result");
                    ArrayList<Comment> pageComments = gson.fromJson(commentStr, new TypeToken<ArrayList<Comment>>() {
                    }.getType());
                    // Page 1 replaces the list (the first load or the reload after sending); later
                    // pages are appended, e.g. page 2 adds its comments after those of page 1.
                    if (page == 1) {
                        commentLists.clear();
                        commentLists.addAll(pageComments);
                        commentAdapter.notifyDataSetChanged();
                    }else {
                        commentLists.addAll(pageComments);
                        commentAdapter.notifyDataSetChanged();
                    }
                } else if (page > 1) {
                    page--;
                }
                // Called for every response that reaches requestOk, success or not, so the
                // load-more footer stops spinning.
                rvComments.loadMoreComplete();
            }
        });
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivAvatar = findViewById(R.id.iv_item_avatar);
        tvUsername = findViewById(R.id.tv_item_username);
        tvTime = findViewById(R.id.tv_item_time);
        tvTitle = findViewById(R.id.tv_item_title);
        tvDesc = findViewById(R.id.tv_item_desc);
        tvRead = findViewById(R.id.tv_item_read);
        tvCommentNum = findViewById(R.id.tv_item_comment);
        tvPraiseNum = findViewById(R.id.tv_item_dianzan);
        rvImage = findViewById(R.id.item_recyclerview);
        rvComments = findViewById(R.id.rv_details_comments);
        ivComment = findViewById(R.id.iv_item_comment);
        ivPraise = findViewById(R.id.iv_item_dianzan);
        etSend = findViewById(R.id.et_details_send);
        ivSend = findViewById(R.id.iv_details_send);
        ivShare = findViewById(R.id.iv_item_share);
        tvShare = findViewById(R.id.tv_item_share);
        tvCommentNum.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivPraise.setOnClickListener(this);
        tvPraiseNum.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivSend.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvShare.setOnClickListener(this);
    }

    private void init() {
        // Images appear in a three-column grid with a spacing of 5 between cells.
        imageLists = new ArrayList();
        imageAdapter = new NewsImageAdapter(this, imageLists);
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvImage.addItemDecoration(new SpacesItemDecoration(5));
        rvImage.setHasFixedSize(true);
        rvImage.setAdapter(imageAdapter);
        commentLists = new ArrayList<>();
        commentAdapter = new NewsCommentAdapter(this, commentLists);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setHasFixedSize(true);
        rvComments.setAdapter(commentAdapter);
        // Pull-to-refresh is off, so onRefresh below stays empty and only load-more triggers
        // requests.
        rvComments.setPullRefreshEnabled(false);
        rvComments.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; requestComment lowers it again if the
                // server does not return 200.
                page++;
                requestComment();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("commentUp", commentUp);
        intent.putExtra("praiseNum", tvPraiseNum.getText().toString());
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Login values are read again on each click, so a login made in LoginActivity takes effect
        // without recreating this screen.
        sharemanage = new ShareManager(this, "yzblogin");
        token = sharemanage.getShare("token");
        userName = sharemanage.getShare("loginname");
        usertype = sharemanage.getShare("usertype");
        tvCommentNum.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivPraise.setOnClickListener(this);
        tvPraiseNum.setOnClickListener(this);
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("commentUp", commentUp);
                intent.putExtra("praiseNum", tvPraiseNum.getText().toString());
                setResult(1, intent);
                finish();
                break;
            case R.id.tv_item_comment:
            case R.id.iv_item_comment:
                // Switches back to top-level comment mode, dropping any reply target chosen
                // earlier.
                replyType = ADD_EXPOSURE_COMMENT;
                etSend.setHint("请输入你的评论");
                etSend.requestFocus();
                showSoftWindow();
                break;
            case R.id.iv_details_send:
                // An empty "Userid" means no login: a warning toast is shown and LoginActivity
                // opens instead of sending.
                if (sharemanage.getShare("Userid").equals("")){
                    Toasty.warning(this, "没有登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                }else {
                    requestSendComment();
                }
                break;
            case R.id.iv_item_dianzan:
            case R.id.tv_item_dianzan:
                // The same login check guards liking the item.
                if (sharemanage.getShare("Userid").equals("")){
                    Toasty.warning(this, "没有登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                }else {
                    requestPraise();
                }
                break;
            case R.id.iv_item_share:
            case R.id.tv_item_share:
                // The first image, if any, becomes the shared picture.
                showShare(newsData.getTitle(), newsData.getDescribe(), newsData.getImage().isEmpty() ? null : newsData.getImage().get(0).getUrl());
                break;
        }
    }

    /**
     * Builds a share panel from the item's title and description, a fixed app link and an image
     * URL that is null when the item has no images.
     */
    private void showShare(String title, String text, String imageUrl) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dalrelia.yunzhaibao");
        // text是分享文本
        oks.setText(text);
        oks.setImageUrl(imageUrl);
        oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dalrelia.yunzhaibao");
        oks.setComment("");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 发送评论
     */
    private void requestSendComment() {
        // Only an empty string is rejected; text made only of spaces is still sent.
        String content = etSend.getText().toString();
        String url = "";
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
        } else {
            HttpParams params = new HttpParams();
            // All three modes send the same base fields; ADD_REPLY_FIRST adds firstCommentId, and
            // ADD_REPLY_SECOND adds both ids, e.g. after replyClick the request goes to
            // replySecond with the comment's id and the reply's id.
            switch (replyType) {
                case ADD_EXPOSURE_COMMENT:
                    params.put("type", "phone");
                    params.put("userName", userName);
                    params.put("userType", usertype);
                    params.put("token", token);
                    params.put("exposureId", exposureId);
                    params.put("content", content);
                    url = "/Exposure/addExposureComment";
                    break;
                case ADD_REPLY_FIRST:
                    params.put("type", "phone");
                    params.put("userName", userName);
                    params.put("userType", usertype);
                    params.put("token", token);
                    params.put("exposureId", exposureId);
                    params.put("content", content);
                    params.put("firstCommentId", firstCommentId);
                    url = "/Exposure/replyFirst";
                    break;
                case ADD_REPLY_SECOND:
                    params.put("type", "phone");
                    params.put("userName", userName);
                    params.put("userType", usertype);
                    params.put("token", token);
                    params.put("exposureId", exposureId);
                    params.put("content", content);
                    params.put("firstCommentId", firstCommentId);
                    params.put("secondCommentId", secondCommentId);
                    url = "/Exposure/replySecond";
                    break;
            }
            OKGoUtils.excutePost(NewsDetailsActivity.this, url, params, ADD_EXPOSURE_COMMENT, new StrCallback() {
                @Override
                public void requestOk(String result) {
                    JSONObject json = JSON.parseObject(result);
                    // retCode is compared as a string here, while requestComment reads it as an
                    // integer.
                    if (json.getString("retCode").equals("200")) {
                        // Only a top-level comment raises commentUp and the shown count, e.g. a
                        // shown "12" becomes "13".
                        if (replyType == ADD_EXPOSURE_COMMENT){
                            commentUp ++;
                            int num = Integer.parseInt(tvCommentNum.getText().toString()) + 1;
                            tvCommentNum.setText("" + num);
                        }
                        // After success the mode returns to top-level comment, and the input is
                        // cleared and its hint reset.
                        replyType = ADD_EXPOSURE_COMMENT;
                        hideSoftWindow();
                        etSend.setText("");
                        etSend.setHint("说点什么?");
                        Toast.makeText(NewsDetailsActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
                        // Reloads from page 1 so the new comment appears, replacing any later
                        // pages that were loaded.
                        page = 1;
                        requestComment();
                    }else {
                        // On failure the mode and input are reset the same way, and the server's
                        // "retDese" text is shown.
                        replyType = ADD_EXPOSURE_COMMENT;
                        hideSoftWindow();
                        etSend.setText("");
                        etSend.setHint("说点什么?");
                        Toast.makeText(NewsDetailsActivity.this, "错误! " + json.getString("retDese"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 请求点赞
     */
    private void requestPraise() {
        // Uses the login values refreshed in onClick; on 200 the shown count is replaced by the
        // server's "praise" value, which onBackPressed later returns, and 402 means the user
        // already liked it.
        HttpParams params = new HttpParams();
        params.put("type", "phone");
        params.put("userName", userName);
        params.put("userType", usertype);
        params.put("token", token);
        params.put("exposureId", exposureId);
        OKGoUtils.excutePost(NewsDetailsActivity.this, "/Exposure/praiseExposureInfo", params, ADD_EXPOSURE_COMMENT, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                if (json.getString("retCode").equals("200")) {
                    Toast.makeText(NewsDetailsActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                    JSONObject praiseResult = json.getJSONObject("result");
                    tvPraiseNum.setText(praiseResult.getString("praise"));
                } else if (json.getString("retCode").equals("402")) {
                    Toast.makeText(NewsDetailsActivity.this, "已经点赞过啦", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewsDetailsActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adapter中评论点击的回调
     */
    public void commentClick(Comment comment) {
        // Called by the comment adapter; the next send becomes a reply to this top-level comment,
        // identified by its comment id.
        etSend.requestFocus();
        showSoftWindow();
        etSend.setHint("评论 @" + comment.getUserNicename() + ":");
        firstCommentId = comment.getCommentId();
        replyType = ADD_REPLY_FIRST;
    }

    /**
     * Adapter中回复点击的回调
     */
    public void replyClick(Comment comment, int replyIndex) {
        // replyIndex must be a valid index into the comment's getReplyInfo list; the next send
        // targets both that comment and that reply.
        etSend.requestFocus();
        showSoftWindow();
        etSend.setHint("回复 @" + comment.getReplyInfo().get(replyIndex).getReplyUserNicename() + ":");
        firstCommentId = comment.getCommentId();
        secondCommentId = comment.getReplyInfo().get(replyIndex).getReplyId();
        replyType = ADD_REPLY_SECOND;
    }

    /**
     * Adapter中点赞点击的回调
     */
    public void praiseClick(Comment comment, int commentIndex) {
        // The adapter can call this without going through onClick, so the login values are read
        // again here, using the store created in initData.
        token = sharemanage.getShare("token");
        userName = sharemanage.getShare("loginname");
        usertype = sharemanage.getShare("usertype");
        if (sharemanage.getShare("Userid").equals("")){
            Toasty.warning(this, "没有登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        HttpParams params = new HttpParams();
        params.put("type", "phone");
        params.put("userName", userName);
        params.put("userType", usertype);
        params.put("token", token);
        params.put("exposureId", exposureId);
        params.put("commentId", comment.getCommentId());
        OKGoUtils.excutePost(this, "/Exposure/praiseComment", params, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject json = JSON.parseObject(result);
                // The same response handling as requestPraise, but on 200 the count is written
                // into the adapter row at commentIndex.
                if (json.getString("retCode").equals("200")) {
                    Toast.makeText(NewsDetailsActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                    JSONObject praiseResult = json.getJSONObject("result");
                    commentAdapter.setPraiseNum(praiseResult.getString("praise"), commentIndex);
                } else if (json.getString("retCode").equals("402")) {
                    Toast.makeText(NewsDetailsActivity.this, "已经点赞过啦", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewsDetailsActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //隐藏小键盘
    private void hideSoftWindow() {
        // The keyboard is hidden only when an input method is active and a focused view with a
        // window token exists.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //弹出小键盘
    private void showSoftWindow() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the comment box, which the callers focus
        // first.
        imm.showSoftInput(etSend, 0);
    }
}
