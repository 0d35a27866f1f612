/*
 * Exercises the exposure details, search and publish screens against the test server. openPost
 * fetches the feed's first page over HTTP and starts NewsDetailsActivity with the post JSON and
 * position a feed row would pass, and details blocks until the expected number of comments has
 * loaded. send types into the comment box, clears earlier toasts and taps send, so that
 * consecutive sends can each wait for the same success toast. details and send are package-visible
 * statics so that NewsFeedTest can drive the details screen the same way. Rows returned by loginAs
 * and server.find are edited in place, for example to make a login token stale.
 */
package com.dalrelia.yunzhaibao.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsDetailsActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsHotSearchActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsPublishActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsSearchResultActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTest {

    /** The row at the position, laid out. */
    /** Starts the details screen and waits for its comments. */
    static NewsDetailsActivity details(Intent intent, int comments) {
        // Comments load after setup, so this waits on the comment adapter's count, for example 1
        // for post 0 and 0 for post 1.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        RecyclerView rv = details.findViewById(R.id.rv_details_comments);
        waitFor(() -> rv.getAdapter().getItemCount() == comments);
        return details;
    }

    /** Opens the feed's post at the position with the extras the feed row puts. */
    private NewsDetailsActivity openPost(int position, int comments) throws IOException {
        HttpURLConnection feed = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/Index/exposureList").openConnection();
        // setDoOutput makes the request a POST, with page=1 as its body.
        feed.setDoOutput(true);
        feed.getOutputStream().write("page=1".getBytes(StandardCharsets.UTF_8));
        // The post at the position is kept as raw JSON text, because the details screen reads it
        // from the newsDataStr string extra.
        String post = JSON.parseObject(new String(feed.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("result").getString(position);
        Intent intent = new Intent().putExtra("newsDataStr", post).putExtra("position", position);
        // Names the details screen in the app's package, so the intent is explicit like the one a
        // feed row starts.
        intent.setClassName("com.dalrelia.yunzhaibao", NewsDetailsActivity.class.getName());
        return details(intent, comments);
    }

    static void send(NewsDetailsActivity details, String content, String toast) {
        type(details, R.id.et_details_send, content);
        // Clearing the toast log first means waitForToast matches only a toast raised by this
        // send, not an identical one from an earlier send.
        ShadowToast.reset();
        details.findViewById(R.id.iv_details_send).performClick();
        waitForToast(toast);
    }

    @Test
    public void commentReplyAndReplyToAReply() throws IOException {
        // Logs in as the second user, 云商家, who writes the comments and replies below.
        loginAs("13800000002");
        NewsDetailsActivity details = openPost(0, 1);
        assertEquals("借款两年不还的老赖", text(details, R.id.tv_item_title));
        assertEquals("阅读量 30", text(details, R.id.tv_item_read));
        View comment = row(details.findViewById(R.id.rv_details_comments), 0);
        assertEquals("可以起诉，法院见。", text(comment, R.id.tv_comment_content));
        assertEquals("小云 : 已经在准备材料了", text(row(comment.findViewById(R.id.rv_replys), 0), R.id.tv_reply_all));

        // The comment icon targets the post itself, so the send below is a top-level comment: the
        // count goes from 1 to 2, and the new comment with comment_id 2 takes row 0, pushing the
        // seeded comment to row 1.
        details.findViewById(R.id.iv_item_comment).performClick();
        send(details, "支持维权", "评论成功!");
        assertEquals("2", text(details, R.id.tv_item_comment));
        assertEquals("支持维权", server.find("exposure_comments", "comment_id", "2").getString("content"));
        waitFor(() -> "支持维权".equals(text(row(details.findViewById(R.id.rv_details_comments), 0), R.id.tv_comment_content)));

        // Tapping a comment's reply icon points the send box at that comment, as the hint shows;
        // the reply is stored with comment_id 1 and be_reply_id 0, answering the comment rather
        // than a reply.
        row(details.findViewById(R.id.rv_details_comments), 1).findViewById(R.id.iv_comment_pinglun).performClick();
        assertEquals("评论 @云商家:", ((TextView) details.findViewById(R.id.et_details_send)).getHint().toString());
        send(details, "证据要留好", "评论成功!");
        JSONObject reply = server.find("exposure_replies", "reply_id", "2");
        assertEquals("1", reply.getString("comment_id"));
        assertEquals("0", reply.getString("be_reply_id"));

        RecyclerView comments = details.findViewById(R.id.rv_details_comments);
        waitFor(() -> ((RecyclerView) row(comments, 1).findViewById(R.id.rv_replys)).getAdapter().getItemCount() == 2);
        // Tapping a reply row points the box at that reply's author, 小云, so reply 3 carries
        // be_reply_id 1, the id of the reply it answers.
        row(row(comments, 1).findViewById(R.id.rv_replys), 0).performClick();
        assertEquals("回复 @小云:", ((TextView) details.findViewById(R.id.et_details_send)).getHint().toString());
        send(details, "需要帮忙吗", "评论成功!");
        assertEquals("1", server.find("exposure_replies", "reply_id", "3").getString("be_reply_id"));
        // Replies do not change the post's comment count, which stays at 2.
        assertEquals("2", text(details, R.id.tv_item_comment));
        waitFor(() -> ((RecyclerView) row(comments, 1).findViewById(R.id.rv_replys)).getAdapter().getItemCount() == 3);
        // A reply to a reply renders as "author 回复 target : text", while a reply to the comment
        // itself shows only "author : text".
        assertEquals("云商家 回复 小云 : 需要帮忙吗", text(row(row(comments, 1).findViewById(R.id.rv_replys), 2), R.id.tv_reply_all));
    }

    @Test
    public void aMessageAfterAReplyIsATopLevelComment() throws IOException {
        loginAs("13800000002");
        NewsDetailsActivity details = openPost(0, 1);
        // Once the reply is sent, the box drops its reply target: the next message is stored in
        // exposure_comments on post 2, and the count reaches 2 because the reply is not counted.
        row(details.findViewById(R.id.rv_details_comments), 0).findViewById(R.id.iv_comment_pinglun).performClick();
        send(details, "证据要留好", "评论成功!");
        send(details, "支持维权", "评论成功!");
        assertEquals("2", server.find("exposure_comments", "content", "支持维权").getString("exposure_id"));
        assertEquals("2", text(details, R.id.tv_item_comment));
    }

    @Test
    public void likesOncePerUserAndHandsTheCountsBack() throws IOException {
        loginAs("13800000001");
        NewsDetailsActivity details = openPost(0, 1);
        // The like text and the like icon act alike: the first like raises the count from 1 to 2,
        // and the second is refused with 已经点赞过啦.
        details.findViewById(R.id.tv_item_dianzan).performClick();
        waitForToast("点赞成功");
        assertEquals("2", text(details, R.id.tv_item_dianzan));
        details.findViewById(R.id.iv_item_dianzan).performClick();
        waitForToast("已经点赞过啦");
        // Comment likes follow the same once-per-user rule, leaving one row in comment_praises.
        row(details.findViewById(R.id.rv_details_comments), 0).findViewById(R.id.iv_comment_dianzan).performClick();
        waitFor(() -> "1".equals(text(row(details.findViewById(R.id.rv_details_comments), 0), R.id.tv_comment_praise_num)));
        row(details.findViewById(R.id.rv_details_comments), 0).findViewById(R.id.iv_comment_dianzan).performClick();
        waitForToast("已经点赞过啦");
        assertEquals(1, server.table("comment_praises").size());
        send(details, "顶一下", "评论成功!");

        // Leaving through the back icon sets result code 1, with commentUp counting the one new
        // comment and praiseNum carrying the new like count; the feed's row reads these.
        details.findViewById(R.id.iv_back).performClick();
        ShadowActivity shadow = shadowOf(details);
        assertEquals(1, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("commentUp", 0));
        assertEquals("2", shadow.getResultIntent().getStringExtra("praiseNum"));
    }

    @Test
    public void sendingIsRefusedWhenLoggedOutEmptyOrExpired() throws IOException {
        // While logged out, both sending and liking open LoginActivity.
        NewsDetailsActivity details = openPost(0, 1);
        send(details, "路过", "没有登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.tv_item_dianzan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        JSONObject user = loginAs("13800000001");
        // An empty message is refused with 请输入评论内容！.
        send(details, "", "请输入评论内容！");
        // loginAs returns the server's user row, so changing its token there makes the app's saved
        // token stale; the next send fails with the login-expired error, and the comments table
        // keeps its single seeded row.
        user.put("token", "stale");
        send(details, "路过", "错误! 登录失效，请重新登录");
        assertEquals(1, server.table("exposure_comments").size());
    }

    @Test
    public void tappedImageOpensTheViewer() throws IOException {
        // Post 1 has three images and no comments.
        NewsDetailsActivity details = openPost(1, 0);
        // Tapping image 1 opens the viewer with that zero-based index and all three URLs; the
        // viewer shows the index one-based, as 2/3, and opens its pager on page 1.
        row(details.findViewById(R.id.item_recyclerview), 1).performClick();
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("currentPosition", -1));
        assertEquals(3, opened.getStringArrayListExtra("imgUrls").size());
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, opened).setup().get();
        assertEquals("2/3", text(viewer, R.id.tv_photo_index));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_photo)).getCurrentItem());
    }

    @Test
    public void hotWordsAndTypedQueriesOpenTheMatches() {
        NewsHotSearchActivity search = Robolectric.buildActivity(NewsHotSearchActivity.class).setup().get();
        ViewGroup labels = search.findViewById(R.id.labels);
        // The hot words arrive from the server as three label views, and label 1 carries 装修.
        waitFor(() -> labels.getChildCount() == 3);
        labels.getChildAt(1).performClick();
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals("装修", result.getStringExtra("keyword"));
        // The result screen searches by the keyword extra, and only 装修公司收款后跑路 matches 装修.
        NewsSearchResultActivity found = Robolectric.buildActivity(NewsSearchResultActivity.class, result).setup().get();
        RecyclerView rv = found.findViewById(R.id.rv_search_result);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("装修公司收款后跑路", text(row(found.findViewById(R.id.rv_search_result), 0), R.id.tv_item_title));

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("无此事", true);
        // Submitting a typed query through the SearchView starts the same result screen; 无此事
        // matches nothing, so the empty view shows and the title repeats the query.
        found = Robolectric.buildActivity(NewsSearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        View empty = found.findViewById(R.id.tv_search_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("无此事", text(found, R.id.tv_middle_text));
    }

    @Test
    public void publishNeedsTitleAndTextAndALiveLogin() {
        JSONObject user = loginAs("13800000001");
        NewsPublishActivity publish = Robolectric.buildActivity(NewsPublishActivity.class).setup().get();
        type(publish, R.id.et_publish_title, "押金不退");
        publish.findViewById(R.id.tv_publish_ok).performClick();
        // With the content missing, the toast is asserted straight away, with no wait.
        assertEquals("请输入标题和内容", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_publish_content, "租房押金两千，房东拒不退还。");
        // A stale token makes the server refuse the post with 登录失效，请重新登录.
        user.put("token", "stale");
        publish.findViewById(R.id.tv_publish_ok).performClick();
        waitForToast("登录失效，请重新登录");
        // Logging in again restores a valid token, so the post goes through, the screen finishes,
        // and the stored row has user_id 1.
        loginAs("13800000001");
        publish.findViewById(R.id.tv_publish_ok).performClick();
        waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.find("exposures", "title", "押金不退").getString("user_id"));
    }
}
