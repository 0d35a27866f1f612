/*
 * Drives the seller's order list through Robolectric, with a seller account logged in before each
 * test. It covers shipping an order with a courier and tracking number, the refusals the shipping
 * form gives, the courier tracking screen, how rows behave when rebound, and the order details
 * screen. Each test starts from the list built in openSellList and opens later screens from the
 * intents that clicks produce. It checks both the views and the orders stored on the test server,
 * so later assertions depend on earlier replies in the same test having arrived.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SellOrdersTest extends OrderScreens {
    /**
     * Built fresh before each test after the login, so each test sees the list as this account's
     * session loads it.
     */
    private MySellListActivity sellList;

    @Before
    public void openSellList() {
        // The login comes before the activity is built, so the list is set up for this account.
        loginAs("13800000002");
        sellList = Robolectric.buildActivity(MySellListActivity.class).setup().get();
    }

    @Test
    public void shipAnOrderThenItAwaitsReceipt() throws Exception {
        RecyclerView list = tab(sellList, "待发货", R.id.xrc_my_sell_all);
        View row = row(list, 0);
        assertEquals("滚筒洗衣机 10公斤", text(row, R.id.tv_goods_name));
        // An order still waiting to ship hides the tracking button; the second half of this test
        // shows it appearing once a courier number is stored.
        assertEquals(View.GONE, row.findViewById(R.id.button_check56).getVisibility());
        AddExpressActivity ship = start(click(sellList, row.findViewById(R.id.button_Deliver_goods)));
        type(ship, R.id.et_send_message_gs, "中通快递");
        type(ship, R.id.et_send_message_dh, "ZT20261201");
        ship.findViewById(R.id.tv_send_message_ok).performClick();
        // The success toast comes only after the server replies, hence the wait; the form then
        // returns to the seller list.
        waitForToast("填写成功");
        Intent next = shadowOf(ship).getNextStartedActivity();
        assertEquals(MySellListActivity.class.getName(), next.getComponent().getClassName());
        // The stored order has moved to awaiting receipt and kept the typed number, which the
        // tracking screen reads later in this test.
        JSONObject order = server.find("orders", "order_sn", "2026120100002");
        assertEquals("待收货", order.getString("order_status"));
        assertEquals("ZT20261201", order.getString("express_num"));

        MySellListActivity again = start(next);
        // In the awaiting-receipt tab, the newly shipped order is read from index 1.
        View shipped = row(tab(again, "待收货", R.id.xrc_my_sell_all), 1);
        assertEquals("滚筒洗衣机 10公斤", text(shipped, R.id.tv_goods_name));
        ExpressInfoActivity track = start(click(again, shipped.findViewById(R.id.button_check56)));
        // The courier name arrives in a server reply, so the test waits for it before reading the
        // number shown beside it.
        waitFor(() -> text(track, R.id.tv_order_bill).equals("中通快递"));
        assertEquals("ZT20261201", text(track, R.id.tv_shop_detail));
    }

    @Test
    public void shippingErrors() throws Exception {
        Intent intent = new Intent(sellList, AddExpressActivity.class).putExtra("orderSn", "2026120100003");
        AddExpressActivity ship = Robolectric.buildActivity(AddExpressActivity.class, intent).setup().get();
        ship.findViewById(R.id.tv_send_message_ok).performClick();
        // Empty fields are refused without a request, so the toast is already shown and no wait is
        // needed.
        assertEquals("快递公司与快递单号均不可为空，请注意填写完整", ShadowToast.getTextOfLatestToast());
        type(ship, R.id.et_send_message_gs, "中通快递");
        type(ship, R.id.et_send_message_dh, "ZT1");
        ship.findViewById(R.id.tv_send_message_ok).performClick();
        // A number the server refuses gives a failure toast and leaves the stored number as it
        // was.
        waitForToast("填写失败，请稍候重试");
        assertEquals("SF1234567890", server.find("orders", "order_sn", "2026120100003").getString("express_num"));
        RecyclerView cancelled = tab(sellList, "已取消", R.id.xrc_my_sell_all);
        // An empty tab shows its no-orders text in a view beside the list, reached through the
        // list's parent.
        assertEquals("您没有已取消的订单", text((View) cancelled.getParent(), R.id.tv_yzb_sell_no_list));
    }

    @Test
    public void trackingShowsTheCourierSteps() throws Exception {
        View row = row(tab(sellList, "全部", R.id.xrc_my_sell_all), 1);
        ExpressInfoActivity track = start(click(sellList, row.findViewById(R.id.button_check56)));
        RecyclerView steps = track.findViewById(R.id.xrc_wuliu_detail);
        // The step list gets its adapter only once the tracking reply is in.
        waitFor(() -> steps.getAdapter() != null);
        assertEquals("顺丰速运", text(track, R.id.tv_order_bill));
        assertEquals(3, steps.getAdapter().getItemCount());
        // The step rows are checked at both ends: index 0 for its text and index 2 for its time,
        // three rows in all.
        assertEquals("郑州市金水区派送中", text(row(steps, 0), R.id.tv_express_info));
        assertEquals("2026-12-03 15:00:00", text(row(steps, 2), R.id.tv_express_time));
        // An order with no tracking data gives an explanatory toast instead of steps.
        Intent unshipped = new Intent(sellList, ExpressInfoActivity.class).putExtra("orderSn", "2026120100001");
        Robolectric.buildActivity(ExpressInfoActivity.class, unshipped).setup();
        waitForToast("该订单暂无物流信息");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledRowShowsOnlyItsOrdersButtons() {
        RecyclerView list = tab(sellList, "全部", R.id.xrc_my_sell_all);
        // Reading position 2 lays out the first three rows so their holders exist; each holder is
        // then rebound to another order's position, as recycling would do.
        row(list, 2);
        RecyclerView.ViewHolder done = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder receiving = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder toShip = list.findViewHolderForAdapterPosition(2);
        // Each rebind moves a holder to an order of a different status, and the button shown for
        // its old status must be hidden again rather than left over from the previous bind.
        list.getAdapter().bindViewHolder(receiving, 3);
        assertEquals(View.GONE, receiving.itemView.findViewById(R.id.button_check56).getVisibility());
        list.getAdapter().bindViewHolder(toShip, 0);
        assertEquals(View.GONE, toShip.itemView.findViewById(R.id.button_Deliver_goods).getVisibility());
        list.getAdapter().bindViewHolder(done, 2);
        assertEquals(View.GONE, done.itemView.findViewById(R.id.button_check56).getVisibility());
        // The completed-order holder, rebound to the to-ship order at position 2, shows the ship
        // button and hides tracking.
        assertEquals(View.VISIBLE, done.itemView.findViewById(R.id.button_Deliver_goods).getVisibility());
    }

    @Test
    public void orderDetailsShowTheDeliveryAddress() throws Exception {
        View row = row(tab(sellList, "全部", R.id.xrc_my_sell_all), 0);
        OrderInfoActivity info = start(click(sellList, row.findViewById(R.id.ll_item_goods)));
        // The details come from a server reply; waiting for the name means the reply has been
        // applied before the address and status are read.
        waitFor(() -> text(info, R.id.tv_user_name).equals("张三"));
        assertEquals("河南省郑州市金水区花园路1号", text(info, R.id.tv_address));
        assertEquals("已完成", text(info, R.id.tv_order_status));
        // Under another account the copied intent gives a not-found toast, so the details are
        // looked up for the logged-in user and not by order number alone.
        loginAs("13800000001");
        Robolectric.buildActivity(OrderInfoActivity.class, new Intent(info.getIntent())).setup();
        waitForToast("订单不存在");
    }
}
