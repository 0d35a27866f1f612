/*
 * Covers real-name verification. The personal info screen masks the phone and, for a verified
 * user, the ID number. An unverified user is forwarded to the entry form, whose ID checks run in
 * turn before the server record changes. A stale token shows the server's message. The user record
 * returned by loginAs is changed directly to set up each case and read back to check what was
 * written.
 */
package com.dalrelia.yunzhaibao.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealnameTest extends AppTest {

    @Test
    public void personalInfoShowsTheVerifiedNameWithTheIdMasked() {
        loginAs("13800000001");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // 13800000001 keeps its first three and last two digits.
        assertEquals("138******01", text(my, R.id.tv_my_phone));
        my.findViewById(R.id.rl_my_realname).performClick();
        Intent next = shadowOf(my).getNextStartedActivity();
        RealnameAddActivity add = Robolectric.buildActivity(RealnameAddActivity.class, next).setup().get();
        TextView id = add.findViewById(R.id.tv_idnum);
        // The ID number arrives with the reply, so the test waits for non-empty text. The
        // 18-character ID keeps its first three and last two characters.
        waitFor(() -> id.getText().length() > 0);
        assertEquals("410*************34", id.getText().toString());
        assertEquals("张三", text(add, R.id.tv_realName));
    }

    @Test
    public void unverifiedUserIsSentToVerifyAndVerifies() {
        JSONObject user = loginAs("13800000001");
        // Clearing both fields makes the user unverified, which makes RealnameAddActivity finish
        // and forward to the entry form.
        user.put("true_name", null);
        user.put("id_number", null);
        RealnameAddActivity add = Robolectric.buildActivity(RealnameAddActivity.class).setup().get();
        waitFor(add::isFinishing);
        Intent next = shadowOf(add).getNextStartedActivity();
        RealnameInfoActivity info = Robolectric.buildActivity(RealnameInfoActivity.class, next).setup().get();
        type(info, R.id.et_realName, "王五");
        // Seventeen characters is rejected before anything is sent.
        type(info, R.id.et_idnum, "41010119900101123");
        info.findViewById(R.id.tv_auth_ok).performClick();
        waitForToast("请按实际填写内容");
        // Eighteen characters ending in Z is still refused, and true_name stays null.
        type(info, R.id.et_idnum, "41010119900101123Z");
        info.findViewById(R.id.tv_auth_ok).performClick();
        waitForToast("认证失败，请正确填写");
        assertNull(user.getString("true_name"));
        // A lowercase x check letter is accepted and stored as an uppercase X.
        type(info, R.id.et_idnum, "41010119900101123x");
        info.findViewById(R.id.tv_auth_ok).performClick();
        waitFor(info::isFinishing);
        assertEquals(MyActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("王五", user.getString("true_name"));
        assertEquals("41010119900101123X", user.getString("id_number"));
    }

    @Test
    public void expiredLoginShowsTheServerMessage() {
        // The token no longer matches the server's, so the reply carries the expiry message that
        // the toast shows.
        loginAs("13800000001").put("token", "other");
        Robolectric.buildActivity(RealnameAddActivity.class).setup();
        waitForToast("登录失效，请重新登录");
    }
}
