/*
 * Drives the exposure feed screen against the test server's exposures table, checking paging,
 * refresh, sharing and the screens that a row or the title bar opens. Every test starts from
 * feed(rows), which builds NewsActivity and blocks until the adapter holds the expected row count,
 * because rows arrive asynchronously. Server tables are edited in place before the screen loads,
 * so the feed shows the changed data. The visit test drives the details screen with
 * NewsTest.details and NewsTest.send, then hands its result back to the feed.
 */
package com.dalrelia.yunzhaibao.ui.news;

import static com.dalrelia.yunzhaibao.ui.news.NewsTest.details;
import static com.dalrelia.yunzhaibao.ui.news.NewsTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.mine.MyhomeActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsDetailsActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsPublishActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The exposure tab: the feed and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest extends AppTest {

    /**
     * rows is the count expected once the first page has loaded: 2 with only the seeded posts, or
     * 5 when there are more than a page's worth.
     */
    private NewsActivity feed(int rows) {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        return activity;
    }

    @Test
    public void feedShowsPostsAPageAtATime() {
        for (int i = 3; i <= 6; i++) {
            // Each new post clones the first seeded row, so changing the clone's id and title
            // leaves that row untouched; ids 3 to 6 bring the table to six posts.
            JSONObject post = (JSONObject) server.table("exposures").getJSONObject(0).clone();
            post.put("exposure_id", String.valueOf(i));
            post.put("title", "曝光" + i);
            server.table("exposures").add(post);
        }
        // There are six posts but the first page holds five, running newest first: row 0 is 曝光6
        // and row 4 is the seeded post 借款两年不还的老赖.
        NewsActivity activity = feed(5);
        assertEquals("曝光6", text(row(activity.findViewById(R.id.recyclerView), 0), R.id.tv_item_title));
        View post2 = row(activity.findViewById(R.id.recyclerView), 4);
        assertEquals("借款两年不还的老赖", text(post2, R.id.tv_item_title));
        assertEquals("小云", text(post2, R.id.tv_item_username));
        assertEquals("阅读量 30", text(post2, R.id.tv_item_read));
        assertEquals("1", text(post2, R.id.tv_item_comment));
        assertEquals("1", text(post2, R.id.tv_item_dianzan));
        XRecyclerView rv = activity.findViewById(R.id.recyclerView);
        // loadMore fetches the next page, which holds only the sixth post, so the count goes from
        // 5 to 6 and 装修公司收款后跑路 lands at row 5.
        rv.loadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("装修公司收款后跑路", text(row(activity.findViewById(R.id.recyclerView), 5), R.id.tv_item_title));
        // Refresh replaces the list rather than appending to it: the count falls back from 6 to 5
        // and row 0 is again 曝光6.
        rv.refresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("曝光6", text(row(activity.findViewById(R.id.recyclerView), 0), R.id.tv_item_title));
    }

    @Test
    public void scrollingWhileARefreshIsOnItsWay() {
        NewsActivity activity = feed(2);
        XRecyclerView rv = activity.findViewById(R.id.recyclerView);
        // Binding row 1 first means the refresh below starts while a row is already on screen.
        row(rv, 1);
        // a short screen, so that the scroll brings row 1 back in
        rv.layout(0, 0, 1080, 100);
        rv.refresh();
        // The scroll runs before the refresh reply arrives, so rows rebind while the data is being
        // replaced; the feed must still settle on the same two posts in the same order.
        rv.scrollBy(0, 1000);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("借款两年不还的老赖", text(row(rv, 0), R.id.tv_item_title));
    }

    @Test
    public void reboundRowsKeepTheirImageSpacing() {
        NewsActivity activity = feed(2);
        XRecyclerView rv = activity.findViewById(R.id.recyclerView);
        // Row 1 is bound before the refresh, so the refresh rebinds a row that was already set up.
        row(rv, 1);
        rv.refresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // After a rebind, each row's image list must carry exactly one item decoration; adding
        // another on every bind would make this 2.
        assertEquals(1, ((RecyclerView) row(rv, 1).findViewById(R.id.item_recyclerview)).getItemDecorationCount());
    }

    @Test
    public void shareOpensTheChooser() {
        NewsActivity activity = feed(2);
        // The share text starts a chooser around a send intent whose subject is the post title and
        // whose text begins with the post content.
        row(activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_item_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("借款两年不还的老赖", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("借了五万"));
    }

    @Test
    public void afterAVisitTheRowShowsTheNewCounts() {
        // Liking and commenting on the details screen need a session; without one they open the
        // login screen instead.
        loginAs("13800000001");
        NewsActivity feed = feed(2);
        // Tapping the row body starts the details screen for a result with request code 1, and
        // details(..., 1) waits for the post's one seeded comment.
        row(feed.findViewById(R.id.recyclerView), 0).findViewById(R.id.view_item).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        NewsDetailsActivity details = details(opened.intent, 1);
        details.findViewById(R.id.tv_item_dianzan).performClick();
        waitForToast("点赞成功");
        send(details, "顶一下", "评论成功!");
        details.onBackPressed();
        ShadowActivity shadow = shadowOf(details);
        // The two activities are built separately, so the details screen's result code and intent
        // are delivered to the feed here; the row then shows the comment and like counts raised
        // from 1 to 2.
        shadowOf(feed).receiveResult(opened.intent, shadow.getResultCode(), shadow.getResultIntent());
        View post2 = row(feed.findViewById(R.id.recyclerView), 0);
        assertEquals("2", text(post2, R.id.tv_item_comment));
        assertEquals("2", text(post2, R.id.tv_item_dianzan));
    }

    @Test
    public void publishedPostHeadsTheFeed() {
        NewsActivity feed = feed(2);
        // The exposure tab is the one checked when the feed opens.
        assertTrue(((RadioButton) feed.findViewById(R.id.rb_baoguang)).isChecked());
        feed.findViewById(R.id.iv_title_right_icon1).performClick();
        // While logged out, the publish icon shows 没有登录 and opens LoginActivity, and the mine tab
        // also opens LoginActivity.
        assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        feed.findViewById(R.id.rb_mine).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        loginAs("13800000001");
        feed.findViewById(R.id.iv_title_right_icon1).performClick();
        // The publish screen is built from the intent the feed started, so it receives exactly the
        // extras the feed passes.
        NewsPublishActivity publish = Robolectric.buildActivity(NewsPublishActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        type(publish, R.id.et_publish_title, "押金不退");
        type(publish, R.id.et_publish_content, "租房押金两千，房东拒不退还。");
        publish.findViewById(R.id.tv_publish_ok).performClick();
        // The publish screen finishing is the sign that the post was accepted.
        waitFor(publish::isFinishing);

        XRecyclerView rv = feed.findViewById(R.id.recyclerView);
        // A refresh brings the count from 2 to 3, with the new post on top and credited to the
        // logged-in user 小云.
        rv.refresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        View first = row(feed.findViewById(R.id.recyclerView), 0);
        assertEquals("押金不退", text(first, R.id.tv_item_title));
        assertEquals("小云", text(first, R.id.tv_item_username));
        // The share icon works like the share text and also opens a chooser.
        first.findViewById(R.id.iv_item_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(feed).getNextStartedActivity().getAction());
        // Once logged in, the mine tab opens MyhomeActivity instead of the login screen.
        feed.findViewById(R.id.rb_mine).performClick();
        assertEquals(MyhomeActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }
}
