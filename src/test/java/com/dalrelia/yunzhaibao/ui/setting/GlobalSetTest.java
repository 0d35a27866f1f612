/*
 * Checks the settings screen: each row opens its own screen, the push icon flips on every click,
 * and logout returns home while clearing the stored session. The helper opens clicks a view and
 * reports the class name of the activity that click started.
 */
package com.dalrelia.yunzhaibao.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.ui.market.MainHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalSetTest extends AppTest {

    private static String opens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The intent is consumed, so each call reports only the start caused by its own click.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpenTheirScreensAndLogOut() {
        loginAs("13800000001");
        GlobalSetActivity set = Robolectric.buildActivity(GlobalSetActivity.class).setup().get();
        assertEquals(MyActivity.class.getName(), opens(set, R.id.rl_setting_person_info));
        assertEquals(ForgetpasswdActivity.class.getName(), opens(set, R.id.rl_setting_pwd));
        assertEquals(PayResetPwdActivity.class.getName(), opens(set, R.id.rl_setting_paypwd));
        assertEquals(AboutsActivity.class.getName(), opens(set, R.id.rl_setting_about));
        ImageView push = set.findViewById(R.id.iv_setting_send_message_image);
        push.performClick();
        // The icon starts in the off state, so the first click shows the on mipmap and the second
        // brings back the off one. getCreatedFromResId tells which resource the drawable came
        // from.
        assertEquals(R.mipmap.tuisongxiaoxi_kai, shadowOf(push.getDrawable()).getCreatedFromResId());
        push.performClick();
        assertEquals(R.mipmap.tuisongxiaoxi_guan, shadowOf(push.getDrawable()).getCreatedFromResId());
        assertEquals(MainHomeActivity.class.getName(), opens(set, R.id.tv_login_out));
        // Logout both starts MainHomeActivity and finishes the settings screen.
        assertTrue(set.isFinishing());
        // After logout, token and Userid both read back as empty strings from the yzblogin
        // preferences.
        assertEquals("", new ShareManager(set, "yzblogin").getShare("token"));
        assertEquals("", new ShareManager(set, "yzblogin").getShare("Userid"));
    }
}
