/*
 * Exercises the service hub's entries and bottom tabs, then the double-back exit. The helper opens
 * clicks a view and asserts that the next started activity is the given screen. Because each check
 * consumes the intent it reads, checks must follow the order of the clicks.
 */
package com.dalrelia.yunzhaibao.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.market.MainHomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.MyhomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.AddActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsActivity;
import com.dalrelia.yunzhaibao.ui.purchase.BuyInfomaitionHomeActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** FourthActivity, the "service" tab: its two market entries, the bottom tabs and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest extends AppTest {

    private static void opens(Activity from, int id, Class<?> screen) {
        from.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entriesAndTabsOpenTheirScreens() {
        FourthActivity hub = Robolectric.buildActivity(FourthActivity.class).setup().get();
        // The hub marks its own tab as checked when it starts.
        assertTrue(((RadioButton) hub.findViewById(R.id.rb_service)).isChecked());
        // Both market entries open without any session.
        opens(hub, R.id.iv_zhaiquanshougou, BuyInfomaitionHomeActivity.class);
        opens(hub, R.id.iv_zhaiquanzhuanrang, BondTransactionHomeActivity.class);
        // The home tab needs a login: without one it toasts and starts LoginActivity; after
        // loginAs the same tab opens MainHomeActivity.
        opens(hub, R.id.rb_home, LoginActivity.class);
        assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
        loginAs("13800000001");
        opens(hub, R.id.rb_home, MainHomeActivity.class);
        opens(hub, R.id.rb_mine, MyhomeActivity.class);
        opens(hub, R.id.rb_travel, AddActivity.class);
        opens(hub, R.id.rb_baoguang, NewsActivity.class);
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        FourthActivity hub = Robolectric.buildActivity(FourthActivity.class).setup().get();
        // One ACTION_DOWN event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only warns and does not finish.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by three seconds lets the window lapse, so the next press
        // counts again as a first press.
        shadowOf(hub.getMainLooper()).idleFor(Duration.ofSeconds(3));
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(hub.isFinishing());
        // This press comes within three seconds of the previous one, so the hub finishes.
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(hub.isFinishing());
    }
}
