package com.dalrelia.yunzhaibao.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.GoodsSearchActivity;
import com.dalrelia.yunzhaibao.ui.mine.MyhomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.AddActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsActivity;
import com.dalrelia.yunzhaibao.ui.transfer.FourthActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest extends AppTest {

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    static MainHomeActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainHomeActivity.class.getName(), info.activityInfo.name);
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, intent).setup().get();
        shadowOf(home).clearNextStartedActivities(); // the location permission request
        return home;
    }

    private static Intent started(Activity activity, Class<?> target) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void homeShowsTheServersBannersAndTheCategories() {
        // One extra banner row on top of the three seeded ones gives the four that the banner
        // waits for.
        server.table("banners").add(new JSONObject().fluentPut("url", "http://img.example/banner1.png").fluentPut("name", "新品"));
        MainHomeActivity home = launch();
        XBanner banner = home.findViewById(R.id.xb_homePage_xb);
        waitFor(() -> banner.getRealCount() == 4);
        RecyclerView grid = home.findViewById(R.id.rv_home_middle_Grid);
        // Nine categories fill the grid; they are counted as laid-out children, so all nine must
        // be on screen at once.
        assertEquals(9, grid.getChildCount());
        TextView last = grid.getChildAt(8).findViewById(R.id.tv_home_middle_text);
        assertEquals("服务/其他", last.getText().toString());
        grid.getChildAt(0).findViewById(R.id.iv_home_middle_image).performClick();
        assertEquals("房产/固资", started(home, ProductsListActivity.class).getStringExtra("TypeName"));
    }

    @Test
    public void aRefusedBannerRequestLeavesTheBannerEmpty() {
        // Only /Index/home is refused, so the update dialog still appears. Waiting for it and then
        // for the outstanding replies ensures the failed banner reply has been handled before the
        // count is read.
        server.on("/Index/home", req -> BackendServer.fail("500", "系统繁忙"));
        MainHomeActivity home = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        waitForReplies();
        assertEquals(0, ((XBanner) home.findViewById(R.id.xb_homePage_xb)).getRealCount());
    }

    @Test
    public void searchNeedsTwoCharacters() {
        MainHomeActivity home = launch();
        // A single character is rejected with a toast and nothing is started; two characters open
        // the search with the text passed as searchkey.
        type(home, R.id.et_search, "空");
        home.findViewById(R.id.iv_message).performClick();
        assertEquals("输入需要搜索的产品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        type(home, R.id.et_search, "空调");
        home.findViewById(R.id.iv_message).performClick();
        assertEquals("空调", started(home, GoodsSearchActivity.class).getStringExtra("searchkey"));
    }

    @Test
    public void tabsSendALoggedOutUserToLogin() {
        MainHomeActivity home = launch();
        for (int id : new int[]{R.id.rb_travel, R.id.rb_service, R.id.rb_baoguang, R.id.rb_mine}) {
            // Resetting on every tab makes the assertion see this click's toast, not one left over
            // from the previous tab.
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
            started(home, LoginActivity.class);
        }
    }

    @Test
    public void tabsOpenTheirScreensWhenLoggedIn() {
        loginAs("13800000001");
        MainHomeActivity home = launch();
        home.findViewById(R.id.rb_travel).performClick();
        started(home, AddActivity.class);
        home.findViewById(R.id.rb_service).performClick();
        started(home, FourthActivity.class);
        home.findViewById(R.id.rb_baoguang).performClick();
        started(home, NewsActivity.class);
        home.findViewById(R.id.rb_mine).performClick();
        started(home, MyhomeActivity.class);
    }

    private static void pickCity(MainHomeActivity home, String city) {
        home.findViewById(R.id.tv_Location).performClick();
        // Idling the main looper lets the picker's fragment transaction commit before it is looked
        // up by its CityPicker tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CityPicker");
        // null means cancel the dialog; otherwise the first view showing the city's text is
        // clicked, and rows.get(0) throws if that city is not listed.
        if (city == null) {
            picker.getDialog().cancel();
        } else {
            ArrayList<View> rows = new ArrayList<>();
            picker.getView().findViewsWithText(rows, city, View.FIND_VIEWS_WITH_TEXT);
            rows.get(0).performClick();
        }
        // A second idle lets the pick or the cancel reach the location text before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cityPickerSetsThePickedCity() {
        MainHomeActivity home = launch();
        TextView location = home.findViewById(R.id.tv_Location);
        pickCity(home, "杭州");
        assertEquals("杭州", location.getText().toString());
        // no location fix on this host: a cancelled pick falls back to the code's "中国"
        pickCity(home, null);
        assertEquals("中国", location.getText().toString());
    }

    @Test
    public void updateCheckPromptsForANewerVersionOnly() {
        MainHomeActivity home = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到1.3.5版本？", shadowOf(prompt).getTitle().toString());
        // The message must end with the server's changelog exactly as stored, line breaks
        // included.
        assertTrue(shadowOf(prompt).getMessage().toString().endsWith("1.首页banner轮播\r\n2.修复若干问题"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt downloads the package into the cache's xupdate folder, under a name
        // built from the version.
        File apk = new File(home.getCacheDir(), "xupdate/yunzhaibao-1.3.5.apk");
        waitFor(apk::exists);

        ShadowAlertDialog.reset();
        // With the server's version lowered to 1.3.4 there must be no prompt; a fresh launch is
        // used because the first one already showed its dialog.
        server.find("app_versions", "type", "2").put("new_version", "1.3.4");
        MainHomeActivity current = launch();
        XBanner banner = current.findViewById(R.id.xb_homePage_xb);
        // Three banners mean the startup replies have arrived. The loop then keeps idling the main
        // looper for half a second of wall time, so a late dialog would have appeared before the
        // null check.
        waitFor(() -> banner.getRealCount() == 3);
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        MainHomeActivity home = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Three seconds of idle time let the window expire, so the second press only shows the
        // toast again, as the toast count of 2 shows; the third press falls inside the window and
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.dispatchKeyEvent(back);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }
}
