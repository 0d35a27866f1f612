/*
 * Tests money transfers between users. The form checks the payee against the server, then gives
 * way to a password pad; only a correct pay password with enough balance moves money and writes
 * statement rows for both sides. The helpers are used in a fixed order: open logs in and stores a
 * pay password, submit fills and sends the form, and pay taps the digits once the pad is shown.
 */
package com.dalrelia.yunzhaibao.ui.mine.wallet;

import static com.dalrelia.yunzhaibao.ui.mine.wallet.WalletTest.assertStarts;
import static com.dalrelia.yunzhaibao.ui.mine.wallet.WalletTest.statementRow;
import static com.dalrelia.yunzhaibao.ui.mine.wallet.WalletTest.statement;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;
import com.dalrelia.yunzhaibao.ui.pay.PaySetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferAccountsTest extends AppTest {

    private TransferAccountsInfoActivity open() {
        // The stored pay password is the MD5Utils hash of the same digits that pay later taps, so
        // "123456" is the correct password.
        loginAs("13800000001").put("pay_password", MD5Utils.md5Password("123456"));
        TransferAccountsInfoActivity activity = Robolectric.buildActivity(TransferAccountsInfoActivity.class).setup().get();
        // The test waits until the submit button has a click listener, since a click made before
        // that would do nothing.
        waitFor(() -> activity.findViewById(R.id.tv_btn_down).hasOnClickListeners());
        return activity;
    }

    private void submit(TransferAccountsInfoActivity activity, String phone, String name, String amount) {
        type(activity, R.id.et_ta_phone, phone);
        type(activity, R.id.et_ta_name, name);
        type(activity, R.id.et_ta_num, amount);
        // The remark is the same in every submit; only the payee and the amount vary.
        type(activity, R.id.et_ta_mark, "房租");
        activity.findViewById(R.id.tv_btn_down).performClick();
    }

    /** Types the pay password on the pad once the form has given way to it. */
    private void pay(TransferAccountsInfoActivity activity, String password) {
        View pad = activity.findViewById(R.id.pwd_view);
        waitFor(() -> pad.getVisibility() == View.VISIBLE);
        // The pad replaces the form: it must be visible and the form hidden before any digit is
        // tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_input_info).getVisibility());
        for (char digit : password.toCharArray()) {
            // Each digit key is found by a tag equal to its character.
            pad.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    @Test
    public void transferMovesTheMoneyAfterThePayPassword() {
        TransferAccountsInfoActivity activity = open();
        submit(activity, "13800000002", "李四", "100");
        pay(activity, "123456");
        waitForToast("转账成功");
        assertStarts(MyPropertyActivity.class, shadowOf(activity).getNextStartedActivity());
        // Sending 100 leaves the sender with 900.00 of 1000.00 and raises the payee to 600.00;
        // each side's statement gains a completed row at the top.
        assertEquals("900.00", server.find("users", "user_login", "13800000001").getString("balance"));
        assertEquals("600.00", server.find("users", "user_login", "13800000002").getString("balance"));
        assertEquals("转账给李四 -100.00 已完成", statementRow(statement("余额明细"), 0));
        loginAs("13800000002");
        assertEquals("收到张三的转账 +100.00 已完成", statementRow(statement("余额明细"), 0));
    }

    @Test
    public void payeeErrorsKeepTheForm() {
        TransferAccountsInfoActivity activity = open();
        // An empty amount fails on the device with an immediate toast; the other refusals come
        // from the server and are awaited.
        submit(activity, "13800000002", "李四", "");
        assertEquals("以上信息请准确填写", ShadowToast.getTextOfLatestToast());
        submit(activity, "13900000009", "李四", "100");
        waitForToast("收款人手机还未注册云债宝");
        submit(activity, "13800000001", "张三", "100");
        waitForToast("收款人手机与转账人手机相同");
        submit(activity, "13800000002", "王五", "100");
        waitForToast("收款人姓名错误");
        server.find("users", "user_login", "13800000002").put("true_name", null);
        submit(activity, "13800000002", "李四", "100");
        waitForToast("收款人账号还未进行实名认证");
        assertEquals(View.GONE, activity.findViewById(R.id.pwd_view).getVisibility());
        // No refusal shows the pad, and none of them creates a transfer record.
        assertEquals(0, server.table("transfers").size());
    }

    @Test
    public void wrongPayPasswordAndShortBalanceMoveNothing() {
        TransferAccountsInfoActivity activity = open();
        // 1000.01 is one cent above the 1000.00 balance, so even the correct password is refused
        // for shortfall.
        submit(activity, "13800000002", "李四", "1000.01");
        pay(activity, "654321");
        waitForToast("支付密码错误");
        pay(activity, "123456");
        waitForToast("余额不足，请激活债权");
        activity.findViewById(R.id.tv_pay_close).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_input_info).getVisibility());
        JSONObject user = server.find("users", "user_login", "13800000001");
        assertEquals("1000.00", user.getString("balance"));
        // The refused attempts leave one transfer record with status "0" and the balance
        // unchanged; closing the pad brings the form back.
        assertEquals("0", server.table("transfers").getJSONObject(0).getString("status"));
    }

    @Test
    public void withoutAPayPasswordTheUserSetsOneFirst() {
        loginAs("13800000001");
        TransferAccountsInfoActivity activity = Robolectric.buildActivity(TransferAccountsInfoActivity.class).setup().get();
        // Without a stored pay password, the screen starts the set-password screen once its check
        // has run, hence the wait.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertStarts(PaySetPwdActivity.class, shadowOf(activity).getNextStartedActivity());
    }
}
