/*
 * Checks the order confirmation screen: the default address it loads, the totals it works out from
 * the intent extras, and the payment intent it starts. start supplies the extras the product page
 * passes. commit presses the order button, checks everything handed to PayActivity and returns
 * that intent, so a test can also read the address id that was sent. The screen registers a
 * receiver for action.GoodsConfirmActivity, and one test checks through the application's receiver
 * list that none is left once the screen is destroyed.
 */
package com.dalrelia.yunzhaibao.ui.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.pay.PayActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoodsConfirmTest extends AppTest {

    /** GoodsConfirm with the extras ProductsInfo puts: 3 of the 1.8 m bed set. */
    private GoodsConfirmActivity start() {
        // All extras are strings, num and proprice included, because the screen reads them as
        // strings.
        Intent intent = new Intent().putExtra("pid", "3").putExtra("proname", "纯棉四件套")
                .putExtra("procolor", "灰色").putExtra("protype", "1.8米床").putExtra("prostyle", "标准")
                .putExtra("num", "3").putExtra("shopName", "云债宝商城店").putExtra("proprice", "229.99")
                .putExtra("proimg", "http://goods.market.example/default_goods.png");
        return Robolectric.buildActivity(GoodsConfirmActivity.class, intent).setup().get();
    }

    private Intent commit(GoodsConfirmActivity activity) {
        activity.findViewById(R.id.tv_commit_order).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("goodsconfirm", pay.getStringExtra("source"));
        // The total is quantity times unit price: 3 × 229.99 = 689.97, shown with two decimals.
        assertEquals("689.97", pay.getStringExtra("price"));
        assertEquals("3|1.8米床|标准|灰色|3", pay.getStringExtra("pid") + "|" + pay.getStringExtra("protype") + "|"
                + pay.getStringExtra("prostyle") + "|" + pay.getStringExtra("procolor") + "|" + pay.getStringExtra("num"));
        return pay;
    }

    @Test
    public void showsTheDefaultAddressAndTheTotalThenPays() {
        loginAs("13800000001");
        GoodsConfirmActivity activity = start();
        waitFor(() -> text(activity, R.id.tv_buy_name).equals("张三"));
        assertEquals("收货地址：河南省郑州市金水区花园路1号", text(activity, R.id.tv_address_detail));
        assertEquals("共计3件", text(activity, R.id.tv_all_counter));
        assertEquals("689.97", text(activity, R.id.tv_all_price));
        assertEquals("纯棉四件套", text(activity, R.id.tv_goods_name));
        // Address 1 is the first user's seeded default, so it is the one sent to payment.
        assertEquals("1", commit(activity).getStringExtra("addressid"));
        activity.findViewById(R.id.rl_fill_order_address).performClick();
        assertEquals(ManagerAddressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutADefaultTheAddressIsPickedFromTheList() {
        loginAs("13800000001");
        // Marking the only address "1" leaves the user with no default, so the screen shows its
        // no-default row instead of an address.
        server.find("addresses", "express_id", "1").put("is_select", "1");
        GoodsConfirmActivity activity = start();
        waitFor(() -> activity.findViewById(R.id.rl_no_defaut_address).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rl_no_defaut_address).performClick();
        assertEquals(ManagerAddressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ManagerAddressActivity list = Robolectric.buildActivity(ManagerAddressActivity.class).setup().get();
        // Picking row 0 in a separately built list screen finishes that screen and fills the
        // still-open confirmation with the picked address; ordering then works as it does with a
        // default.
        row(list.findViewById(R.id.xrv_address_list), 0).findViewById(R.id.ll_adress_name).performClick();
        waitFor(() -> text(activity, R.id.tv_buy_name).equals("张三"));
        assertEquals(true, list.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_fill_order_address).getVisibility());
        assertEquals("1", commit(activity).getStringExtra("addressid"));
    }

    @Test
    public void leavingDropsTheAddressReceiver() {
        loginAs("13800000001");
        // Only the quantity and price are given; the default address still loads, and it is
        // awaited so teardown happens after that load.
        Intent intent = new Intent().putExtra("num", "1").putExtra("proprice", "229.99");
        ActivityController<GoodsConfirmActivity> screen =
                Robolectric.buildActivity(GoodsConfirmActivity.class, intent).setup();
        waitFor(() -> text(screen.get(), R.id.tv_buy_name).equals("张三"));
        // The full pause, stop and destroy sequence is run; afterwards no receiver matches the
        // action.
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("action.GoodsConfirmActivity")).size());
    }

    @Test
    public void anExpiredLoginGoesToLogin() {
        // loginAs returns the user's server row, so replacing its token makes the app's copy stale
        // from the first request.
        loginAs("13800000001").put("token", "other");
        GoodsConfirmActivity activity = start();
        waitForToast("登录失效");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
