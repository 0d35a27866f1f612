package com.dalrelia.yunzhaibao.ui.activication;

import static com.dalrelia.yunzhaibao.ui.mine.wallet.WalletTest.click;
import static com.dalrelia.yunzhaibao.ui.mine.wallet.WalletTest.open;
import static com.dalrelia.yunzhaibao.ui.mine.wallet.WalletTest.statementRow;
import static com.dalrelia.yunzhaibao.ui.mine.wallet.WalletTest.statement;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.mine.wallet.MyPropertyActivity;
import com.dalrelia.yunzhaibao.ui.mine.wallet.TransactionDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebtHomeTest extends AppTest {

    /**
     * The amounts load after setup returns, so the helper waits until the total field is non-empty
     * before any test reads it.
     */
    private DebtHomeActivity debtHome() {
        DebtHomeActivity activity = Robolectric.buildActivity(DebtHomeActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.tv_all_right).length() > 0);
        return activity;
    }

    @Test
    public void debtAccountShowsTheClaimsAndItsStatement() {
        loginAs("13800000001");
        DebtHomeActivity activity = debtHome();
        // The seeded first user's total of 5000.00 equals the 4000.00 still to activate plus the
        // 1000.00 already held.
        assertEquals("5000.00 4000.00 1000.00", text(activity, R.id.tv_all_right) + " "
                + text(activity, R.id.tv_all_right_release) + " " + text(activity, R.id.tv_all_right_already_have));
        assertEquals("张三 13800000001 云投平台", text(activity, R.id.tv_all_right_name) + " "
                + text(activity, R.id.tv_all_right_phone) + " " + text(activity, R.id.tv_right_plat));
        assertEquals("债权金额明细", open(TransactionDetailsActivity.class,
                click(activity, R.id.tv_title_right_text)).getIntent().getStringExtra("mtitle"));
        // Logging in again within the same test reuses debtHome; the second user has no claims, so
        // the total shows 0.00 and the name stays empty.
        loginAs("13800000002");
        activity = debtHome();
        assertEquals("0.00", text(activity, R.id.tv_all_right));
        assertEquals("", text(activity, R.id.tv_all_right_name));
    }

    @Test
    public void addAClaimThenSeeItOnTheAccount() {
        loginAs("13800000002");
        DebtAddActivity activity = open(DebtAddActivity.class, click(debtHome(), R.id.tv_new_right));
        type(activity, R.id.et_power_name, "李四");
        type(activity, R.id.et_power_tel, "13800000002");
        type(activity, R.id.et_invest_platform, "云投平台");
        // Submitting without an amount is refused with a toast, and the form stays open.
        activity.findViewById(R.id.tv_add_ok).performClick();
        assertEquals("请完整填写债权信息", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_power_amount, "2000");
        DebtHomeActivity home = open(DebtHomeActivity.class, click(activity, R.id.tv_add_ok));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A new claim counts as not yet activated, so it shows under the to-activate figure, and
        // the statement's first row lists it as pending.
        waitFor(() -> text(home, R.id.tv_all_right_release).equals("2000.00"));
        assertEquals("李四", text(home, R.id.tv_all_right_name));
        assertEquals("新增债权 +2000.00 待激活", statementRow(statement("债权金额明细"), 0));
    }

    @Test
    public void activatingClaimsRaisesTheBalance() {
        loginAs("13800000001");
        DebtActivationActivity activity = open(DebtActivationActivity.class, click(debtHome(), R.id.tv_activity_right));
        waitFor(() -> text(activity, R.id.tv_all_right_release).equals("4000.00"));
        // One cent over the 4000.00 that can be activated is refused.
        type(activity, R.id.et_active_amount, "4000.01");
        activity.findViewById(R.id.tv_active_ok).performClick();
        waitForToast("可激活债权金额不足");
        type(activity, R.id.et_active_amount, "1500");
        MyPropertyActivity wallet = open(MyPropertyActivity.class, click(activity, R.id.tv_active_ok));
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        // Activating 1500 of the 4000.00 leaves 2500.00 unactivated, and the wallet balance
        // becomes 1000.00 + 1500 = 2500.00; both figures are checked on screen and in the powers
        // row.
        waitFor(() -> text(wallet, R.id.tv_yue_counter).equals("2500.00"));
        JSONObject power = server.find("powers", "user_login", "13800000001");
        assertEquals("2500.00 2500.00", power.getString("unavailable_balance") + " " + power.getString("available_balance"));
        assertEquals("债权激活 +1500.00 已完成", statementRow(statement("余额明细"), 0));
    }
}
