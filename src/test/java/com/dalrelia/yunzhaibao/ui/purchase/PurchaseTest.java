/*
 * Drives the purchase-post screens under Robolectric against the fake server that AppTest
 * provides. It covers the shared home list, the login redirect, publishing with field checks, the
 * detail screen with dialing, the user's own list with edit and delete, and saving an edit. Each
 * test logs in where needed, builds an activity, waits for the asynchronous reply to bind an
 * adapter, and then reads rows or follows the intent the screen started. Screens reached by a
 * click are rebuilt from that captured intent, so one screen's extras feed the next. Server rows
 * are read back afterwards to prove what was written.
 */
package com.dalrelia.yunzhaibao.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.pojo.powerPurchase;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTest {

    /** The list's rows, once the reply has been bound. */
    private static RecyclerView rows(Activity activity, int id) {
        // The adapter is only set once the reply arrives, so a non-null adapter marks the data as
        // bound. Rows reached with getChildAt exist only after a layout pass, which is why the
        // list goes through laidOut before it is returned.
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return laidOut(list);
    }

    private static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // in order, or null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeListsEveryonesPostsNewestFirstAndOpensOne() {
        loginAs("13800000001");
        BuyInfomaitionHomeActivity home = Robolectric.buildActivity(BuyInfomaitionHomeActivity.class).setup().get();
        RecyclerView list = rows(home, R.id.rcv_infomation_list);
        // The home list shows two posts, while the my-list test sees only one for this user, so
        // the home list is not filtered by poster.
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is post 2, the one owned by this user, and row 1 is post 1, so the newer post is
        // on top.
        assertEquals("收购个人借款债权", text(row(list, 0), R.id.tv_transfer_title));
        list.getChildAt(1).performClick();
        Intent open = nextStarted(home);
        assertEquals(PurchInfoActivity.class.getName(), open.getComponent().getClassName());
        // The whole post travels as a Serializable extra under "purch", not just its id.
        assertEquals("1", ((powerPurchase) open.getSerializableExtra("purch")).getPurchase_id());
        // Each nextStarted call consumes one intent, so these clicks are checked strictly in the
        // order they were made.
        home.findViewById(R.id.tv_add_infomation).performClick();
        assertEquals(PurchAddActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.tv_infomation_list).performClick();
        assertEquals(PurchMyListActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void loggedOutOrExpiredGoesToLogin() {
        BuyInfomaitionHomeActivity home = Robolectric.buildActivity(BuyInfomaitionHomeActivity.class).setup().get();
        // With no loginAs there is no session, so the redirect already happens during setup, with
        // no reply to wait for.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        loginAs("13800000001");
        // Replacing the token on the server record leaves the client's token stale. The redirect
        // then comes only after the reply, hence the waitFor on finishing.
        server.find("users", "user_login", "13800000001").put("token", "expired");
        BuyInfomaitionHomeActivity expired = Robolectric.buildActivity(BuyInfomaitionHomeActivity.class).setup().get();
        waitFor(expired::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(expired).getComponent().getClassName());
    }

    @Test
    public void publishChecksEachFieldThenPosts() {
        loginAs("13800000001");
        PurchAddActivity add = Robolectric.buildActivity(PurchAddActivity.class).setup().get();
        // Fields are checked in the order title, phone, content, and each click reports only the
        // first failure, so the fields are filled one at a time.
        add.findViewById(R.id.tv_ok).performClick();
        assertEquals("标题不可为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_purch_title, "收购工程款");
        // A seven-digit number fails the phone check even though the title is now set.
        type(add, R.id.et_purch_tel, "1380000");
        add.findViewById(R.id.tv_ok).performClick();
        assertEquals("请填写正确的电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_purch_tel, "13700000000");
        add.findViewById(R.id.tv_ok).performClick();
        assertEquals("请对债权进行描述", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_purch_content, "收购建筑工程欠款");
        add.findViewById(R.id.tv_ok).performClick();
        waitForToast("发布成功");
        assertEquals(BuyInfomaitionHomeActivity.class.getName(), nextStarted(add).getComponent().getClassName());
        assertTrue(add.isFinishing());
        // The stored post takes user_login from the session (13800000001), while tel is the number
        // that was typed.
        JSONObject post = server.find("purchases", "title", "收购工程款");
        assertEquals("13800000001", post.getString("user_login"));
        assertEquals("13700000000", post.getString("tel"));
        // A fresh home screen lists the new post first, which confirms newest-first ordering.
        RecyclerView list = rows(Robolectric.buildActivity(BuyInfomaitionHomeActivity.class).setup().get(),
                R.id.rcv_infomation_list);
        assertEquals("收购工程款", text(row(list, 0), R.id.tv_transfer_title));
    }

    @Test
    public void detailsShowThePosterAndDial() {
        loginAs("13800000001");
        BuyInfomaitionHomeActivity home = Robolectric.buildActivity(BuyInfomaitionHomeActivity.class).setup().get();
        // Row 1 is post 1, posted by another user, 13800000002.
        rows(home, R.id.rcv_infomation_list).getChildAt(1).performClick();
        PurchInfoActivity info = Robolectric.buildActivity(PurchInfoActivity.class, nextStarted(home)).setup().get();
        assertEquals("云商家", text(info, R.id.tv_nackname));
        // 13800000002 is shown with its first three and last three digits kept and five stars in
        // between.
        assertEquals("138*****002", text(info, R.id.tv_tel));
        assertEquals("收购郑州地区企业债权", text(info, R.id.tv_purch_title));
        info.findViewById(R.id.ll_content_us).performClick();
        Intent dial = nextStarted(info);
        // The dial intent carries the full, unmasked number and uses ACTION_DIAL, so nothing is
        // called without the user.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getData().toString());
    }

    @Test
    public void myListShowsOnlyMinePostsAndDeletes() {
        loginAs("13800000001");
        PurchMyListActivity mine = Robolectric.buildActivity(PurchMyListActivity.class).setup().get();
        RecyclerView list = rows(mine, R.id.rcv_mRecyclerView);
        // Only post 2 belongs to this user, so the list holds one row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("收购个人借款债权", text(row(list, 0), R.id.tv_transfer_title));
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        // The edit intent is consumed here so the later nextStarted sees only what the delete
        // starts.
        Intent edit = nextStarted(mine);
        assertEquals(PurchUpdateActivity.class.getName(), edit.getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.iv_del).performClick();
        waitForToast("删除成功");
        // After the server confirms, post 2 is gone and the list screen starts itself again to
        // refresh.
        assertNull(server.find("purchases", "purchase_id", "2"));
        assertEquals(PurchMyListActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void editSavesTheChangedPost() {
        loginAs("13800000001");
        PurchMyListActivity mine = Robolectric.buildActivity(PurchMyListActivity.class).setup().get();
        rows(mine, R.id.rcv_mRecyclerView).getChildAt(0).findViewById(R.id.iv_edit).performClick();
        PurchUpdateActivity update = Robolectric.buildActivity(PurchUpdateActivity.class, nextStarted(mine)).setup().get();
        // The update form is prefilled from post 2, including its stored phone.
        assertEquals("收购个人借款债权", text(update, R.id.et_purch_title));
        assertEquals("13800000001", text(update, R.id.et_purch_tel));
        // Clearing the title triggers the same first check as publishing.
        type(update, R.id.et_purch_title, "");
        update.findViewById(R.id.tv_ok).performClick();
        assertEquals("标题不可为空", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_purch_title, "收购借条债权");
        update.findViewById(R.id.tv_ok).performClick();
        waitForToast("修改成功");
        // The edit changes the existing row under the same purchase_id rather than adding a new
        // post.
        assertEquals("收购借条债权", server.find("purchases", "purchase_id", "2").getString("title"));
        assertEquals(PurchMyListActivity.class.getName(), nextStarted(update).getComponent().getClassName());
    }
}
