/*
 * Drives PayActivity through balance and Alipay payments, and checks PaysuccessActivity's links.
 * buyer sets the logged-in user's balance, and optionally a pay-password hash, on the server row.
 * fromGoodsConfirm opens the screen for a new order of two units at 2999.00, which places the
 * order; fromMyBuyList opens it for an existing order number. Both wait for the balance text, the
 * sign that the screen's start-up requests have returned. theOrder reads the order number the
 * screen keeps, and next waits for and checks the screen a payment step starts.
 */
package com.dalrelia.yunzhaibao.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;
import com.dalrelia.yunzhaibao.ui.market.MainHomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.MyorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTest {
    /**
     * Edits the row loginAs returns, so the balance and pay password are on the server before the
     * screen reads them; a null payPwd leaves the user without one.
     */
    private JSONObject buyer(String balance, String payPwd) {
        JSONObject user = loginAs("13800000001");
        user.put("balance", balance);
        if (payPwd != null) {
            user.put("pay_password", MD5Utils.md5Password(payPwd));
        }
        return user;
    }

    /** PayActivity as GoodsConfirmActivity starts it: 2 white 1.5匹 air conditioners; waits for the order. */
    private PayActivity fromGoodsConfirm(String version) {
        // price is num times proprice, 2 × 2999.00 = 5998.00; the version goes in as protype, so
        // each test can choose the variant.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("price", "5998.00").putExtra("pid", "1").putExtra("procolor", "白色")
                .putExtra("protype", version).putExtra("prostyle", "挂机").putExtra("num", "2")
                .putExtra("proprice", "2999.00").putExtra("proimg", "http://img.example/goods1a.png")
                .putExtra("proname", "智能变频空调 1.5匹").putExtra("addressid", "1").putExtra("source", "goodsconfirm");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        waitFor(() -> !text(activity, R.id.tv_user_yue_show).isEmpty());
        return activity;
    }

    private PayActivity fromMyBuyList(String ordernum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("price", "5998.00").putExtra("source", "mybuylist").putExtra("ordernum", ordernum);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        waitFor(() -> !text(activity, R.id.tv_user_yue_show).isEmpty());
        return activity;
    }

    /** Taps the digits on the pay-password pad. */
    public static void enterPassword(PayActivity activity, String digits) {
        View pad = activity.findViewById(R.id.pwd_view);
        for (char c : digits.toCharArray()) {
            // Each pad key is found by a tag equal to its digit, so digits may hold only the
            // characters 0 to 9.
            pad.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** The order the screen placed, once the app has handled the reply (it shows nothing, but keeps its number). */
    private JSONObject theOrder(PayActivity activity) {
        waitFor(() -> ReflectionHelpers.getField(activity, "ordernum") != null);
        return server.find("orders", "order_sn", ReflectionHelpers.getField(activity, "ordernum"));
    }

    private static Intent next(PayActivity activity, Class<?> screen) {
        // The next screen may start only after a server reply, so this waits before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void balancePayPaysTheNewOrder() {
        buyer("8000.00", "135790");
        PayActivity activity = fromGoodsConfirm("1.5匹");
        assertEquals("5998.00", text(activity, R.id.tv_pay_money));
        assertEquals("8000.00", text(activity, R.id.tv_user_yue_show));
        // Opening from goods confirm creates the order at once: unpaid, 待支付, with pay_total
        // 5998.00.
        JSONObject order = theOrder(activity);
        assertEquals("待支付", order.getString("order_status"));
        assertEquals("5998.00", order.getString("pay_total"));
        activity.findViewById(R.id.tv_pay_right_now).performClick();
        // Tapping pay hides the button and shows the password pad.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pay_right_now).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pwd_view).getVisibility());
        enterPassword(activity, "135790");
        // The sixth digit submits the payment with no further tap.
        assertEquals("5998.00", next(activity, PaysuccessActivity.class).getStringExtra("price"));
        // The balance drops from 8000.00 to 8000.00 − 5998.00 = 2002.00; order is the server's own
        // row, so its fields below show the state after payment.
        assertEquals("2002.00", server.find("users", "user_login", "13800000001").getString("balance"));
        assertEquals("1", order.getString("pay_status"));
        assertEquals("待发货", order.getString("order_status"));
        JSONObject detail = (JSONObject) server.table("money_details").get(server.table("money_details").size() - 1);
        assertEquals("5998.00", detail.getString("total"));
        // goods_stock reads 8 once the two units of this order are taken from the first sku.
        assertEquals("8", ((JSONObject) server.find("goods", "goods_id", "1").getJSONArray("skus").get(0)).getString("goods_stock"));
    }

    @Test
    public void balancePayErrors() {
        buyer("3000.00", "135790");
        // The 9匹 version is refused by the server, so 订单生成失败 shows.
        fromGoodsConfirm("9匹");
        waitForToast("订单生成失败");
        String sn = theOrder(fromGoodsConfirm("1.5匹")).getString("order_sn");
        // The 1.5匹 order is placed, then paid from the order list by its number, with a 3000.00
        // balance that cannot cover 5998.00.
        PayActivity activity = fromMyBuyList(sn);
        activity.findViewById(R.id.tv_pay_right_now).performClick();
        // The wrong password is refused first; the right one then fails on the balance.
        enterPassword(activity, "111111");
        waitForToast("支付密码错误");
        enterPassword(activity, "135790");
        waitForToast("余额不足");
        // An order number with no row in orders is reported as not found.
        PayActivity unknown = fromMyBuyList("20990101000000");
        unknown.findViewById(R.id.tv_pay_right_now).performClick();
        enterPassword(unknown, "135790");
        waitForToast("当前订单未找到");
        // None of the failures changed the balance or the order's pay_status.
        assertEquals("3000.00", server.find("users", "user_login", "13800000001").getString("balance"));
        assertEquals("0", server.find("orders", "order_sn", sn).getString("pay_status"));
    }

    @Test
    public void noPayPasswordOpensSetPasswordAndThePadLinks() {
        buyer("8000.00", null);
        PayActivity activity = fromGoodsConfirm("1.5匹");
        // Without a pay password, tapping pay opens PaySetPwdActivity instead of the pad.
        activity.findViewById(R.id.tv_pay_right_now).performClick();
        next(activity, PaySetPwdActivity.class);
        // The pad's forgot link also opens the set-password screen and finishes this one; the
        // close link below only finishes.
        activity.findViewById(R.id.pwd_view).findViewById(R.id.tv_pay_forget).performClick();
        next(activity, PaySetPwdActivity.class);
        assertTrue(activity.isFinishing());
        PayActivity other = fromGoodsConfirm("1.5匹");
        other.findViewById(R.id.tv_pay_right_now).performClick();
        other.findViewById(R.id.pwd_view).findViewById(R.id.tv_pay_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void alipayAnswersFailedPendingAndPaid() {
        buyer("0.00", null);
        PayActivity activity = fromGoodsConfirm("1.5匹");
        JSONObject order = theOrder(activity);
        // Choosing the Alipay row makes the pay button go to Alipay instead of the password pad.
        activity.findViewById(R.id.rl_user_aliPay_to_pay_choose).performClick();
        activity.findViewById(R.id.tv_pay_right_now).performClick();
        // With no answer queued, the Alipay call ends in 支付失败; queuing 8000 then shows 支付结果确认中,
        // and 9000 shows 支付成功 and opens PaysuccessActivity.
        waitForToast("支付失败");
        PayTask.answerNext("8000");
        activity.findViewById(R.id.tv_pay_right_now).performClick();
        waitForToast("支付结果确认中");
        PayTask.answerNext("9000");
        activity.findViewById(R.id.tv_pay_right_now).performClick();
        waitForToast("支付成功");
        assertEquals("5998.00", next(activity, PaysuccessActivity.class).getStringExtra("price"));
        // Marking the server's order row as paid makes a second Alipay attempt on that order fail
        // with 订单不存在或已支付.
        order.put("pay_status", "1");
        PayActivity paid = fromMyBuyList(order.getString("order_sn"));
        paid.findViewById(R.id.rl_user_aliPay_to_pay_choose).performClick();
        paid.findViewById(R.id.tv_pay_right_now).performClick();
        waitForToast("订单不存在或已支付");
    }

    @Test
    public void paySuccessShowsTheAmountAndLinks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaysuccessActivity.class).putExtra("price", "5998.00");
        PaysuccessActivity activity = Robolectric.buildActivity(PaysuccessActivity.class, intent).setup().get();
        // The success screen puts the price extra into its message; its two links open the home
        // screen and the order list, and the screen ends up finishing.
        assertEquals("你已成功支付5998.00元", text(activity, R.id.tv_money_show));
        activity.findViewById(R.id.tv_go_to_home_page).performClick();
        assertEquals(MainHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_look_order_detail).performClick();
        assertEquals(MyorderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
