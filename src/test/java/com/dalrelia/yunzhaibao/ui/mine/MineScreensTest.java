package com.dalrelia.yunzhaibao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.AppTest;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends AppTest {

    @Test
    public void contactShowsTheServiceAndItsPhoneInTheDialog() {
        loginAs("13800000001");
        ContactServiceActivity contact = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        TextView tel = contact.findViewById(R.id.tv2);
        waitFor(() -> tel.getText().length() > 0);
        assertEquals("0371-65000000", tel.getText().toString());
        assertEquals("云债宝客服", ((TextView) contact.findViewById(R.id.tv1)).getText().toString());
        assertEquals("9:00-18:00", ((TextView) contact.findViewById(R.id.tv4)).getText().toString());
        contact.findViewById(R.id.view_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请拨打此客服电话!\n电话号码: 0371-65000000",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void merchantApplicationGoesUnderReview() {
        JSONObject user = loginAs("13800000001");
        SellRegActivity reg = Robolectric.buildActivity(SellRegActivity.class).setup().get();
        type(reg, R.id.et_merchant_name, "小云的店");
        reg.findViewById(R.id.tv_sell_reg_ok).performClick();
        waitForToast("请填写店铺名称和联系电话");
        type(reg, R.id.et_merchant_tel, "13800000001");
        reg.findViewById(R.id.tv_sell_reg_ok).performClick();
        waitFor(reg::isFinishing);
        assertEquals("2", user.getString("user_status"));
        assertEquals("小云的店", user.getString("merchant_name"));
        assertEquals("2", new ShareManager(reg, "yzblogin").getShare("userstatus"));
        reg = Robolectric.buildActivity(SellRegActivity.class).setup().get();
        type(reg, R.id.et_merchant_name, "小云的店");
        type(reg, R.id.et_merchant_tel, "13800000001");
        reg.findViewById(R.id.tv_sell_reg_ok).performClick();
        waitForToast("您的商家请求还在审核中...");
        assertTrue(!reg.isFinishing());
    }

    @Test
    public void webPageLoadsItsBuiltInAddress() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals("http://h5.app.example/Users/yadang",
                shadowOf((WebView) web.findViewById(R.id.web_show)).getLastLoadedUrl());
    }
}
