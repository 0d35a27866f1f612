/*
 * Tests the about page's online and offline loading and the pay-password reset rules. In the reset
 * tests the user record from loginAs holds pay_password as an MD5Utils.md5Password hash; it is set
 * or left unset before the screen starts and read back after each submit. Local checks (length,
 * match) toast without touching the record. A wrong old password, or no password at all, is
 * refused by the server, and the hash is left as it was.
 */
package com.dalrelia.yunzhaibao.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;
import com.dalrelia.yunzhaibao.ui.mine.wallet.MyPropertyActivity;
import com.dalrelia.yunzhaibao.ui.pay.PaySetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Test
    public void aboutLoadsItsPageOrTheOfflinePage() {
        AboutsActivity about = Robolectric.buildActivity(AboutsActivity.class).setup().get();
        // With the default connectivity the page loads its remote address.
        assertEquals("http://h5.app.example/Users/aboutMe",
                shadowOf((WebView) about.findViewById(R.id.web_show)).getLastLoadedUrl());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen picks the bundled error page. The check runs when the
        // activity starts, so a new one is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        about = Robolectric.buildActivity(AboutsActivity.class).setup().get();
        assertEquals("file:///android_asset/errorPage.html",
                shadowOf((WebView) about.findViewById(R.id.web_show)).getLastLoadedUrl());
    }

    @Test
    public void changePayPasswordThenTheOldOneNoLongerHolds() {
        JSONObject user = loginAs("13800000001");
        // The stored value is a hash, so every later assertion compares hashes, never plain
        // digits.
        user.put("pay_password", MD5Utils.md5Password("123456"));
        PayResetPwdActivity reset = Robolectric.buildActivity(PayResetPwdActivity.class).setup().get();
        type(reset, R.id.et_pay_primary_pwd, "123456");
        // Five digits fails the six-digit rule before the two entries are compared.
        type(reset, R.id.et_pay_first_pwd, "65432");
        type(reset, R.id.et_pay_second_pwd, "65432");
        reset.findViewById(R.id.tv_login_find_pwd_ok).performClick();
        waitForToast("密码是6位数字的组合");
        type(reset, R.id.et_pay_first_pwd, "654321");
        // Six digits on both entries, but they differ, so the match check fails.
        type(reset, R.id.et_pay_second_pwd, "654320");
        reset.findViewById(R.id.tv_login_find_pwd_ok).performClick();
        waitForToast("两次输入的密码不一致");
        // With a wrong old password and matching new ones, the request reaches the server, which
        // refuses it; the hash is unchanged.
        type(reset, R.id.et_pay_primary_pwd, "111111");
        type(reset, R.id.et_pay_second_pwd, "654321");
        reset.findViewById(R.id.tv_login_find_pwd_ok).performClick();
        waitForToast("密码修改失败");
        assertEquals(MD5Utils.md5Password("123456"), user.getString("pay_password"));
        // With the right old password the change succeeds, opens MyPropertyActivity and stores the
        // hash of 654321.
        type(reset, R.id.et_pay_primary_pwd, "123456");
        reset.findViewById(R.id.tv_login_find_pwd_ok).performClick();
        waitForToast("密码修改成功");
        assertEquals(MyPropertyActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MD5Utils.md5Password("654321"), user.getString("pay_password"));
    }

    @Test
    public void withoutAPayPasswordResetGoesToSetOne() {
        JSONObject user = loginAs("13800000001");
        PayResetPwdActivity reset = Robolectric.buildActivity(PayResetPwdActivity.class).setup().get();
        // The forward to PaySetPwdActivity comes after a reply. peekNextStartedActivity does not
        // consume, so the following get can still assert it.
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals(PaySetPwdActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // The form stays usable after the forward, but submitting still fails and pay_password
        // stays null.
        type(reset, R.id.et_pay_primary_pwd, "123456");
        type(reset, R.id.et_pay_first_pwd, "654321");
        type(reset, R.id.et_pay_second_pwd, "654321");
        reset.findViewById(R.id.tv_login_find_pwd_ok).performClick();
        waitForToast("密码修改失败");
        assertNull(user.getString("pay_password"));
    }
}
