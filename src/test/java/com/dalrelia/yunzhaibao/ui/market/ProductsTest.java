/*
 * Tests the goods screens: the category list with paging and refresh, search, the product page
 * with its buy sheet, and the option adapters that mark the picked attribute. Lists are filled by
 * cloning the seeded goods 2 row into the server's goods table, so paging can be checked without
 * new seed data. openBuySheet is the common way into the product page: it waits for the details,
 * opens the buy popup and waits for its price. The buy tests then pick options and quantities in
 * the sheet it returns. Failing pages are simulated with server.on, which records each requested
 * page number.
 */
package com.dalrelia.yunzhaibao.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.productsAttrAdapter;
import com.dalrelia.yunzhaibao.adapter.productsAttstypeAdapter;
import com.dalrelia.yunzhaibao.adapter.productsAtttypeAdapter;
import com.dalrelia.yunzhaibao.ui.GoodsSearchActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends AppTest {

    /**
     * Every screen here takes a single string extra, so one key and one value are enough to start
     * it.
     */
    private <T extends Activity> T start(Class<T> type, String key, String value) {
        return Robolectric.buildActivity(type, new Intent().putExtra(key, value)).setup().get();
    }

    @Test
    public void categoryListPagesAndOpensTheGoods() {
        // The category already holds goods 1 and 2; nineteen clones of goods 2 make 21 items, one
        // more than the first page shows.
        for (int i = 0; i < 19; i++) {
            JSONObject goods = (JSONObject) server.find("goods", "goods_id", "2").clone();
            goods.put("goods_id", String.valueOf(100 + i));
            goods.put("goods_name", "冰箱" + i);
            server.table("goods").add(goods);
        }
        ProductsListActivity activity = start(ProductsListActivity.class, "TypeName", "电器/家电");
        assertEquals("电器/家电", text(activity, R.id.tv_middle_text));
        XRecyclerView list = activity.findViewById(R.id.rcv_productslist);
        assertEquals("2999.00", text(row(list, 0), R.id.tv_home_bottom_price));
        // The first page holds 20 items: goods 1, goods 2 and clones 冰箱0 to 冰箱17. loadMore fetches
        // the rest, putting 冰箱18 at index 20.
        assertEquals(20, list.getAdapter().getItemCount());
        list.loadMore();
        assertEquals("冰箱18", text(row(list, 20), R.id.tv_home_bottom_text));
        // Refresh reloads only page one, so the count drops from 21 back to 20.
        list.refresh();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Row 1 is goods 2, so its image opens the product page with pid 2.
        row(list, 1).findViewById(R.id.iv_home_bottom_image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("pid"));

        // A category with no goods hides the list and shows the notice instead.
        ProductsListActivity empty = start(ProductsListActivity.class, "TypeName", "汽车/出行");
        waitFor(() -> empty.findViewById(R.id.lly_notice).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rcv_productslist).getVisibility());
    }

    @Test
    public void aRefusedLoadMoreIsEndedAndAsksForTheSamePageAgain() {
        ProductsListActivity activity = start(ProductsListActivity.class, "TypeName", "电器/家电");
        XRecyclerView list = activity.findViewById(R.id.rcv_productslist);
        // Row 0 is read first so the first page is shown before the route is replaced; only
        // load-more requests then reach the failing handler.
        row(list, 0);
        // A copy-on-write list is used because the handler adds to it on the server side while the
        // test polls its size.
        List<String> pages = new CopyOnWriteArrayList<>();
        server.on("/Index/typeIndex", req -> {
            pages.add(req.get("page"));
            return BackendServer.fail("500", "系统繁忙");
        });
        list.loadMore();
        // loadMore is called again on each poll, because a refused load must end the loading state
        // before another request can go out. Two requests that both ask for page 2 show the page
        // number did not advance.
        waitFor(() -> {
            list.loadMore();
            return pages.size() >= 2;
        });
        assertEquals("[2, 2]", pages.subList(0, 2).toString());
        // Only the two seeded goods remain listed.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void scrollingWhileARefreshIsOnItsWay() {
        for (int i = 0; i < 19; i++) {
            JSONObject goods = (JSONObject) server.find("goods", "goods_id", "2").clone();
            goods.put("goods_id", String.valueOf(100 + i));
            server.table("goods").add(goods);
        }
        ProductsListActivity activity = start(ProductsListActivity.class, "TypeName", "电器/家电");
        XRecyclerView list = activity.findViewById(R.id.rcv_productslist);
        row(list, 0);
        list.refresh();
        // The scroll lands while the refresh reply is still on its way; the list must still settle
        // on the first page with goods 1 at the top.
        list.scrollBy(0, 3000);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("2999.00", text(row(list, 0), R.id.tv_home_bottom_price));
    }

    @Test
    public void searchFindsGoodsByName() {
        GoodsSearchActivity activity = start(GoodsSearchActivity.class, "searchkey", "四件套");
        RecyclerView list = activity.findViewById(R.id.rcv_productslist);
        // Only the seeded bed set matches 四件套, while 电视 matches nothing and shows the notice.
        assertEquals("纯棉四件套", text(row(list, 0), R.id.tv_home_bottom_text));
        assertEquals(1, list.getAdapter().getItemCount());
        GoodsSearchActivity none = start(GoodsSearchActivity.class, "searchkey", "电视");
        waitFor(() -> none.findViewById(R.id.lly_notice).getVisibility() == View.VISIBLE);
    }

    /** ProductsInfo of the goods, its details loaded and its buy sheet open and filled. */
    private View openBuySheet(ProductsInfoActivity activity) {
        waitFor(() -> text(activity, R.id.tv_good_detail_name).length() > 0);
        activity.findViewById(R.id.good_detail_buy_now).performClick();
        // The buy sheet is a PopupWindow, so it is reached through the application shadow rather
        // than through the activity's view tree.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> text(sheet, R.id.tv_to_buy_price).startsWith("￥"));
        return sheet;
    }

    @Test
    public void detailsAndTheBuySheetPriceEachPick() {
        ProductsInfoActivity activity = start(ProductsInfoActivity.class, "pid", "1");
        View sheet = openBuySheet(activity);
        assertEquals("一级能效，静音制冷制热", text(activity, R.id.tv_good_detail_introduce));
        assertEquals("2999.00", text(activity, R.id.good_detail_good_price));
        assertEquals("3599.00", text(activity, R.id.tv_product_info_market_price));
        assertEquals("云债宝商城店", text(activity, R.id.tv_good_detail_shop_name));
        // The sheet opens on the first option, with goods 1's price and stock.
        assertEquals("￥2999.00", text(sheet, R.id.tv_to_buy_price));
        assertEquals("库存: 10", text(sheet, R.id.tv_to_buy_release));
        // Colour row 1 is another variant: price and stock follow it, and the header lists type,
        // style and colour in that order.
        row(sheet.findViewById(R.id.xrv_good_color), 1).performClick();
        waitFor(() -> text(sheet, R.id.tv_to_buy_price).equals("￥3099.00"));
        assertEquals("库存: 5", text(sheet, R.id.tv_to_buy_release));
        assertEquals("1.5匹 - 挂机 - 金色", text(activity, R.id.tv_good_detail_middle_name));
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.xrv_good_type)).getAdapter().getItemCount());

        // The quantity starts at 1 and cannot go below it; plus, plus, minus then leaves 1 + 1 + 1
        // − 1 = 2.
        sheet.findViewById(R.id.tv_reduce).performClick();
        assertEquals("至少买一件哦", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.tv_plus).performClick();
        sheet.findViewById(R.id.tv_plus).performClick();
        sheet.findViewById(R.id.tv_reduce).performClick();
        assertEquals("2", text(sheet, R.id.tv_counter));

        // Without a login the buy button shows a toast and opens the login screen instead of the
        // confirmation.
        sheet.findViewById(R.id.tv_to_buy_ok).performClick();
        assertEquals("请先登录后进行购买", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_good_detail_contact_shop).performClick();
        // The contact dialog's message ends with the shop's WeChat number.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith("微信号码: 13800000002"));
    }

    @Test
    public void buyingLoggedInOpensTheConfirmationWithThePick() {
        loginAs("13800000001");
        ProductsInfoActivity activity = start(ProductsInfoActivity.class, "pid", "1");
        View sheet = openBuySheet(activity);
        // Type row 1 changes the price to 3999.00 and one plus makes the quantity 2; all of it is
        // passed to the confirmation as string extras.
        row(sheet.findViewById(R.id.xrv_good_type), 1).performClick();
        waitFor(() -> text(sheet, R.id.tv_to_buy_price).equals("￥3999.00"));
        sheet.findViewById(R.id.tv_plus).performClick();
        sheet.findViewById(R.id.tv_to_buy_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("pid"));
        assertEquals("智能变频空调 1.5匹", next.getStringExtra("proname"));
        assertEquals("2匹/挂机/白色", next.getStringExtra("protype") + "/" + next.getStringExtra("prostyle")
                + "/" + next.getStringExtra("procolor"));
        assertEquals("2", next.getStringExtra("num"));
        assertEquals("3999.00", next.getStringExtra("proprice"));
        assertEquals("云债宝商城店", next.getStringExtra("shopName"));
        assertEquals("http://img.example/goods1a.png", next.getStringExtra("proimg"));
    }

    @Test
    public void anOptionListHighlightsOnlyThePick() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> options = Arrays.asList("白色", "金色");
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(new productsAttrAdapter(context, options),
                new productsAttstypeAdapter(context, options), new productsAtttypeAdapter(context, options))) {
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(adapter);
            // After row 0 and then row 1 are clicked, the picked row loses its StateListDrawable
            // background while the row picked before gets it back. So each of the three adapters
            // marks only one row at a time.
            row(list, 0).performClick();
            row(list, 1).performClick();
            assertTrue(row(list, 0).getBackground() instanceof StateListDrawable);
            assertFalse(row(list, 1).getBackground() instanceof StateListDrawable);
        }
    }

    @Test
    public void unknownGoodsShowsTheFailure() {
        // An unknown pid makes the details request fail, which shows as a toast carrying the 404
        // failure code.
        start(ProductsInfoActivity.class, "pid", "999");
        waitForToast("获取失败404");
    }
}
