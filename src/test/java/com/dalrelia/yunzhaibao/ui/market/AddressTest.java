package com.dalrelia.yunzhaibao.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTest {

    /**
     * The id comes from server.nextId so it does not collide with seeded rows, and is_select "1"
     * makes the new row a non-default one.
     */
    private JSONObject addAddress(String login, String name) {
        JSONObject address = new JSONObject();
        address.put("express_id", server.nextId("addresses", "express_id"));
        address.put("user_login", login);
        address.put("name", name);
        address.put("tel", "13911112222");
        address.put("province", "河北省");
        address.put("city", "石家庄市");
        address.put("county", "长安区");
        address.put("address", "中山路8号");
        address.put("is_select", "1");
        server.table("addresses").add(address);
        return address;
    }

    @Test
    public void listsTheAddressesAndSetsTheDefault() {
        loginAs("13800000001");
        JSONObject second = addAddress("13800000001", "李四");
        addAddress("13800000002", "王五");
        ManagerAddressActivity activity = Robolectric.buildActivity(ManagerAddressActivity.class).setup().get();
        // Row 0 holds the user's seeded address, so the one just added sits at index 1.
        View row = row(activity.findViewById(R.id.xrv_address_list), 1);
        assertEquals("李四", text(row, R.id.tv_address_name));
        // The detail line is province, city, county and street joined without separators.
        assertEquals("河北省石家庄市长安区中山路8号", text(row, R.id.tv_address_detail));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_address).getVisibility());
        row.findViewById(R.id.iv_choose_button).performClick();
        waitForToast("设置成功");
        // Choosing the added address makes it the default ("0") and turns the seeded express_id 1
        // back to "1"; the change shows on the returned object because the server updates the row
        // the test inserted.
        assertEquals("0", second.getString("is_select"));
        assertEquals("1", server.find("addresses", "express_id", "1").getString("is_select"));
    }

    @Test
    public void deletesAnAddress() {
        loginAs("13800000001");
        addAddress("13800000001", "李四");
        ManagerAddressActivity activity = Robolectric.buildActivity(ManagerAddressActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.xrv_address_list);
        // Deleting row 0 removes the seeded express_id 1 and leaves only the added row.
        row(list, 0).findViewById(R.id.tv_address_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("李四", text(row(list, 0), R.id.tv_address_name));
        assertNull(server.find("addresses", "express_id", "1"));
    }

    @Test
    public void emptyListAndExpiredLogin() {
        // The second user has no addresses, so the list shows its empty notice together with a
        // prompt toast.
        loginAs("13800000002");
        ManagerAddressActivity activity = Robolectric.buildActivity(ManagerAddressActivity.class).setup().get();
        waitForToast("暂无收货地址，请添加");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_address).getVisibility());
        activity.findViewById(R.id.tv_add_new_address).performClick();
        assertEquals(AddMyAddressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Changing the stored token makes the app's saved one stale, so the next load is answered
        // as an expired login.
        server.find("users", "user_login", "13800000002").put("token", "other");
        Robolectric.buildActivity(ManagerAddressActivity.class).setup();
        waitForToast("登录失效，请重新登录");
    }

    /**
     * Province, city, street and postal code are fixed; only name, phone and county vary, which is
     * enough for the validation cases below.
     */
    private AddMyAddressActivity fill(String name, String tel, String county) {
        AddMyAddressActivity activity = Robolectric.buildActivity(AddMyAddressActivity.class).setup().get();
        type(activity, R.id.et_add_address_user_name, name);
        type(activity, R.id.et_add_address_user_number, tel);
        type(activity, R.id.et_my_address_sheng, "广东省");
        type(activity, R.id.et_my_address_shi, "深圳市");
        type(activity, R.id.et_my_address_xian, county);
        type(activity, R.id.et_add_address_detail, "科技园1栋");
        type(activity, R.id.et_add_address_YB, "518000");
        activity.findViewById(R.id.btn_add_new_address).performClick();
        return activity;
    }

    @Test
    public void addsAnAddressAsTheFirstDefault() {
        loginAs("13800000002");
        AddMyAddressActivity activity = fill("王五", "13912345678", "南山区");
        // A saved address finishes the form and opens the list screen.
        waitFor(activity::isFinishing);
        assertEquals(ManagerAddressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject saved = server.find("addresses", "name", "王五");
        assertEquals("13800000002", saved.getString("user_login"));
        assertEquals("南山区", saved.getString("county"));
        assertEquals("518000", saved.getString("code"));
        // As the user's first address it is stored as the default, with the postal code kept under
        // the key code.
        assertEquals("0", saved.getString("is_select"));
        // The same address submitted a second time is rejected as a duplicate.
        fill("王五", "13912345678", "南山区");
        waitForToast("该收货地址已存在，请勿重复添加");
    }

    @Test
    public void theFormChecksItsFields() {
        loginAs("13800000002");
        // A one-character name, a seven-digit phone and an empty county are each refused on the
        // form with their own toast, and none of them reaches the server.
        fill("王", "13912345678", "南山区");
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        fill("王五", "1391234", "南山区");
        assertEquals("请输入收货电话", ShadowToast.getTextOfLatestToast());
        AddMyAddressActivity activity = fill("王五", "13912345678", "");
        assertEquals("请输入省市县地址", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("addresses", "name", "王五"));
        server.find("users", "user_login", "13800000002").put("token", "other");
        type(activity, R.id.et_my_address_xian, "南山区");
        activity.findViewById(R.id.btn_add_new_address).performClick();
        // With a stale token the now valid form goes to login instead, and the table still holds
        // only its one seeded row.
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.table("addresses").size());
    }
}
