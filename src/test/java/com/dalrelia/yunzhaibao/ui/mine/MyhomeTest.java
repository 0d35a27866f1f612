/*
 * Checks the MyhomeActivity hub: what it shows for the logged-in user, and how an expired or
 * missing login sends the user to LoginActivity. It also checks which screen each entry starts,
 * how merchant entries depend on the status read from the server, and exit on a double back press.
 * Each test logs in through AppTest, builds the activity, clicks views and reads the next started
 * intent from the activity's shadow. Seeded users are edited through server.find before the
 * activity is built, so that its status fetch sees the change.
 */
package com.dalrelia.yunzhaibao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.ui.activication.DebtHomeActivity;
import com.dalrelia.yunzhaibao.ui.market.MainHomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.MySellListActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.MyorderActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.SendGoodsActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.AddActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondBuyListActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondSellListActivity;
import com.dalrelia.yunzhaibao.ui.mine.wallet.MyPropertyActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsActivity;
import com.dalrelia.yunzhaibao.ui.setting.AboutsActivity;
import com.dalrelia.yunzhaibao.ui.setting.GlobalSetActivity;
import com.dalrelia.yunzhaibao.ui.transfer.FourthActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyhomeTest extends AppTest {

    /**
     * Set by start and used by click, so start must run before any click; tests that rebuild the
     * screen assign it directly.
     */
    private MyhomeActivity home;

    private MyhomeActivity start(String phone) {
        loginAs(phone);
        home = Robolectric.buildActivity(MyhomeActivity.class).setup().get();
        return home;
    }

    /** Clicks the view; the class of the screen it started, or null when none. */
    private String click(int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click sees only the screen
        // it started itself. Null means the click started nothing, for example when it only showed
        // a toast.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsTheUserAndReadsTheStatusFromTheServer() {
        // Changing the stored user before start makes the status fetch return "3". The wait on
        // userStatus ensures that reply is handled before the sell entry is clicked, which then
        // starts nothing and shows the rejection toast.
        server.find("users", "user_login", "13800000001").put("user_status", "3");
        start("13800000001");
        assertEquals("小云", text(home, R.id.tv_mine_nickName));
        // The phone is masked: the first three and last two digits are kept and the six in between
        // become stars.
        assertEquals("138******01", text(home, R.id.tv_user_phone_show));
        waitFor(() -> "3".equals(home.userStatus));
        assertNull(click(R.id.view_my_sell));
        assertEquals("您的商家请求没有通过...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginOrNoLoginGoesToLogin() {
        // A token the server rejects yields the login-expired toast and a start of LoginActivity.
        loginAs("13800000001").put("token", "expired");
        home = Robolectric.buildActivity(MyhomeActivity.class).setup().get();
        waitForToast("登录失效");
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Clearing the yzblogin preference drops the login entirely. The rebuilt screen then
        // starts LoginActivity at creation without any wait, and the news tab does so again with
        // the not-logged-in toast.
        new ShareManager(home, "yzblogin").clear();
        home = Robolectric.buildActivity(MyhomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(R.id.rb_baoguang));
        assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entriesOpenTheirScreens() {
        start("13800000001");
        assertEquals(GlobalSetActivity.class.getName(), click(R.id.iv_mine_setting));
        // Each of the five order icons opens MyorderActivity with type equal to its position plus
        // one, so iv3 gives type 3, which selects a status tab there.
        int[] icons = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            Intent order = shadowOf(home).getNextStartedActivity();
            assertEquals(MyorderActivity.class.getName(), order.getComponent().getClassName());
            assertEquals(i + 1, order.getIntExtra("type", 0));
        }
        assertEquals(MyorderActivity.class.getName(), click(R.id.tv_order_right));
        assertEquals(MyorderActivity.class.getName(), click(R.id.iv_MyBuyOrder));
        assertEquals(AddActivity.class.getName(), click(R.id.iv_bond_add));
        assertEquals(BondBuyListActivity.class.getName(), click(R.id.iv_debt_buy));
        assertEquals(BondSellListActivity.class.getName(), click(R.id.iv_debt_sell));
        assertEquals(MyPropertyActivity.class.getName(), click(R.id.view_my_account));
        assertEquals(DebtHomeActivity.class.getName(), click(R.id.view_my_zhaiquan));
        assertEquals(AboutsActivity.class.getName(), click(R.id.view_about_us));
        assertEquals(ContactServiceActivity.class.getName(), click(R.id.view_contact));
        assertEquals(WebViewActivity.class.getName(), click(R.id.view_yadang));
        assertEquals(MainHomeActivity.class.getName(), click(R.id.rb_home));
        assertEquals(AddActivity.class.getName(), click(R.id.rb_travel));
        assertEquals(FourthActivity.class.getName(), click(R.id.rb_service));
        assertEquals(NewsActivity.class.getName(), click(R.id.rb_baoguang));
    }

    @Test
    public void merchantEntriesAreGated() {
        start("13800000001");
        // The first user is not a merchant. The send and sell-list entries start nothing and show
        // two different refusal toasts, while both sign-up entries open SellRegActivity.
        assertNull(click(R.id.iv_my_send_sell));
        assertEquals("您还不是商家，请进行商家入驻操作", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.iv_myselllist));
        assertEquals("您还不是商家用户，还没有卖出产品", ShadowToast.getTextOfLatestToast());
        assertEquals(SellRegActivity.class.getName(), click(R.id.ll_sell_reg));
        assertEquals(SellRegActivity.class.getName(), click(R.id.view_market_in));

        // The second user is a merchant, so the gating flips: the merchant screens open and both
        // sign-up entries are refused.
        start("13800000002");
        assertEquals(SendGoodsActivity.class.getName(), click(R.id.iv_my_send_sell));
        assertEquals(MySellListActivity.class.getName(), click(R.id.iv_myselllist));
        assertEquals(MySellListActivity.class.getName(), click(R.id.view_my_sell));
        assertNull(click(R.id.ll_sell_reg));
        assertEquals("您已是商家", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.view_market_in));
        assertEquals("您已是商家", ShadowToast.getTextOfLatestToast());

        // Setting that user's status to "2" and rebuilding makes both the sign-up entry and the
        // send entry report a pending review. The wait ensures the status reply has been handled
        // first.
        server.find("users", "user_login", "13800000002").put("user_status", "2");
        home = Robolectric.buildActivity(MyhomeActivity.class).setup().get();
        waitFor(() -> "2".equals(home.userStatus));
        assertNull(click(R.id.view_market_in));
        assertEquals("您的商家请求还在审核中...", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.iv_my_send_sell));
        assertEquals("您的商家请求还在审核中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        start("13800000001");
        // The first press shows the exit prompt and opens the three-second window.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Idling the main looper for four seconds passes the window, so the next press counts as a
        // first press again and does not finish. The third press, with no time passed, finishes
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
