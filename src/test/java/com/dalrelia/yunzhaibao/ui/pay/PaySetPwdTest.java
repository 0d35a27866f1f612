/*
 * Checks the screen that sets the pay password with an SMS code. open builds PaySetPwdActivity for
 * the logged-in user, checks that the phone number is shown and asks for a code, which the server
 * records in smsCodes. submit fills in the code and both passwords, then taps confirm. Only a
 * matching code with two identical passwords stores the MD5Utils hash in the user's pay_password.
 */
package com.dalrelia.yunzhaibao.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaySetPwdTest extends AppTest {

    private PaySetPwdActivity open() {
        PaySetPwdActivity activity = Robolectric.buildActivity(PaySetPwdActivity.class).setup().get();
        // The phone number is filled in from the logged-in user, so loginAs must run before open.
        assertEquals("13800000001", text(activity, R.id.tv_login_find_pwd_phone));
        activity.findViewById(R.id.btn_login_find_pwd_send_pwd).performClick();
        waitForToast("验证码发送成功，请注意查收");
        return activity;
    }

    private void submit(PaySetPwdActivity activity, String code, String first, String second) {
        type(activity, R.id.et_login_find_pwd_YZM, code);
        type(activity, R.id.et_pay_first_pwd, first);
        type(activity, R.id.et_pay_second_pwd, second);
        activity.findViewById(R.id.tv_login_find_pwd_ok).performClick();
    }

    @Test
    public void setThePayPasswordWithTheCode() {
        loginAs("13800000001");
        PaySetPwdActivity activity = open();
        submit(activity, server.smsCodes.get("13800000001"), "135790", "135790");
        waitFor(activity::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The password is stored as its MD5Utils.md5Password hash, never as the typed digits.
        assertEquals(MD5Utils.md5Password("135790"), server.find("users", "user_login", "13800000001").getString("pay_password"));
    }

    @Test
    public void refusesShortMismatchedAndWrongCode() {
        loginAs("13800000001");
        PaySetPwdActivity activity = open();
        // A two-digit code fails the input check, and that toast is asserted straight away,
        // without waiting.
        submit(activity, "12", "135790", "135790");
        assertEquals("请按说明输入内容", ShadowToast.getTextOfLatestToast());
        submit(activity, "123456", "135790", "135791");
        assertEquals("两次输入的密码不一致，请进行确认", ShadowToast.getTextOfLatestToast());
        String code = server.smsCodes.get("13800000001");
        // Picks a code that is surely wrong: 111111, or 222222 if 111111 happens to be the real
        // code.
        submit(activity, code.equals("111111") ? "222222" : "111111", "135790", "135790");
        waitForToast("验证码错误");
        // After all three refusals, pay_password is still unset.
        assertNull(server.find("users", "user_login", "13800000001").getString("pay_password"));
    }
}
