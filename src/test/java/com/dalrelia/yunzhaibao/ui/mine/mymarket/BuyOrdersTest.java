/*
 * Exercises the buyer's order list, MyorderActivity, and the screens its rows start: paying an
 * unpaid order, confirming receipt, reviewing a finished order, opening details and rebinding
 * recycled rows. @Before logs in the first seeded user, and each test opens the list with a type
 * extra as MyhomeActivity does. It then selects a tab through OrderScreens.tab and follows the
 * intent a row's button starts. Outcomes are checked both on screen and in the server's orders and
 * comments tables.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.MD5Utils;
import com.dalrelia.yunzhaibao.ui.market.ProductsInfoActivity;
import com.dalrelia.yunzhaibao.ui.pay.PayActivity;
import com.dalrelia.yunzhaibao.ui.pay.PayTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyOrdersTest extends OrderScreens {
    /**
     * The user record from loginAs; the payment test sets the balance and pay password on it
     * before opening screens.
     */
    private JSONObject buyer;

    @Before
    public void logIn() {
        buyer = loginAs("13800000001");
    }

    /** My orders as Myhome opens them: type 1..5 picks a status, none all. */
    private MyorderActivity myOrders(int type) {
        // setClassName makes the intent explicit so the activity is built with it and its type
        // extra; type 0 is used for the all-orders tab.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("type", type);
        return Robolectric.buildActivity(MyorderActivity.class,
                intent.setClassName("com.dalrelia.yunzhaibao", MyorderActivity.class.getName())).setup().get();
    }

    private static View visible(View row, int id) {
        View view = row.findViewById(id);
        // Fails the test if the button is hidden, so callers check visibility and get the view in
        // one step.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view;
    }

    @Test
    public void payAnUnpaidOrderFromItsTab() throws Exception {
        // Worked numbers: the order total is 5998.00, so paying it from a balance of 8000.00 must
        // leave 2002.00. The pay password is stored hashed with MD5Utils.md5Password.
        buyer.put("balance", "8000.00");
        buyer.put("pay_password", MD5Utils.md5Password("123456"));
        MyorderActivity orders = myOrders(1);
        // Type 1 selects pager page 1, the unpaid tab.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_my_sell_thing)).getCurrentItem());
        View row = row(tab(orders, "待支付", R.id.xrc_my_buy_all), 0);
        assertEquals("智能变频空调 1.5匹", text(row, R.id.tv_goods_name));
        // An unpaid row hides confirm-receipt and shows the pay button. The pay intent carries the
        // source, order number and address id that PayActivity reads.
        assertEquals(View.GONE, row.findViewById(R.id.button_collergoods).getVisibility());
        Intent pay = click(orders, visible(row, R.id.button_second));
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("mybuylist", pay.getStringExtra("source"));
        assertEquals("2026120100001", pay.getStringExtra("ordernum"));
        assertEquals("1", pay.getStringExtra("addressid"));
        PayActivity payScreen = start(pay);
        // The balance text fills in asynchronously, so the test waits for it before reading the
        // amount and paying.
        waitFor(() -> !text(payScreen, R.id.tv_user_yue_show).isEmpty());
        assertEquals("5998.00", text(payScreen, R.id.tv_pay_money));
        payScreen.findViewById(R.id.tv_pay_right_now).performClick();
        PayTest.enterPassword(payScreen, "123456");
        // Entering the password starts a result screen whose price extra is the amount paid.
        waitFor(() -> shadowOf(payScreen).peekNextStartedActivity() != null);
        assertEquals("5998.00", shadowOf(payScreen).getNextStartedActivity().getStringExtra("price"));
        assertEquals("2002.00", buyer.getString("balance"));
    }

    @Test
    public void confirmReceiptMovesTheOrderToDone() {
        MyorderActivity orders = myOrders(3);
        View row = row(tab(orders, "待收货", R.id.xrc_my_buy_all), 0);
        // A second list over the same order, built before the confirm, keeps a row whose button is
        // still shown. Clicking it after the order has moved to done makes the server refuse with
        // a cannot-confirm toast.
        MyorderActivity stale = myOrders(3);
        View staleRow = row(tab(stale, "待收货", R.id.xrc_my_buy_all), 0);
        assertEquals(ExpressInfoActivity.class.getName(),
                click(orders, visible(row, R.id.button_check56)).getComponent().getClassName());
        // Confirming hides the button on the current row and sets the server's order status to
        // done.
        visible(row, R.id.button_collergoods).performClick();
        waitForToast("确认收货成功");
        assertEquals(View.GONE, row.findViewById(R.id.button_collergoods).getVisibility());
        assertEquals("已完成", server.find("orders", "order_sn", "2026120100003").getString("order_status"));
        staleRow.findViewById(R.id.button_collergoods).performClick();
        waitForToast("该订单不能确认收货");
    }

    @Test
    public void reviewADoneOrderOnce() throws Exception {
        MyorderActivity orders = myOrders(4);
        View row = row(tab(orders, "已完成", R.id.xrc_my_buy_all), 0);
        Intent again = click(orders, visible(row, R.id.button_first));
        assertEquals(ProductsInfoActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1", again.getStringExtra("pid"));
        // The review screen rejects empty text. On success it finishes, starts MyorderActivity and
        // leaves the order marked as commented with the stored comment.
        GoodsappraiseActivity review = start(click(orders, visible(row, R.id.button_appraise)));
        assertEquals("智能变频空调 1.5匹", text(review, R.id.tv_good_name));
        review.findViewById(R.id.tv_commit_ok).performClick();
        assertEquals("请您把对此产品的真实评价填写一下", ShadowToast.getTextOfLatestToast());
        type(review, R.id.et_comment, "制冷很快");
        review.findViewById(R.id.tv_commit_ok).performClick();
        waitFor(review::isFinishing);
        assertEquals("评价发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyorderActivity.class.getName(),
                shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", server.find("orders", "order_sn", "2026120100004").getString("is_comment"));
        assertEquals("制冷很快", server.find("comments", "order_sn", "2026120100004").getString("content"));
        // Reopening the same review intent and submitting again is refused, so each order is
        // reviewed at most once.
        GoodsappraiseActivity twice = start(review.getIntent());
        type(twice, R.id.et_comment, "再评一次");
        twice.findViewById(R.id.tv_commit_ok).performClick();
        waitForToast("该订单不能评价");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledRowShowsOnlyItsOrdersButtons() {
        RecyclerView list = tab(myOrders(0), "全部", R.id.xrc_my_buy_all);
        // Fetching row 1 lays out positions 0 and 1, so both view holders exist.
        row(list, 1);
        RecyclerView.ViewHolder done = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder receiving = list.findViewHolderForAdapterPosition(1);
        // The receiving row's holder is rebound to position 3 and the done row's holder to
        // position 2. Each bind must reset the buttons, so the shipping, confirm, rebuy and review
        // buttons left over from the earlier orders disappear.
        list.getAdapter().bindViewHolder(receiving, 3);
        assertEquals(View.GONE, receiving.itemView.findViewById(R.id.button_check56).getVisibility());
        assertEquals(View.GONE, receiving.itemView.findViewById(R.id.button_collergoods).getVisibility());
        visible(receiving.itemView, R.id.button_second);
        list.getAdapter().bindViewHolder(done, 2);
        assertEquals(View.GONE, done.itemView.findViewById(R.id.button_first).getVisibility());
        assertEquals(View.GONE, done.itemView.findViewById(R.id.button_appraise).getVisibility());
    }

    @Test
    public void detailsAndAnEmptyTab() throws Exception {
        MyorderActivity orders = myOrders(0);
        View row = row(tab(orders, "全部", R.id.xrc_my_buy_all), 1);
        // The goods area of row 1 opens OrderInfoActivity. Its address loads asynchronously, and
        // the count label shows the quantity prefixed with X.
        OrderInfoActivity info = start(click(orders, row.findViewById(R.id.ll_item_goods)));
        waitFor(() -> text(info, R.id.tv_address).equals("河南省郑州市金水区花园路1号"));
        assertEquals("X2", text(info, R.id.tv_counter));
        // The cancelled tab has no orders, so its list is hidden and its parent shows the empty
        // note; tab returns for a hidden list as well.
        RecyclerView cancelled = tab(orders, "已取消", R.id.xrc_my_buy_all);
        assertEquals("您没有已取消的订单", text((View) cancelled.getParent(), R.id.tv_YZM_note_no_order));
    }
}
