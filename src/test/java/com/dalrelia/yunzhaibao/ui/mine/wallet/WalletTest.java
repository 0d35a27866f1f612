/*
 * Tests the wallet screen and its withdrawal flows, and provides static helpers that
 * TransferAccountsTest imports. For the first test user the wallet shows a balance of 1000.00,
 * withdrawable cash of 800.00 and P2P cash of 300.00. Withdrawals lower these on the server and
 * add statement rows, which statement and statementRow read back as one line of title, signed
 * amount and status. Screens are reached through click, which waits for the next started intent,
 * and open, which checks that intent's target before building the screen.
 */
package com.dalrelia.yunzhaibao.ui.mine.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.activication.DebtActivationActivity;
import com.dalrelia.yunzhaibao.ui.setting.RealnameInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    /** Clicks the view and returns the screen it starts, after the replies it waits for. */
    public static Intent click(Activity activity, int id) {
        // Waiting with peek leaves the intent in place; get then consumes it, so a second call
        // sees only a later start.
        activity.findViewById(id).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares the intent's target class name with the expected screen.
     */
    public static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertStarts(screen, intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens a statement as MyPropertyActivity does and waits for its list. */
    public static RecyclerView statement(String mtitle) {
        // The statement type is chosen only by the mtitle extra, the same extra the wallet's
        // entries pass.
        Intent intent = new Intent().putExtra("mtitle", mtitle);
        TransactionDetailsActivity activity = Robolectric.buildActivity(TransactionDetailsActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_infolist);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** A statement row as the user reads it: title, signed amount, status. */
    public static String statementRow(RecyclerView list, int position) {
        View row = row(list, position);
        // The three texts are joined with single spaces, so a withdrawal of 100 reads as its
        // title, "-100.00" and its status.
        return text(row, R.id.tv_jy_type) + " " + text(row, R.id.tv_money) + " " + text(row, R.id.tv_status);
    }

    private MyPropertyActivity wallet() {
        MyPropertyActivity activity = Robolectric.buildActivity(MyPropertyActivity.class).setup().get();
        // Waiting until the P2P figure has text means the wallet's loaded values are shown before
        // they are read.
        waitFor(() -> text(activity, R.id.tv_bc_yue).length() > 0);
        return activity;
    }

    private JSONObject user1() {
        return server.find("users", "user_login", "13800000001");
    }

    @Test
    public void walletShowsTheBalancesAndOpensItsEntries() {
        loginAs("13800000001");
        MyPropertyActivity activity = wallet();
        assertEquals("1000.00", text(activity, R.id.tv_yue_counter));
        assertEquals("800.00", text(activity, R.id.tv_can_user_yue));
        assertEquals("300.00", text(activity, R.id.tv_bc_yue));
        // Each entry is checked by the intent it starts: the two statements by their mtitle, the
        // other entries by their target screen.
        assertEquals("余额明细", click(activity, R.id.tv_yue_record_detail).getStringExtra("mtitle"));
        assertEquals("P2P可提现余额明细", click(activity, R.id.tv_bc_record).getStringExtra("mtitle"));
        assertStarts(TransferAccountsInfoActivity.class, click(activity, R.id.tv_Transfer_accounts));
        assertStarts(DebtActivationActivity.class, click(activity, R.id.tv_right_active));
    }

    @Test
    public void statementsListTheUsersRecordsNewestFirst() {
        loginAs("13800000001");
        RecyclerView list = statement("债权金额明细");
        // The debt-amount statement has two rows, with the activation above the added debt.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("激活债权 -1000.00 已激活", statementRow(list, 0));
        assertEquals("新增债权 +5000.00 待激活", statementRow(list, 1));
        assertEquals("订单收入 +800.00 已完成", statementRow(statement("可提现余额明细"), 0));
        loginAs("13800000002");
        // The second user sees none of the first user's rows.
        assertEquals(0, statement("余额明细").getAdapter().getItemCount());
        // A token changed on the server record no longer matches the session, so the statement
        // load is refused with a re-login toast.
        server.find("users", "user_login", "13800000002").put("token", "other");
        Robolectric.buildActivity(TransactionDetailsActivity.class,
                new Intent().putExtra("mtitle", "P2P可提现余额明细")).setup();
        waitForToast("登录失效，请重新登录");
    }

    @Test
    public void withdrawToAlipayLowersTheBalance() {
        loginAs("13800000001");
        DebtPutforwardActivity activity = open(DebtPutforwardActivity.class, click(wallet(), R.id.tv_user_TX));
        waitFor(() -> text(activity, R.id.et_user_info).equals("张三"));
        assertEquals("800.00", text(activity, R.id.tv_money_counter));
        activity.findViewById(R.id.tv_tx_ok).performClick();
        // The amount is checked first, then the account; "abcde" is refused as an account before
        // any request is sent.
        assertEquals("请输入提现的金额", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_tx_count_input, "900");
        type(activity, R.id.et_user_info_alipay, "abcde");
        activity.findViewById(R.id.tv_tx_ok).performClick();
        assertEquals("请输入提现的账户", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_user_info_alipay, "zhangsan@alipay.example");
        activity.findViewById(R.id.tv_tx_ok).performClick();
        // 900 is above the 800.00 withdrawable cash, and the server refuses it.
        waitForToast("可提现余额不足");
        type(activity, R.id.et_tx_count_input, "100");
        // Withdrawing 100 returns to the wallet, with cash going from 800 to 700, the balance from
        // 1000 to 900, and a pending row in both statements.
        open(MyPropertyActivity.class, click(activity, R.id.tv_tx_ok));
        assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("700.00", user1().getString("cash"));
        assertEquals("900.00", user1().getString("balance"));
        assertEquals("提现到支付宝 -100.00 审核中", statementRow(statement("余额明细"), 0));
        assertEquals("提现到支付宝 -100.00 审核中", statementRow(statement("可提现余额明细"), 0));
    }

    @Test
    public void withdrawToABankCardChecksTheCard() {
        loginAs("13800000001");
        DebtPutforwardActivity ali = open(DebtPutforwardActivity.class, click(wallet(), R.id.tv_user_TX));
        DebtPutforwardyhkActivity activity = open(DebtPutforwardyhkActivity.class, click(ali, R.id.tv_putforwardyhk));
        waitFor(() -> text(activity, R.id.tv_user_info).equals("张三"));
        type(activity, R.id.et_tx_count_input, "50");
        // A bank name that is too short is refused, then a four-digit card number, both before any
        // request is sent.
        type(activity, R.id.et_bank_name, "银行");
        activity.findViewById(R.id.tv_tx_ok).performClick();
        assertEquals("请输入正确的银行名称", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_bank_name, "中国工商银行");
        type(activity, R.id.et_user_bank_num, "6222");
        activity.findViewById(R.id.tv_tx_ok).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_user_bank_num, "6222020200112233");
        open(MyPropertyActivity.class, click(activity, R.id.tv_tx_ok));
        // Taking 50 from the 800.00 cash leaves 750.00.
        assertEquals("750.00", user1().getString("cash"));
        assertEquals("提现到银行卡 -50.00 审核中", statementRow(statement("可提现余额明细"), 0));
    }

    @Test
    public void withdrawNeedsAVerifiedName() {
        loginAs("13800000001");
        MyPropertyActivity wallet = wallet();
        // With the stored token changed, both withdraw entries start identity verification instead
        // of their forms.
        user1().put("token", "other");
        assertStarts(RealnameInfoActivity.class, click(wallet, R.id.tv_user_TX));
        assertStarts(RealnameInfoActivity.class, click(wallet, R.id.tv_bc_tixian));
        loginAs("13800000001");
        // An empty true_name also leads to verification, with a toast asking for it.
        user1().put("true_name", "");
        assertStarts(RealnameInfoActivity.class, click(wallet(), R.id.tv_user_TX));
        assertEquals("请您先实名认证", ShadowToast.getTextOfLatestToast());
        // Opened directly, the P2P form applies the same rule and finishes itself.
        Activity activity = Robolectric.buildActivity(DebtPutforwardActivity2.class,
                new Intent().putExtra("cash", "300.00")).setup().get();
        waitFor(activity::isFinishing);
        assertStarts(RealnameInfoActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    private AlertDialog confirmDialog(Activity activity) {
        // The latest dialog is remembered because the shadow keeps returning it; waiting for a
        // different one means this click opened a new confirm dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.tv_tx_ok).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void p2pWithdrawalChargesTheFeeAfterConfirming() {
        loginAs("13800000001");
        DebtPutforwardActivity2 activity = open(DebtPutforwardActivity2.class, click(wallet(), R.id.tv_bc_tixian));
        waitFor(() -> text(activity, R.id.et_user_info).equals("张三"));
        type(activity, R.id.et_tx_count_input, "500");
        // 500 is over the 300.00 P2P cash, so the hint turns red at once without a request; the
        // all-in button then fills in 300.00 and restores the hint.
        assertEquals("金额已经超过可用余额", text(activity, R.id.tv_money_total));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.tv_money_total)).getCurrentTextColor());
        activity.findViewById(R.id.tv_allin).performClick();
        assertEquals("300.00", text(activity, R.id.et_tx_count_input));
        assertEquals("可提现金额", text(activity, R.id.tv_money_total));
        type(activity, R.id.et_user_info_alipay, "zhangsan@alipay.example");
        AlertDialog dialog = confirmDialog(activity);
        // The fee shown is one hundredth of the amount, so 300 gives 3.00. The server refuses the
        // confirm as insufficient, since 300 plus 3.00 exceeds 300.00.
        assertEquals("额外扣除￥3.00手续费", ((TextView) dialog.findViewById(R.id.tv_dialog_tips)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        waitForToast("可提现余额不足");
        type(activity, R.id.et_tx_count_input, "100");
        dialog = confirmDialog(activity);
        assertEquals("￥100", ((TextView) dialog.findViewById(R.id.tv_dialog_money)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(activity::isFinishing);
        assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());
        // 100 plus its 1.00 fee leaves 300.00 - 101.00 = 199.00; the withdrawal and the fee appear
        // as two rows, withdrawal first.
        assertEquals("199.00", user1().getString("pcash"));
        RecyclerView list = statement("P2P可提现余额明细");
        assertEquals("提现到支付宝 -100.00 审核中", statementRow(list, 0));
        assertEquals("提现手续费 -1.00 已扣除", statementRow(list, 1));
    }

    @Test
    public void p2pWithdrawalToABankCard() {
        loginAs("13800000001");
        DebtPutforwardActivity2 ali = open(DebtPutforwardActivity2.class, click(wallet(), R.id.tv_bc_tixian));
        DebtPutforwardyhkActivity2 activity = open(DebtPutforwardyhkActivity2.class, click(ali, R.id.tv_putforwardyhk));
        waitFor(() -> text(activity, R.id.tv_user_info).equals("张三"));
        assertEquals("300.00", text(activity, R.id.tv_money_counter));
        type(activity, R.id.et_tx_count_input, "200");
        type(activity, R.id.et_bank_name, "中国工商银行");
        type(activity, R.id.et_user_bank_num, "6222020200112233");
        AlertDialog dialog = confirmDialog(activity);
        assertEquals("额外扣除￥2.00手续费", ((TextView) dialog.findViewById(R.id.tv_dialog_tips)).getText().toString());
        // Cancelling sends nothing, so the P2P cash stays at 300.00.
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals("300.00", user1().getString("pcash"));
        confirmDialog(activity).findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(activity::isFinishing);
        // 200 plus its 2.00 fee leaves 300.00 - 202.00 = 98.00.
        assertEquals("98.00", user1().getString("pcash"));
        assertEquals("提现到银行卡 -200.00 审核中", statementRow(statement("P2P可提现余额明细"), 0));
    }
}
