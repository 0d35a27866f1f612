/*
 * Drives the login, registration and password-reset screens under Robolectric against the `server`
 * inherited from AppTest. It fills fields by view id and clicks the buttons the way a user would.
 * Each test builds a fresh activity, then waits either for it to finish or for a toast. It then
 * checks what was kept: the session fields read back through ShareManager under the name yzblogin,
 * or the user row the server holds for a phone. Checks made before any request, such as the phone
 * format or a password mismatch, are read from the latest toast at once instead of waited for.
 */
package com.dalrelia.yunzhaibao.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.ui.setting.ForgetpasswdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    /**
     * Builds and sets up a new LoginActivity on every call, so repeated logins in one test never
     * reuse a screen. It returns right after the click, so the caller must wait for the finish or
     * the toast itself.
     */
    private LoginActivity login(String phone, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_login_phone, phone);
        type(activity, R.id.et_login_pwd, pwd);
        activity.findViewById(R.id.tv_login_btn).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheSessionAndCloses() {
        // The expected id 1, type 0 and status 4 must match the row the server starts with for
        // this phone. The token is instead compared with the one the server holds, not with a
        // fixed value.
        LoginActivity activity = login("13800000001", "abc123");
        // The session is read only once the activity is finishing, the sign that the login went
        // through.
        waitFor(activity::isFinishing);
        ShareManager share = new ShareManager(activity, "yzblogin");
        JSONObject user = server.find("users", "user_login", "13800000001");
        assertEquals("1", share.getShare("Userid"));
        assertEquals(user.getString("token"), share.getShare("token"));
        assertEquals("13800000001", share.getShare("loginname"));
        assertEquals("0", share.getShare("usertype"));
        assertEquals("4", share.getShare("userstatus"));
    }

    @Test
    public void loginErrorsShowTheServerMessage() {
        // Both failures come from the server: first a wrong password for a known phone, then a
        // phone with no account. Each toast must carry the server's message text.
        login("13800000001", "wrong123");
        waitForToast("密码错误");
        login("13900000009", "abc123");
        waitForToast("用户不存在");
    }

    @Test
    public void malformedPhoneIsRefusedBeforeSending() {
        // The phone 12345 fails the local check, so its toast is already there when login returns
        // and no waiting is needed. No token was saved, which the store reports as an empty
        // string.
        LoginActivity activity = login("12345", "abc123");
        assertEquals("请输入正确的用户名", ShadowToast.getTextOfLatestToast());
        assertEquals("", new ShareManager(activity, "yzblogin").getShare("token"));
    }

    @Test
    public void registerWithTheCodeThenLogIn() {
        ReguserActivity activity = Robolectric.buildActivity(ReguserActivity.class).setup().get();
        type(activity, R.id.et_register_name, "13900000001");
        activity.findViewById(R.id.btn_register_send_YZM).performClick();
        waitForToast("验证码获取成功");
        // The code is read from the server's smsCodes map for this phone, so the test never has to
        // know it beforehand.
        type(activity, R.id.et_register_YZM, server.smsCodes.get("13900000001"));
        type(activity, R.id.et_register_first_pwd, "pass1234");
        type(activity, R.id.et_register_second_pwd, "pass1234");
        activity.findViewById(R.id.tv_register_ok).performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The server must store the MD5Utils.md5Password form of the password, not the plain text.
        assertEquals(MD5Utils.md5Password("pass1234"),
                server.find("users", "user_login", "13900000001").getString("password"));
        // Ends by proving the new account can log in with the password it was registered with.
        waitFor(login("13900000001", "pass1234")::isFinishing);
    }

    @Test
    public void registerRefusesAKnownPhoneAndAMismatch() {
        ReguserActivity activity = Robolectric.buildActivity(ReguserActivity.class).setup().get();
        // 13800000001 already has an account on the server, so the code request is refused.
        type(activity, R.id.et_register_name, "13800000001");
        activity.findViewById(R.id.btn_register_send_YZM).performClick();
        waitForToast("手机号已被注册");
        type(activity, R.id.et_register_name, "13900000002");
        activity.findViewById(R.id.btn_register_send_YZM).performClick();
        waitForToast("验证码获取成功");
        // Any code works at this point, because the differing passwords are refused locally before
        // the code is ever checked.
        type(activity, R.id.et_register_YZM, "123456");
        type(activity, R.id.et_register_first_pwd, "pass1234");
        type(activity, R.id.et_register_second_pwd, "pass12345");
        activity.findViewById(R.id.tv_register_ok).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_register_second_pwd, "pass1234");
        activity.findViewById(R.id.tv_register_ok).performClick();
        // With matching passwords the request goes out. The test expects 123456 not to be the code
        // the server sent, so no user row may appear.
        waitForToast("验证码错误");
        assertNull(server.find("users", "user_login", "13900000002"));
    }

    @Test
    public void resetPasswordWithTheCode() {
        ForgetpasswdActivity activity = Robolectric.buildActivity(ForgetpasswdActivity.class).setup().get();
        // 13900000003 has no account, so no reset code is sent. The same activity is then reused
        // with the known phone.
        type(activity, R.id.et_login_find_pwd_phone, "13900000003");
        activity.findViewById(R.id.btn_login_find_pwd_send_pwd).performClick();
        waitForToast("用户不存在");
        type(activity, R.id.et_login_find_pwd_phone, "13800000001");
        activity.findViewById(R.id.btn_login_find_pwd_send_pwd).performClick();
        waitForToast("验证码发送成功");
        type(activity, R.id.et_login_find_pwd_YZM, server.smsCodes.get("13800000001"));
        type(activity, R.id.et_login_find_pwd_new_pwd, "newpass1");
        activity.findViewById(R.id.tv_login_find_pwd_ok).performClick();
        waitFor(activity::isFinishing);
        // Only that some next screen was started is checked, not which one.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // The old password must now fail and the new one succeed, showing that the reset replaced
        // it.
        login("13800000001", "abc123");
        waitForToast("密码错误");
        waitFor(login("13800000001", "newpass1")::isFinishing);
    }
}
