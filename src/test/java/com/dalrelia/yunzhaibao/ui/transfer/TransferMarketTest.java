/*
 * Tests the bond transfer market end to end: the shelf list with price sort and city filter,
 * search by party, the bond detail with its two tabs, and the order, pay and success screens, plus
 * the agreement page and the login redirects. Screens are started with String extras, either
 * through start or from a captured intent. Asynchronous replies are awaited through waitFor, a new
 * adapter, or a started intent before views are read. Lists are measured and laid out by hand so
 * that rows exist as children. Rows on the shared server are read or changed to set up each case
 * and to prove what was written.
 */
package com.dalrelia.yunzhaibao.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.widget.ImagesViewActivity;
import com.dalrelia.yunzhaibao.ui.YzbAgreementActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondBuyListActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondPayActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondPaySuccessActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferMarketTest extends AppTest {

    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        // Extras come as key, value pairs, so an odd count fails on the last key. Every value is a
        // String, which is why screens read them with getStringExtra.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void layout(View view) {
        // A fixed 480 by 2000 pixel frame is measured and laid out so that rows become attached
        // children that getChildAt and findViewById can reach.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /** The list's rows once a new adapter (a reply) has been bound. */
    private static RecyclerView rows(Activity activity, int id, RecyclerView.Adapter old) {
        RecyclerView list = activity.findViewById(id);
        // Comparing with old is what detects a fresh query: a sort or filter binds a new adapter,
        // so waiting only for non-null would return the stale list at once. Pass null for the
        // first load.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
        layout(list);
        return list;
    }

    private static String titles(RecyclerView list) {
        // Joins the title of each attached row, each followed by ';' (three rows give "a;b;c;").
        // Only laid-out children count, not the adapter's full item count.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(text(list.getChildAt(i), R.id.tv_bond_title)).append(';');
        }
        return out.toString();
    }

    private static Intent next(Activity activity, Class<?> screen) {
        // Consumes the next started intent and asserts its target, so a null here means the click
        // started nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View findText(View root, String text) {
        // Depth-first search that returns the first TextView whose text equals text exactly, or
        // null. It is used to click a city in the picker by its label.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void marketListsBondsOnTheShelfNewestFirstAndOpensOne() {
        loginAs("13800000001");
        BondTransactionHomeActivity home = start(BondTransactionHomeActivity.class);
        RecyclerView list = rows(home, R.id.rcv_bond_tran_list, null);
        // The default order is newest first, with bond 1 at the bottom.
        assertEquals("中原建材欠款;朝阳商贸货款;建业枫林地产工程款;", titles(list));
        // Row 2 is bond 1: its total amount and its selling price are shown with a currency prefix
        // and two decimals.
        assertEquals("￥：250000.00", text(list.getChildAt(2), R.id.tv_bond_all_amount));
        assertEquals("￥：150000.00", text(list.getChildAt(2), R.id.tv_bond_sell_amount));
        list.getChildAt(2).findViewById(R.id.iv_bond_stats).performClick();
        // Clicking row 2's status icon opens bond 1, whose id travels as powerid.
        assertEquals("1", next(home, BondInfoActivity.class).getStringExtra("powerid"));
    }

    @Test
    public void priceSortTogglesAndAPickedCityFilters() {
        loginAs("13800000001");
        BondTransactionHomeActivity home = start(BondTransactionHomeActivity.class);
        RecyclerView list = rows(home, R.id.rcv_bond_tran_list, null);
        // The first click gives the reverse of the default order and the second restores it, so
        // price sort toggles between two directions, each bound as a new adapter.
        home.findViewById(R.id.ll_sort_price).performClick();
        list = rows(home, R.id.rcv_bond_tran_list, list.getAdapter());
        assertEquals("建业枫林地产工程款;朝阳商贸货款;中原建材欠款;", titles(list));
        home.findViewById(R.id.ll_sort_price).performClick();
        list = rows(home, R.id.rcv_bond_tran_list, list.getAdapter());
        assertEquals("中原建材欠款;朝阳商贸货款;建业枫林地产工程款;", titles(list));

        home.findViewById(R.id.ll_address).performClick();
        // The picker is a fragment added under the tag "CityPicker" and its view is created later,
        // so two waits come before its labels can be searched.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CityPicker") != null);
        Fragment picker = home.getSupportFragmentManager().findFragmentByTag("CityPicker");
        waitFor(() -> picker.getView() != null);
        findText(picker.getView(), "北京").performClick();
        list = rows(home, R.id.rcv_bond_tran_list, list.getAdapter());
        // The chosen city is shown in the sort bar and only the bond in that city remains.
        assertEquals("北京", text(home, R.id.tv_sort_address));
        assertEquals("朝阳商贸货款;", titles(list));
    }

    @Test
    public void searchNeedsANameAndListsTheMatchingParties() {
        loginAs("13800000001");
        BondTransactionHomeActivity home = start(BondTransactionHomeActivity.class);
        home.findViewById(R.id.tv_search_ok).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // An empty name toasts and starts nothing, so the next started intent is null.
        assertNull(shadowOf(home).getNextStartedActivity());
        type(home, R.id.et_search_name, "王五");
        home.findViewById(R.id.tv_search_ok).performClick();
        Intent search = next(home, BondsearchlistActivity.class);
        // With no ID typed, idnum is still passed, as an empty string.
        assertEquals("", search.getStringExtra("idnum"));

        BondsearchlistActivity result = Robolectric.buildActivity(BondsearchlistActivity.class, search).setup().get();
        RecyclerView list = rows(result, R.id.rcv_bond_list, null);
        assertEquals(2, list.getChildCount());
        // Each result row shows the creditor, the debtor and the price; row 0 is a different bond
        // from row 1, which is bond 1.
        assertEquals("李四", text(list.getChildAt(0), R.id.tv_bond_right));
        assertEquals("王五", text(list.getChildAt(0), R.id.tv_bond_obligation));
        assertEquals("30000.00", text(list.getChildAt(0), R.id.tv_bond_price));
        list.getChildAt(1).findViewById(R.id.tv_bond_amount).performClick();
        assertEquals("1", next(result, BondInfoActivity.class).getStringExtra("powerid"));

        // A name that matches with an ID number that doesn't still binds an adapter, an empty one,
        // so rows returns and the count is zero.
        result = start(BondsearchlistActivity.class, "name", "王五", "idnum", "410101000000000000");
        assertEquals(0, rows(result, R.id.rcv_bond_list, null).getAdapter().getItemCount());
    }

    @Test
    public void detailShowsBothTabsDialsAndBuys() {
        loginAs("13800000001");
        BondInfoActivity info = start(BondInfoActivity.class, "powerid", "1");
        TabLayout tabs = info.findViewById(R.id.tl_bond_info_tab);
        // Tabs are added only after the reply, and tab 1 is the parties tab.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("双方信息", tabs.getTabAt(1).getText().toString());
        View root = info.getWindow().getDecorView();
        layout(root);
        layout(root);
        assertEquals("250000.00", text(root, R.id.tv_bond_info_amount));
        // The term is the number of days followed by a space and 天.
        assertEquals("120 天", text(root, R.id.tv_bond_info_time));
        // The creditor phone keeps its first two and last two digits; the debtor ID keeps its
        // first three and last two characters.
        assertEquals("13*******02", text(root, R.id.tv_cer_tel));
        assertEquals("410*************67", text(root, R.id.tv_deb_idnum));
        assertEquals("郑州市", text(root, R.id.tv_deb_city));
        RecyclerView images = root.findViewById(R.id.rcv_bond_info_img);
        assertEquals(2, images.getChildCount());
        // Bond 1 has two agreement images; clicking the second passes its own URL under img.
        images.getChildAt(1).performClick();
        Intent image = next(info, ImagesViewActivity.class);
        assertEquals("http://img.example/bond1b.png", image.getStringExtra("img"));
        ImagesViewActivity viewer = Robolectric.buildActivity(ImagesViewActivity.class, image).setup().get();
        // Tapping the full-screen image closes the viewer.
        viewer.findViewById(R.id.iv_images_view).performClick();
        assertTrue(viewer.isFinishing());

        info.findViewById(R.id.tv_good_detail_contact_shop).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the poster's full number, not the masked one.
        assertEquals("tel:13800000002", dial.getDataString());
        info.findViewById(R.id.good_detail_buy_now).performClick();
        // Buying forwards amount, price, debtor name and id as strings, the same values
        // orderScreen passes.
        Intent order = next(info, BondOrderActivity.class);
        assertEquals("250000.00", order.getStringExtra("amount"));
        assertEquals("150000.00", order.getStringExtra("price"));
        assertEquals("王五", order.getStringExtra("deb_name"));
        assertEquals("1", order.getStringExtra("id"));
    }

    @Test
    public void aBondWithoutAgreementImagesShowsItsDetails() {
        loginAs("13800000001");
        // Without the agreement field the details still bind, and the image list gets an empty
        // adapter.
        server.find("bonds", "power_id", "1").remove("agreement");
        BondInfoActivity info = start(BondInfoActivity.class, "powerid", "1");
        TabLayout tabs = info.findViewById(R.id.tl_bond_info_tab);
        waitFor(() -> tabs.getTabCount() == 2);
        View root = info.getWindow().getDecorView();
        layout(root);
        assertEquals("250000.00", text(root, R.id.tv_bond_info_amount));
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.rcv_bond_info_img)).getAdapter().getItemCount());
    }

    @Test
    public void aSoldBondCannotBeBoughtAndAnUnknownOneCloses() {
        loginAs("13800000001");
        BondInfoActivity sold = start(BondInfoActivity.class, "powerid", "3");
        // The buy button's label changes only after the reply, so the test waits for it before
        // clicking.
        waitFor(() -> "已售".equals(text(sold, R.id.good_detail_buy_now)));
        sold.findViewById(R.id.good_detail_buy_now).performClick();
        assertEquals("债权已售出", ShadowToast.getTextOfLatestToast());
        // A sold bond toasts and starts no order screen.
        assertNull(shadowOf(sold).getNextStartedActivity());
        BondInfoActivity unknown = start(BondInfoActivity.class, "powerid", "99");
        // An id with no bond toasts and closes the detail once the reply arrives.
        waitFor(unknown::isFinishing);
        assertEquals("债权不存在", ShadowToast.getTextOfLatestToast());
    }

    /** BondOrderActivity as BondInfoActivity opens it for bond 1. */
    private BondOrderActivity orderScreen() {
        // Mirrors the extras the detail screen passes, plus the debtor's phone and city, the bond
        // name, its images as a JSON array and its serial number.
        return start(BondOrderActivity.class, "deb_name", "王五", "deb_tel", "13712345678", "deb_city", "郑州市",
                "powername", "建业枫林地产工程款", "powerimg", "[{\"url\":\"http://img.example/bond1a.png\"}]",
                "amount", "250000.00", "price", "150000.00", "sn", "ZQ20260101001", "id", "1");
    }

    /** Commits the order of bond 1 and returns the intent of the pay screen it opens. */
    private Intent commitOrder(BondOrderActivity order) {
        order.findViewById(R.id.tv_commit_order).performClick();
        // The pay screen starts only after the server replies; peek waits without consuming so
        // next can assert it.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        return next(order, BondPayActivity.class);
    }

    @Test
    public void commitCreatesTheOrderAndOpensPayment() {
        loginAs("13800000001");
        BondOrderActivity order = orderScreen();
        View root = order.getWindow().getDecorView();
        // 13712345678 keeps its first two and last two digits, the city is wrapped in parentheses,
        // and the total equals the selling price.
        assertEquals("13*******78", text(root, R.id.tv_deb_tel));
        assertEquals("(郑州市)", text(root, R.id.tv_deb_city1));
        assertEquals("150000.00", text(root, R.id.tv_all_price));
        // The count before committing lets the test prove that the second commit adds no row.
        int orders = server.table("bond_orders").size();
        Intent pay = commitOrder(order);
        // The order is looked up by the order_sn that the pay intent carries; it records the
        // buyer's user id 1, bond 1 and status 1.
        JSONObject row = server.find("bond_orders", "order_sn", pay.getStringExtra("order_sn"));
        assertEquals("1", row.getString("user_id"));
        assertEquals("1", row.getString("power_id"));
        assertEquals("1", row.getString("order_status"));
        assertEquals("150000.00", pay.getStringExtra("transfer_price"));

        // Marking the bond sold on the server makes a second commit refuse, so exactly one order
        // was added in total.
        server.find("bonds", "power_id", "1").put("sale_state", "2");
        order.findViewById(R.id.tv_commit_order).performClick();
        waitForToast("债权已售出");
        assertEquals(orders + 1, server.table("bond_orders").size());
    }

    @Test
    public void alipayAnswersFailPendingOrPaid() {
        loginAs("13800000001");
        Intent payIntent = commitOrder(orderScreen());
        BondPayActivity pay = Robolectric.buildActivity(BondPayActivity.class, payIntent).setup().get();
        assertEquals("150000.00", text(pay, R.id.tv_pay_money));
        // With no answer queued, paying reports failure.
        pay.findViewById(R.id.tv_pay_right_now).performClick();
        waitForToast("支付失败");
        // Queuing 8000 gives the pending toast and no navigation.
        PayTask.answerNext("8000");
        pay.findViewById(R.id.tv_pay_right_now).performClick();
        waitForToast("支付结果确认中");
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Queuing 9000 gives success and opens the success screen with the price forwarded.
        PayTask.answerNext("9000");
        pay.findViewById(R.id.tv_pay_right_now).performClick();
        waitForToast("支付成功");
        assertEquals("150000.00", next(pay, BondPaySuccessActivity.class).getStringExtra("price"));

        // An order number the server doesn't know is refused when paying.
        BondPayActivity unknown = start(BondPayActivity.class, "order_sn", "ZQ0", "transfer_price", "1.00");
        unknown.findViewById(R.id.tv_pay_right_now).performClick();
        waitForToast("订单不存在");
    }

    @Test
    public void paySuccessShowsThePriceAndOpensTheBoughtList() {
        loginAs("13800000001");
        BondPaySuccessActivity done = start(BondPaySuccessActivity.class, "price", "150000.00");
        // The price extra is placed into the sentence as given, without reformatting.
        assertEquals("你已成功支付150000.00元", text(done, R.id.tv_money_show));
        done.findViewById(R.id.tv_look_order_detail).performClick();
        // Viewing the order opens the bought-bond list and closes the success screen.
        next(done, BondBuyListActivity.class);
        assertTrue(done.isFinishing());
    }

    @Test
    public void agreementLoadsTheUrlOrTheOfflinePage() {
        String url = "http://h5.debtapp.example/Users/transferAgreement";
        YzbAgreementActivity online = start(YzbAgreementActivity.class, "url", url);
        // The title is fixed by the screen and does not come from the url extra.
        assertEquals("云债宝债权转让协议", text(online, R.id.tv_middle_text));
        assertEquals(url, shadowOf((WebView) online.findViewById(R.id.wv_agreement_detail)).getLastLoadedUrl());
        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a newly started screen loads the bundled error page instead of
        // the url.
        shadowOf(cm).setActiveNetworkInfo(null);
        YzbAgreementActivity offline = start(YzbAgreementActivity.class, "url", url);
        assertEquals("file:///android_asset/errorPage.html",
                shadowOf((WebView) offline.findViewById(R.id.wv_agreement_detail)).getLastLoadedUrl());
    }

    @Test
    public void loggedOutOrExpiredGoesToLogin() {
        BondTransactionHomeActivity home = start(BondTransactionHomeActivity.class);
        // With no session the screen toasts, starts LoginActivity and finishes during setup.
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        loginAs("13800000001");
        // A stale token is detected only after the reply, so the test waits for the screen to
        // finish before checking the redirect.
        server.find("users", "user_login", "13800000001").put("token", "expired");
        BondTransactionHomeActivity expired = start(BondTransactionHomeActivity.class);
        waitFor(expired::isFinishing);
        next(expired, LoginActivity.class);
    }
}
