/*
 * Tests a user's debt transfers. They cover publishing a debt in two steps (a debtor form, then a
 * creditor form with photos), managing one's own listed debts, and the bought and sold order lists
 * with their per-status actions. Static helpers perform input that a unit test cannot do through
 * real touches: picking a city from the picker dialog fragment, answering the image picker with a
 * file written to storage, and opening one pager tab of an order list. Each test logs in first,
 * then builds screens, follows the intents that clicks start, and checks records on the test
 * server after waiting for its replies.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.bond_buy_listAdapter;
import com.dalrelia.yunzhaibao.adapter.bond_sell_listAdapter;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.pojo.bondorderBean;
import com.dalrelia.yunzhaibao.ui.transfer.BondInfoActivity;
import com.dalrelia.yunzhaibao.ui.transfer.BondTransactionHomeActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.zaaach.citypicker.CityPickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTransfersTest extends AppTest {

    /**
     * Takes the next intent the activity started, or null if there is none; each call consumes it,
     * so tests read it once per action.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the city in the open CityPicker dialog. */
    private static void pickCity(AppCompatActivity activity, String city) {
        // Idling the main looper lets the picker dialog fragment attach and inflate its view
        // before the fragments are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the first city picker found is clicked; if none is attached, the helper fails the
        // test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CityPickerDialogFragment) {
                click(f.getView(), city);
                return;
            }
        }
        throw new AssertionError("no city picker");
    }

    /**
     * Searches depth first for a TextView whose text equals the label and clicks it. It returns
     * whether a click happened so the parent loop stops after the first match.
     */
    private static boolean click(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Answers the screen's picker request with a photo file the test writes. */
    private static void pickPhoto(Activity activity, int list, String name) throws IOException {
        // The file goes under the public pictures directory and holds a few bytes, so the upload
        // has content.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(("photo " + name).getBytes());
        }
        RecyclerView grid = laidOut(activity.findViewById(list));
        // Tapping the image view in the grid's last cell asks the screen to start a picker.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_img).performClick();
        Intent request = next(activity);
        // If no intent was started, the screen showed a chooser dialog first. Its list is found
        // two levels under the dialog's content view, and its first item is clicked to produce the
        // request.
        if (request == null) {
            ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            ListView names = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            names.performItemClick(null, 0, 0);
            request = next(activity);
        }
        // The reply carries one ImageItem with the file's path, under the picker's result key and
        // result code, and is delivered against the captured request.
        ImageItem item = new ImageItem();
        item.path = photo.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(activity).receiveResult(request, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    @Test
    public void publishADebtInTwoStepsThenItIsOnTheMarketAndInMyList() throws IOException {
        JSONObject user = loginAs("13800000001");
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        // The debtor form toasts the first problem without sending a request, checking in turn the
        // name, then the region, then the agreement photo.
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入债权名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_bond_name, "装修工程尾款");
        type(add, R.id.et_bond_amount, "50000");
        type(add, R.id.et_bond_time, "90");
        type(add, R.id.et_bond_sell_amount, "30000");
        type(add, R.id.et_username, "王五");
        type(add, R.id.et_bond_tel, "13712345678");
        type(add, R.id.et_bond_person_info, "410102197803034567");
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择债务人所在的地区", ShadowToast.getTextOfLatestToast());
        // The region is picked through the dialog; the next step receives the picked city name as
        // bond_address.
        add.findViewById(R.id.tv_bond_address).performClick();
        pickCity(add, "郑州");
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择借款协议图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(add, R.id.rcv_bond_img, "agreement.jpg");
        add.findViewById(R.id.tv_next).performClick();
        Intent step2 = next(add);
        assertEquals(AddCreditorActivity.class.getName(), step2.getComponent().getClassName());
        assertEquals("郑州", step2.getStringExtra("bond_address"));

        // The creditor step is built from the first step's intent, so the values collected there
        // reach it as extras.
        AddCreditorActivity creditor = Robolectric.buildActivity(AddCreditorActivity.class, step2).setup().get();
        type(creditor, R.id.et_username, "张三");
        type(creditor, R.id.et_cre_tel, "13800000001");
        type(creditor, R.id.et_cre_person_info, "410101199001011234");
        creditor.findViewById(R.id.tv_bond_address).performClick();
        pickCity(creditor, "上海");
        creditor.findViewById(R.id.tv_cre_ok).performClick();
        assertEquals("请选择证件信息", ShadowToast.getTextOfLatestToast());
        // Two identity photos are added, one per tap on the grid's last cell; the stored record
        // later holds both.
        pickPhoto(creditor, R.id.rcv_up_image, "idcard.jpg");
        pickPhoto(creditor, R.id.rcv_up_image, "idcard-back.jpg");
        creditor.findViewById(R.id.tv_cre_ok).performClick();
        // Publishing finishes in server replies, so the success toast is awaited before the list
        // screen is checked.
        waitForToast("发布成功");
        assertEquals(AddMylistActivity.class.getName(), next(creditor).getComponent().getClassName());

        // On the stored debt the amount is formatted with two decimals, both cities are stored in
        // a longer form than the picked names, and sale_state is "1".
        JSONObject bond = server.find("bonds", "power_name", "装修工程尾款");
        assertEquals(user.getString("id"), bond.getString("user_id"));
        assertEquals("50000.00", bond.getString("amount"));
        assertEquals("郑州市", bond.getString("debtor_city"));
        assertEquals("上海市", bond.getString("creditor_city"));
        assertEquals("1", bond.getString("sale_state"));
        String agreementUrl = bond.getJSONArray("agreement").getJSONObject(0).getString("url");
        assertEquals(2, bond.getJSONArray("creditor_image").size());
        String idUrl = bond.getJSONArray("creditor_image").getString(0);
        // The returned URLs are reduced to server paths by removing their prefix and the "/water"
        // segment; the wait ends once both uploaded files are stored.
        waitFor(() -> server.file(agreementUrl.replace("http://transfer.debtapp.example", "").replace("/water", "")) != null
                && server.file(idUrl.replace("http://transfer.debtapp.example", "").replace("/water", "")) != null);

        AddMylistActivity mine = Robolectric.buildActivity(AddMylistActivity.class).setup().get();
        // The list's adapter is set only after its reply, so the wait comes before layout.
        waitFor(() -> ((RecyclerView) mine.findViewById(R.id.rcv_mylist)).getAdapter() != null);
        // The new debt is the first row, labelled with the number the server assigned to it.
        assertEquals("债权编号：" + bond.getString("power_sn"),
                text(laidOut(mine.findViewById(R.id.rcv_mylist)).getChildAt(0), R.id.tv_bond_num));
    }

    @Test
    public void creditorStepRefusesEachMissingField() {
        loginAs("13800000001");
        AddCreditorActivity creditor = Robolectric.buildActivity(AddCreditorActivity.class).setup().get();
        // Built without the first step's extras, the creditor form still checks its own fields one
        // at a time: name, phone, ID number, then region.
        creditor.findViewById(R.id.tv_cre_ok).performClick();
        assertEquals("请输入债权人姓名", ShadowToast.getTextOfLatestToast());
        type(creditor, R.id.et_username, "张三");
        creditor.findViewById(R.id.tv_cre_ok).performClick();
        assertEquals("请输入债权人联系方式", ShadowToast.getTextOfLatestToast());
        type(creditor, R.id.et_cre_tel, "13800000001");
        creditor.findViewById(R.id.tv_cre_ok).performClick();
        assertEquals("请输入债权人身份证号", ShadowToast.getTextOfLatestToast());
        type(creditor, R.id.et_cre_person_info, "410101199001011234");
        creditor.findViewById(R.id.tv_cre_ok).performClick();
        assertEquals("请选择债权人所在的地区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myBondsDelistRepriceAndSoldIsLocked() {
        loginAs("13800000002");
        AddMylistActivity mine = Robolectric.buildActivity(AddMylistActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) mine.findViewById(R.id.rcv_mylist)).getAdapter() != null);
        RecyclerView list = laidOut(mine.findViewById(R.id.rcv_mylist));
        // For this account, row 0 is a sold debt and row 2 is a debt on sale with power_id 1,
        // which the later server checks look up.
        View sold = list.getChildAt(0);
        View onSale = list.getChildAt(2);
        assertEquals("已售", text(sold, R.id.tv_bond_del));
        // A sold debt's action is refused on the device with a toast, without sending a request.
        sold.findViewById(R.id.tv_bond_del).performClick();
        assertEquals("债权为已售状态，不可操作", ShadowToast.getTextOfLatestToast());
        assertEquals("下架", text(onSale, R.id.tv_bond_del));
        onSale.findViewById(R.id.tv_bond_del).performClick();
        waitForToast("下架成功");
        // Delisting sets sale_state to "0" on the stored debt.
        assertEquals("0", server.find("bonds", "power_id", "1").getString("sale_state"));

        onSale.findViewById(R.id.tv_bond_edit).performClick();
        // The price editor is a PopupWindow, so it is reached through the application's shadow and
        // not through the activity's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_update_ok).performClick();
        // An empty price is refused before any request is sent; a valid price is stored with two
        // decimals.
        assertEquals("请输入转卖价格", ShadowToast.getTextOfLatestToast());
        ((TextView) popup.getContentView().findViewById(R.id.et_send_amount)).setText("140000");
        popup.getContentView().findViewById(R.id.tv_update_ok).performClick();
        waitForToast("修改成功");
        assertEquals("140000.00", server.find("bonds", "power_id", "1").getString("transfer_price"));
    }

    @Test
    public void myBondsTabsOpenTheirScreensOnlyWhenLoggedIn() {
        loginAs("13800000002");
        AddMylistActivity mine = Robolectric.buildActivity(AddMylistActivity.class).setup().get();
        // The tab buttons start other screens, so each one is checked through the next started
        // intent.
        mine.findViewById(R.id.rb_travel).performClick();
        assertEquals(BondTransactionHomeActivity.class.getName(), next(mine).getComponent().getClassName());
        mine.findViewById(R.id.tv_title_left_text).performClick();
        assertEquals(AddActivity.class.getName(), next(mine).getComponent().getClassName());
        // Clearing the login preferences logs the user out on the device; the mine tab then shows
        // a toast and starts login.
        new ShareManager(mine, "yzblogin").clear();
        mine.findViewById(R.id.rb_mine).performClick();
        assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(mine).getComponent().getClassName());
    }

    /** The rows of one status tab of a bought/sold list. */
    private static RecyclerView tab(AppCompatActivity host, int index) {
        // Selects one page of the order list's pager and returns its laid-out list once the page
        // has loaded. In these tests page 0 holds unpaid orders, page 1 finished ones and page 2
        // cancelled ones, going by the actions each test taps.
        ViewPager pager = host.findViewById(R.id.vp_my_sell_thing);
        pager.setCurrentItem(index);
        // Idling lets the page change and the fragment's creation run before the fragment is
        // fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // instantiateItem returns the fragment of the page just selected; its list is then awaited
        // until a reply sets the adapter.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        waitFor(() -> ((RecyclerView) fragment.getView().findViewById(R.id.xrc_my_sell_all)).getAdapter() != null);
        return laidOut(fragment.getView().findViewById(R.id.xrc_my_sell_all));
    }

    @Test
    public void boughtOrdersPayBuyAgainAndDownloadTheVoucher() {
        loginAs("13800000001");
        BondBuyListActivity bought = Robolectric.buildActivity(BondBuyListActivity.class).setup().get();
        View toPay = tab(bought, 0).getChildAt(0);
        toPay.findViewById(R.id.button_buy_pay).performClick();
        Intent pay = next(bought);
        // The pay screen receives the order number and the price from the row.
        assertEquals("ZQ202601041000001", pay.getStringExtra("order_sn"));
        assertEquals("150000.00", pay.getStringExtra("transfer_price"));

        View done = tab(bought, 1).getChildAt(0);
        assertEquals(View.VISIBLE, done.findViewById(R.id.button_buy_down_voucher).getVisibility());
        done.findViewById(R.id.button_buy_down_voucher).performClick();
        // The voucher is written as one file, whose name starts with "bond", into the yzb folder
        // of external storage; the wait ends once that file has content.
        File dir = new File(Environment.getExternalStorageDirectory(), "yzb");
        waitFor(() -> dir.list() != null && dir.list().length == 1 && dir.listFiles()[0].length() > 0);
        assertTrue(dir.list()[0].startsWith("bond"));

        tab(bought, 2).getChildAt(0).findViewById(R.id.button_buy_again).performClick();
        Intent again = next(bought);
        assertEquals(BondInfoActivity.class.getName(), again.getComponent().getClassName());
        // Buying again opens the debt's info screen, passing the order's power id as powerid.
        assertEquals("2", again.getStringExtra("powerid"));
    }

    @Test
    public void soldOrdersRepriceAndDelete() {
        loginAs("13800000002");
        BondSellListActivity sold = Robolectric.buildActivity(BondSellListActivity.class).setup().get();
        tab(sold, 0).getChildAt(0).findViewById(R.id.button_update_price).performClick();
        Intent reprice = next(sold);
        // The reprice screen receives the order number under the key orderSn.
        assertEquals("ZQ202601041000001", reprice.getStringExtra("orderSn"));

        BondUpdatePriceActivity update = Robolectric.buildActivity(BondUpdatePriceActivity.class, reprice).setup().get();
        update.findViewById(R.id.btn_ok).performClick();
        // An empty price is refused on the device; the saved price is stored with two decimals.
        assertEquals("请输入要修改的价格", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_newprice, "120000");
        update.findViewById(R.id.btn_ok).performClick();
        waitForToast("修改成功");
        assertEquals("120000.00", server.find("bond_orders", "order_sn", "ZQ202601041000001").getString("transfer_price"));

        tab(sold, 2).getChildAt(0).findViewById(R.id.button_del_order).performClick();
        // Deleting from the cancelled tab removes the stored order; the wait ends when the order
        // is gone.
        waitFor(() -> server.find("bond_orders", "order_sn", "ZQ202601061000003") == null);
    }

    @Test
    public void orderDetailsShowTheActionsOfTheirStatus() {
        loginAs("13800000001");
        BondBuyListActivity bought = Robolectric.buildActivity(BondBuyListActivity.class).setup().get();
        tab(bought, 0).getChildAt(0).performClick();
        Intent open = next(bought);
        // The row passes type "buy", which the details screen uses to show buyer actions.
        assertEquals("buy", open.getStringExtra("type"));
        BondOrderInfoActivity buyer = Robolectric.buildActivity(BondOrderInfoActivity.class, open).setup().get();
        // An unpaid order's notice asks for payment, and its pay button forwards the order number.
        assertEquals("请先去支付", text(buyer, R.id.tv_order_status_notice));
        buyer.findViewById(R.id.button_pay).performClick();
        assertEquals("ZQ202601041000001", next(buyer).getStringExtra("order_sn"));

        loginAs("13800000002");
        // The seller's view is opened with an order object built here and passed as the "bddb"
        // extra, so the screen works from status "3" and no list row is involved.
        bondorderBean cancelled = new bondorderBean();
        cancelled.setOrder_sn("ZQ202601061000003");
        cancelled.setOrder_status("3");
        cancelled.setPower_id("2");
        BondOrderInfoActivity seller = Robolectric.buildActivity(BondOrderInfoActivity.class,
                new Intent().putExtra("bddb", cancelled).putExtra("type", "sell")).setup().get();
        assertEquals("您的订单已经关闭", text(seller, R.id.tv_order_status_notice));
        seller.findViewById(R.id.button_del_order).performClick();
        // Deleting finishes the screen after the reply; only the cancelled order is removed, and
        // the other order stays.
        waitFor(seller::isFinishing);
        assertNull(server.find("bond_orders", "order_sn", "ZQ202601061000003"));
        assertNotNull(server.find("bond_orders", "order_sn", "ZQ202601041000001"));
    }

    @Test
    public void aRefusedOrLoggedOutDeleteKeepsTheOrderRow() {
        JSONObject seller = loginAs("13800000002");
        BondSellListActivity sold = Robolectric.buildActivity(BondSellListActivity.class).setup().get();
        RecyclerView cancelled = tab(sold, 2);
        int rows = cancelled.getAdapter().getItemCount();
        // Changing the token on the stored user makes the server reject the delete; the row count
        // must not change on a refusal.
        seller.put("token", "expired");
        cancelled.getChildAt(0).findViewById(R.id.button_del_order).performClick();
        waitForToast("登录失效，请重新登录");
        assertEquals(rows, cancelled.getAdapter().getItemCount());

        // With the login preferences cleared, the delete starts login instead, and the list keeps
        // its row.
        new ShareManager(sold, "yzblogin").clear();
        cancelled.getChildAt(0).findViewById(R.id.button_del_order).performClick();
        assertEquals(LoginActivity.class.getName(), next(sold).getComponent().getClassName());
        // Pending replies are let through before the latest toast is read.
        waitForReplies();
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, cancelled.getAdapter().getItemCount());
    }

    @Test
    public void loggedOutSoldListGoesToLoginWithoutARequest() {
        BondSellListActivity sold = Robolectric.buildActivity(BondSellListActivity.class).setup().get();
        // Without a login, the screen finishes during setup and starts login.
        assertTrue(sold.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(sold).getComponent().getClassName());
        waitForReplies();
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledOrderRowShowsOnlyTheActionsOfItsNewStatus() {
        // The adapters are driven directly with a bare activity and one order whose status changes
        // between binds, as a recycled row would see.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        bondorderBean order = new bondorderBean();
        order.setOrder_status("1");
        List<bondorderBean> orders = Collections.singletonList(order);
        bond_buy_listAdapter bought = new bond_buy_listAdapter(host, orders);
        bond_buy_listAdapter.MyViewHolder boughtRow = bought.createViewHolder(new FrameLayout(host), 0);
        bond_sell_listAdapter sold = new bond_sell_listAdapter(host, orders);
        bond_sell_listAdapter.MyViewHolder soldRow = sold.createViewHolder(new FrameLayout(host), 0);
        bought.bindViewHolder(boughtRow, 0);
        sold.bindViewHolder(soldRow, 0);
        // Rebinding after the status moves from "1" to "2" must hide the pay and reprice buttons
        // of the earlier status and show the voucher button.
        order.setOrder_status("2");
        bought.bindViewHolder(boughtRow, 0);
        sold.bindViewHolder(soldRow, 0);
        assertEquals(View.GONE, boughtRow.itemView.findViewById(R.id.button_buy_pay).getVisibility());
        assertEquals(View.VISIBLE, boughtRow.itemView.findViewById(R.id.button_buy_down_voucher).getVisibility());
        assertEquals(View.GONE, soldRow.itemView.findViewById(R.id.button_update_price).getVisibility());
    }
}
