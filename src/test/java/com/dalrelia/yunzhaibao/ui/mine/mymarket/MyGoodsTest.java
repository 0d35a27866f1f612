/*
 * Tests the merchant goods flow. SendGoodsActivity publishes an item and hands its id and price
 * type to SendGoodsAccessActivity, where a popup form adds SKUs, and GoodsMyListActivity lists the
 * merchant's goods and toggles their sale state. Checks read the server's goods table and also the
 * public category list posted straight to the backend, so a change must reach both. Error cases
 * cover an empty name, a non-merchant user and missing SKU fields for a deduction-priced item.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MyGoodsTest extends OrderScreens {

    private SendGoodsActivity sendGoods(String name, String description) {
        SendGoodsActivity send = Robolectric.buildActivity(SendGoodsActivity.class).setup().get();
        type(send, R.id.et_goods_name, name);
        type(send, R.id.et_goods_description, description);
        ((Spinner) send.findViewById(R.id.sp_goods_type)).setSelection(1);
        return send;
    }

    /** Opens the SKU form, fills it (ids and texts in pairs) and submits it. */
    private static View addSku(SendGoodsAccessActivity access, Object... fields) {
        access.findViewById(R.id.tv_add).performClick();
        // The SKU form is a PopupWindow, so it is reached through the application shadow's latest
        // popup rather than the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = popup.getContentView();
        // Fields come as id and text pairs, so the loop steps by two; an odd count would fail when
        // it reads fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            ((android.widget.EditText) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        form.findViewById(R.id.tv_commit).performClick();
        return form;
    }

    /** The reply of a market category list. */
    private static String marketList(String category) throws Exception {
        // Asks for the first page of twenty for a category; the tests only check whether a goods
        // name appears in the raw reply.
        return post("/Index/typeIndex", "page=1&pageSize=20&cateGory=" + category);
    }

    @Test
    public void publishGoodsAndAddASkuThenItIsListed() throws Exception {
        loginAs("13800000002");
        SendGoodsActivity send = sendGoods("空气净化器", "除甲醛");
        send.findViewById(R.id.tv_send_goods_ok).performClick();
        waitFor(send::isFinishing);
        Intent next = shadowOf(send).getNextStartedActivity();
        // The new item gets id "5", after the four seeded goods, and the price type passed on is
        // the fixed-price kind.
        assertEquals("5", next.getStringExtra("result"));
        assertEquals("一口价", next.getStringExtra("priceType"));
        SendGoodsAccessActivity access = start(next);
        addSku(access, R.id.et_good_xh, "KJ500", R.id.et_good_ys, "白色", R.id.et_good_gg, "标准",
                R.id.et_good_jg, "1299", R.id.et_good_kc, "6");
        waitForToast("属性添加完成");
        JSONObject goods = server.find("goods", "goods_id", "5");
        assertEquals("2", goods.getString("goods_type"));
        // The price typed as 1299 comes back as 1299.00, both in the stored SKU and in the list
        // row.
        assertEquals("1299.00", goods.getJSONArray("skus").getJSONObject(0).getString("goods_price"));
        assertTrue(marketList("2").contains("空气净化器"));

        GoodsMyListActivity mine = start(shadowOf(access).getNextStartedActivity());
        RecyclerView list = mine.findViewById(R.id.rcv_goodsmylist);
        waitFor(() -> list.getAdapter() != null);
        // Row 4 holds the newly published item, with the stock typed into the SKU form.
        View row = row(list, 4);
        assertEquals("空气净化器", text(row, R.id.tv_goods_name));
        assertEquals("1299.00", text(row, R.id.tv_goods_price_detail));
        assertEquals("6", text(row, R.id.tv_store_counter));
        assertEquals(SendGoodsActivity.class.getName(),
                click(mine, mine.findViewById(R.id.tv_title_left_text)).getComponent().getClassName());
    }

    @Test
    public void takeGoodsOffSaleAndBackOn() throws Exception {
        loginAs("13800000002");
        GoodsMyListActivity mine = Robolectric.buildActivity(GoodsMyListActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rcv_goodsmylist);
        waitFor(() -> list.getAdapter() != null);
        // Each click on this button flips the item's sale_state between "1" and "0" and swaps the
        // label. The item leaves category 2's market list and then rejoins it.
        View button = row(list, 1).findViewById(R.id.tv_goods_down);
        assertEquals("下架", ((android.widget.TextView) button).getText().toString());
        button.performClick();
        waitFor(() -> text(row(list, 1), R.id.tv_goods_down).equals("上架"));
        assertEquals("0", server.find("goods", "goods_id", "2").getString("sale_state"));
        assertFalse(marketList("2").contains("滚筒洗衣机"));
        button.performClick();
        waitFor(() -> text(row(list, 1), R.id.tv_goods_down).equals("下架"));
        assertEquals("1", server.find("goods", "goods_id", "2").getString("sale_state"));
        assertTrue(marketList("2").contains("滚筒洗衣机"));
    }

    @Test
    public void publishingErrors() throws Exception {
        loginAs("13800000001");
        SendGoodsActivity send = sendGoods("", "x");
        send.findViewById(R.id.tv_send_goods_ok).performClick();
        assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());
        type(send, R.id.et_goods_name, "旧手机");
        send.findViewById(R.id.tv_send_goods_ok).performClick();
        waitForToast("您还不是商家，请进行商家入驻操作");
        // The refusal leaves the table at its four seeded goods.
        assertEquals(4, server.table("goods").size());

        loginAs("13800000002");
        // Result "3" with the deduction price type makes the SKU form hide the plain price field
        // and show the settlement price field.
        Intent intent = new Intent(send, SendGoodsAccessActivity.class).putExtra("result", "3")
                .putExtra("priceType", "债权抵扣");
        SendGoodsAccessActivity access = Robolectric.buildActivity(SendGoodsAccessActivity.class, intent)
                .setup().get();
        View form = addSku(access, R.id.et_good_gg, "标准", R.id.et_good_kc, "1");
        assertEquals("产品型号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.ll_jg).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_cbjg).getVisibility());
        addSku(access, R.id.et_good_xh, "2米床", R.id.et_good_gg, "标准", R.id.et_good_kc, "1",
                R.id.et_good_cbjg, "180");
        assertEquals("产品结算价和市场价不能为空", ShadowToast.getTextOfLatestToast());
        // Both refused SKUs leave goods 3 with its two existing SKUs.
        assertEquals(2, server.find("goods", "goods_id", "3").getJSONArray("skus").size());
    }
}
